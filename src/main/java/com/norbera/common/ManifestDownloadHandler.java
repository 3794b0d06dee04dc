package com.norbera.common;

/**
 * Callbacks for manifest download progress, for completion, and for the auxiliary file download
 * that runs on a secondary thread.
 */
public interface ManifestDownloadHandler {

	//Used by the DownloadManifestFiles class to notify manifest processor the download has finished
	public void ManifestDownloadUpdate(int progressVal);
	public enum ManifestAlertActionCode {MANIFEST_RESTART_WITHOUT_ALERT_MSG, MANIFEST_RESTART_ALERT_MSG};
	/**
	 * The returned code tells the caller whether to show an alert before restarting.
	 */
	public ManifestAlertActionCode ManifestDownloadFinished(boolean didCancel);

    //Used to update the status of a secondary thread to download files described by the manifest
	public void ManifestAuxillaryPerc(int val);
	public void ManifestAuxillaryFilesDownloaded();
	public void ManifestAuxillaryFilesDownloadFailed();

}
