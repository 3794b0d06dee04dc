/*
 * Default manifest download listener that forwards results and progress to ApplicationData. The
 * static bAlertExit flag, which AppUpdateActivity clears on resume, is passed to
 * DownloadManifestContent and chooses whether the returned code asks for a restart alert message;
 * the auxiliary-file callbacks do nothing.
 */
package com.norbera.common;

public class ApplicationDataHelper implements ManifestDownloadHandler {

	public static void SetAlertExit(boolean val){
		bAlertExit = val;
	}
	public static boolean bAlertExit = true;

	@Override
	public ManifestAlertActionCode ManifestDownloadFinished(boolean success) {
		ApplicationData.DownloadManifestContent(success, "", null, bAlertExit, null);
		if (bAlertExit){
			return ManifestAlertActionCode.MANIFEST_RESTART_ALERT_MSG;
		}
		else {
			return ManifestAlertActionCode.MANIFEST_RESTART_WITHOUT_ALERT_MSG;
		}
	}
	
	@Override
	public void ManifestDownloadUpdate(int perc) {
		ApplicationData.DownloadUpdate(perc);
	}
	@Override
	public void ManifestAuxillaryFilesDownloaded() { }
	@Override
	public void ManifestAuxillaryFilesDownloadFailed() { }
	@Override
	public void ManifestAuxillaryPerc(int perc) { }
}
