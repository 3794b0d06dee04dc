package com.norbera.common;

/***
* The NetworkFileHandler handles status messages for network file
* access. 
*/
public interface NetworkFileHandler {
	
	/***
	* Method called when status progress updates are posted.
	* @param url The URL that the file is being downloaded from.
	* @param percentProgress The current progress in percent completed.
	*/
	public void NetworkFileProgressUpdate(String url, int percentProgress);
}
