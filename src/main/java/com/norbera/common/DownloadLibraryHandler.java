/*
 * Callbacks through which a download reports success, progress, failure with an out-of-space flag,
 * and authentication errors.
 */
package com.norbera.common;

public interface DownloadLibraryHandler 
{
	void DownloadLibraryUpdate(String Url);
	void DownloadLibraryUpdatePercent(String Url, int percentDone);
	void DownloadLibraryUpdateFailed(String Url, boolean bNoSpace);
	void DownloadLibraryAuthenticationError(String url);
}
