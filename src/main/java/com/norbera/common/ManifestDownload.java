/*
 * Keeps a per-configuration set of content files in step with a remote manifest. Init reads the
 * stored manifest.xml, or the bundled data/manifest.xml asset if that fails, into a list of
 * ManifestItem entries. When run as an AsyncTask, doInBackground compares the remote build number
 * with the local one; if the remote build is newer it downloads package_<build>.zip, unzips it,
 * and checks that every item in manifest_tmp.xml exists locally before copying it over
 * manifest.xml. onPostExecute reports success or failure to every registered handler and may
 * schedule a restart timer that is controlled by a static flag shared by all instances.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * doInBackground reads the url field set through SetURL and ignores its URL arguments; its String
 * result is always "Done...", so success is carried by bUpdateFinished instead.
 */
public class ManifestDownload extends AsyncTask<URL, Context, String> implements
		UrlFileStoreHandler, NetworkFileHandler {

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs
	 * this object, and the timer callbacks run on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Posted with a delay by TimerStart and TimerRestart; when the delay expires it calls
	 * TimerUpdate.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			TimerUpdate();
		}
	};

	/**
	 * Rebuilt by ParseManifestForContent; GetItem and CleanupManifestFiles walk it by index.
	 */
	private List<ManifestItem> manifestList;
	private int numFilesInManifest = 0;
	private long packageContentLength = 0;
	/**
	 * Build number of the package being fetched; GetPackageFileSize uses it to name the zip on
	 * disk.
	 */
	private int remoteVersionDownloading = 0;

	/**
	 * Full URL of the remote manifest; the package URL is derived from it by removing
	 * "manifest.xml".
	 */
	private String url = "";
	/**
	 * Selects the per-configuration storage directory; an empty value means the default local
	 * path.
	 */
	private String confid = "";

	private boolean bNotifications = true;

	/**
	 * Also added to handlerList by Init; onPostExecute reports success only if this is non-null.
	 */
	private ManifestDownloadHandler handler;
	private Context context = null;

	/**
	 * Each of these three stays -1 until a Manifest tag is parsed successfully.
	 */
	private int buildVersion = -1;
	private int minorVersion = -1;
	private int majorVersion = -1;

	private boolean updateInProgress = false;

	/**
	 * Handlers are compared by identity, and all of them are notified by the *All methods.
	 */
	private ArrayList<ManifestDownloadHandler> handlerList = new ArrayList<ManifestDownloadHandler>();

	public ManifestDownload(Context newContext,
			ManifestDownloadHandler newHandler, boolean bStart, String confid) {
		Init(newContext, newHandler, bStart, confid);
	}

	private boolean bEnoughFilesAvailableToRun = true;
	private boolean bEnoughNewFilesAvailableToRun = true;

	/**
	 * Reset by Init and set only after a downloaded package passes the all-files-local check and
	 * its manifest has been copied into place.
	 */
	private boolean bUpdateFinished = false;

	/**
	 * Registers the handler, which Register ignores if it is already present, and resolves confid,
	 * where an empty Id means the current one from ApplicationData. When bStart is set it loads
	 * the item list, trying the stored manifest first and the asset second. Id must be non-null
	 * because equals is called on it.
	 */
	public void Init(Context newContext, ManifestDownloadHandler newHandler,
			boolean bStart, String Id) {
		handler = newHandler;

		Register(newHandler);

		context = newContext;
		bUpdateFinished = false;
		if (Id.equals(""))
			confid = ApplicationData.GetCurrentConfid(context);
		else
			confid = Id;
		manifestList = new ArrayList<ManifestItem>();
		if (bStart) {
			// ParseManifestLocal returns -1 when the file cannot be opened, and also when parsing
			// leaves buildVersion at -1; in either case the bundled asset is tried.
			if (ParseManifestLocal() == -1) {
				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload", "ParseManifestLocal failed");

				if (ParseManifestResource() == -1) {
					if (ApplicationData.EP_DEBUG)
						Log.i("ManifestDownload", "ParseManifestResource failed");
				}
			}
		}
	}

	/**
	 * Reads only the stored manifest's header. Returns true only when
	 * ApplicationData.GetMajorMinorVersion gives less than 7000 and the build is positive; a
	 * missing file gives build -1 and therefore false.
	 */
	public static boolean ManifestRequiresRemoteUpdate(Activity act, String id) {
		boolean bRet = false;
		int major[] = new int[1];
		int minor[] = new int[1];
		int numFilesInManifest[] = new int[1];
		int buildVersionRemote = -1;
		buildVersionRemote = ParseManifestLocalForVersion(act, id, major,
				minor, numFilesInManifest);

		if (ApplicationData.GetMajorMinorVersion(major[0], minor[0]) < 7000) {
			bRet = (buildVersionRemote > 0);
		}

		return bRet;
	}

	/**
	 * Same header check as above, but returns true only for build 0, which ParseManifest also
	 * returns when no Manifest tag is present.
	 */
	public static boolean ManifestRequiresResourceCopy(Activity act, String id) {
		boolean bRet = false;
		int major[] = new int[1];
		int minor[] = new int[1];
		int numFilesInManifest[] = new int[1];
		int buildVersionRemote = -1;
		buildVersionRemote = ParseManifestLocalForVersion(act, id, major,
				minor, numFilesInManifest);

		if (ApplicationData.GetMajorMinorVersion(major[0], minor[0]) < 7000) {
			bRet = (buildVersionRemote == 0);
		}

		return bRet;
	}

	/**
	 * Holds 0 until doInBackground has made its HEAD requests, and 100000000 if those requests
	 * keep returning 0.
	 */
	public long GetPackageDownloadSize() {
		return packageContentLength;
	}

	/**
	 * On-disk size of the package zip being downloaded; File.length returns 0 while the file does
	 * not exist yet.
	 */
	public long GetPackageFileSize() {
		long lRet = 0;
		File fFile;
		String dPath = ApplicationData.GetLocalPath("");
		if (!confid.equals("")) {
			dPath = ApplicationData.GetLocalPath(context, "", confid);
		}
		String sPackagePath = dPath + "/package_" + remoteVersionDownloading
				+ ".zip";
		fFile = new File(sPackagePath);
		lRet = fFile.length();
		return lRet;
	}

	public void SetURL(String newUrl) {
		url = newUrl;
	}

	public void SetConfid(String id) {
		confid = id;
	}

	public void SetNotifications(boolean val) {
		bNotifications = val;
	}

	/**
	 * Counts the list entries, not the numFilesInManifest counter.
	 */
	public int GetNumFilesInManifest() {
		return manifestList.size();
	}

	public String GetManifestVersion() {
		return String.valueOf(buildVersion);
	}

	public boolean ManifestExists(Context context) {
		return ManifestItemFactory.FileExistsLocal("manifest.xml", context,
				confid);
	}

	/**
	 * Copies each item from assets/data/ into local storage, then manifest.xml, alert.xml and
	 * ad.xml, then unzips three bundled archives. Returns false if any item copy or any of the
	 * three XML copies fails; the results of the three unzips are only logged.
	 */
	public boolean CopyAssetToLocal(Activity act) {
		boolean retVal = true;
		ApplicationData.CreateEventDirectory(context,
				ApplicationData.GetCurrentConfid(act));
		int numFiles = GetNumFilesInManifest();
		// With an empty item list nothing is copied, not even manifest.xml, and the method returns
		// true.
		if (numFiles > 0) {
			for (int idx = 0; idx < numFiles; idx++) {
				ManifestItem item = GetItem(idx);
				String assetName = "data/" + item.GetFileName();

				// Database items may ship zipped, so unzipping is tried first and a plain copy
				// second; the item fails only if both fail.
				if (item.GetType() == ManifestItem.ManifestType.ManifestTypeDb) {
					// copy zipped
					if (EPUtility.UnzipAssetToFile(act, assetName,
							item.GetFileName())) {
						if (ApplicationData.EP_DEBUG)
							Log.i("ManifestDownload", "Successfully unzipped: "
									+ item.GetFileName());
					} else if (EPUtility.CopyAssetToFile(act, assetName,
							item.GetFileName())) {
						if (ApplicationData.EP_DEBUG)
							Log.i("ManifestDownload", "Successfully copied: "
									+ item.GetFileName());
					} else {
						Log.e("ManifestDownload", "CopyAssetToLocal failed: "
								+ assetName + " " + item.GetFileName());
						retVal = false;
					}
				} else {
					if (EPUtility.CopyAssetToFile(act, assetName,
							item.GetFileName())) {
						if (ApplicationData.EP_DEBUG)
							Log.i("ManifestDownload", "Successfully copied: "
									+ item.GetFileName());
					} else {
						Log.e("ManifestDownload", "CopyAssetToLocal failed: "
								+ assetName + " " + item.GetFileName());
						retVal = false;
					}
				}
			}
			String manifest = "data/manifest.xml";
			String alert = "data/alert.xml";
			String ad = "data/ad.xml";

			// copy the manifest
			if (!EPUtility.CopyAssetToFile(act, manifest, "manifest.xml")) {
				Log.e("ManifestDownload",
						"Manifest CopyResourceToLocal failed");
				retVal = false;
			}

			// copy the alert
			if (!EPUtility.CopyAssetToFile(act, alert, "alert.xml")) {
				Log.e("ManifestDownload", "Alert CopyResourceToLocal failed");
				retVal = false;
			}

			// copy the ad
			if (!EPUtility.CopyAssetToFile(act, ad, "ad.xml")) {
				Log.e("ManifestDownload", "Ad CopyResourceToLocal failed");
				retVal = false;
			}

			// Unzip Downloads.zip
			if (EPUtility.UnzipAssetToFile(act, "data/Downloads.zip", "", true)) {
				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload",
							"Successfully unzipped: Downloads.lib");
			}

			// Unzip Images.zip
			if (EPUtility.UnzipAssetToFile(act, "data/Images.zip", "", true)) {
				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload",
							"Successfully unzipped: Images.lib");
			}

			// Unzip Journal.zip
			if (EPUtility.UnzipAssetToFile(act, "data/Journal.zip", "", true)) {
				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload",
							"Successfully unzipped: Journal.lib");
			}
		}
		return (retVal);
	}

	/**
	 * The index must lie in 0..size-1, otherwise List.get throws.
	 */
	private ManifestItem GetItem(int idx) {
		return manifestList.get(idx);
	}

	/**
	 * Linear scan by GetName; returns the first match, or null when no item has that name.
	 */
	public ManifestItem GetItem(String name) {
		ManifestItem ret = null;
		if (ApplicationData.EP_DEBUG)
			Log.i("ManifestDownload", "GetItem: " + name + " manifestList.size= " + manifestList.size());
		for (int idx = 0; idx < manifestList.size(); idx++) {
			if (manifestList.get(idx).GetName().equals(name)) {
				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload", "GetItem: " + name);
				ret = manifestList.get(idx);
				break;
			}
		}

		return ret;
	}

	/**
	 * For every older build vers from 0 to buildVersion-1, deletes package_vers.zip and each
	 * current item's name_vers.ext. Example: buildVersion 3 and an Xml item "news" removes
	 * news_0.xml, news_1.xml and news_2.xml but keeps build 3. Returns whether any item was
	 * visited, not whether anything was deleted; with buildVersion 0 or less the loop never runs
	 * and the method returns false.
	 */
	public boolean CleanupManifestFiles() {
		boolean bFilesDeleted = false;
		boolean bStoredFilesFound = false;
		if (ApplicationData.EP_DEBUG)
			Log.i("ManifestDownload", "Checking files for deletion");
		for (int vers = 0; vers < buildVersion; vers++) {
			File fFile;
			String dPath = ApplicationData.GetLocalPath("");
			if (!confid.equals("")) {
				dPath = ApplicationData.GetLocalPath(context, "", confid);
			}
			String sDeletePath = dPath + "/package_" + vers + ".zip";
			fFile = new File(sDeletePath);
			if (fFile.delete()) {
				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload", "Removed file: " + sDeletePath);
			}
			int length = GetNumFilesInManifest();
			for (int idx = 0; idx < length; idx++) {
				ManifestItem item = GetItem(idx);
				if (item != null) {
					bStoredFilesFound = true;
					dPath = ApplicationData.GetLocalPath("");
					if (!confid.equals("")) {
						dPath = ApplicationData.GetLocalPath(context, "",
								confid);
					}
					String dRemove = dPath;

					// The extension comes from the item type, not from the manifest's type
					// attribute; Db maps to "jet", and a type with no case keeps "xml".
					String sExt = "xml";
					switch (item.GetType()) {
					case ManifestTypeXml:
						sExt = "xml";
						break;
					case ManifestTypeIdx:
						sExt = "idx";
						break;
					case ManifestTypePng:
						sExt = "png";
						break;
					case ManifestTypeDb:
						sExt = "jet";
						break;
					}

					String sDeletePath2 = dRemove + "/" + item.GetName() + "_"
							+ vers + "." + sExt;
					fFile = new File(sDeletePath2);
					if (fFile.delete()) {
						if (ApplicationData.EP_DEBUG)
							Log.i("ManifestDownload", "Removed file: "
									+ sDeletePath2);
						bFilesDeleted = true;
					}
				}
			}
		}
		if (bFilesDeleted) {
			if (ApplicationData.EP_DEBUG)
				Log.i("ManifestDownload", "Old Manifest Files Deleted");
		}
		return bStoredFilesFound;
	}

	/**
	 * Returns the build number from ParseManifestForContent, or -1 when there is no context or no
	 * stored file.
	 */
	public int ParseManifestLocal() {
		int retVal = -1;
		FileInputStream inputStream;
		try {
			if (context != null) {
				inputStream = ApplicationData.OpenFileInput(context,
						"manifest.xml", confid);
				if (inputStream == null) {
					retVal = -1;
				} else {
					retVal = this.ParseManifestForContent(inputStream);
					// ParseManifestForContent catches its own exceptions, so this close is reached
					// once the stream has been opened.
					inputStream.close();
				}
			} else {
				Log.e("ManifestDownload",
						"ParseManifestLocal() Invalid context");
				retVal = -1;
			}

		} catch (FileNotFoundException e) {
			retVal = -1;
		} catch (IOException e) {
			retVal = -1;
		}
		return retVal;

	}

	/**
	 * Header-only parse of the stored manifest for a given id; major, minor and the Item count
	 * come back through the one-element arrays.
	 */
	public static int ParseManifestLocalForVersion(Context act, String id,
			int[] major, int[] minor, int[] numFilesInManifest) {
		int retVal = -1;
		FileInputStream inputStream;
		try {
			if (act != null) {

				inputStream = ApplicationData.OpenFileInput(act, "manifest.xml",
						id);
				if (inputStream == null) {
					retVal = -1;
				} else {
					retVal = ParseManifest(inputStream, major, minor,
							numFilesInManifest);
					inputStream.close();
				}
			} else {
				Log.e("ManifestDownload",
						"ParseManifestLocal() Invalid context");
				retVal = -1;
			}
		} catch (FileNotFoundException e) {
			retVal = -1;
		} catch (IOException e) {
			retVal = -1;
		}
		return retVal;
	}

	/**
	 * Instance form of the header parse, using the context and confid fields.
	 */
	private int ParseManifestLocalForVersion(int[] major, int[] minor,
			int[] numFilesInManifest) {
		int retVal = -1;
		FileInputStream inputStream;
		try {
			if (context != null) {
				inputStream = ApplicationData.OpenFileInput(context,
						"manifest.xml", confid);
				if (inputStream == null) {
					retVal = -1;
				} else {
					retVal = ParseManifest(inputStream, major, minor,
							numFilesInManifest);
					inputStream.close();
				}
			} else {
				Log.e("ManifestDownload",
						"ParseManifestLocal() Invalid context");
				retVal = -1;
			}
		} catch (FileNotFoundException e) {
			retVal = -1;
		} catch (IOException e) {
			retVal = -1;
		}
		return retVal;
	}

	/**
	 * Loads the item list from the bundled data/manifest.xml; context must be non-null because
	 * getAssets is called on it.
	 */
	private int ParseManifestResource() {
		InputStream inputStream;
		int retVal = -1;
		AssetManager am = context.getAssets();
		try {
			inputStream = am.open("data/manifest.xml");
			if (inputStream != null) {
				retVal = this.ParseManifestForContent(inputStream);
			} else {
				Log.e("ManifestDownload",
						"--------- Bad Configuration -----------");
				Log.e("ManifestDownload",
						"Unable to retrieve manifest asset, ");
				Log.e("ManifestDownload",
						"make sure application has manifest and ");
				Log.e("ManifestDownload", "associated files");
				Log.e("ManifestDownload",
						"---------------------------------------");
			}
		} catch (IOException e) {
			Log.e("ManifestDownload", "Unable to open asset");
			retVal = -1;
		}

		return retVal;
	}

	/**
	 * Static header-only parse of the bundled asset; returns -1 if the asset cannot be opened.
	 */
	public static int ParseManifestResourceForVersion(Context act,
			int[] major, int[] minor, int[] numFilesInManifest) {
		InputStream inputStream;
		int retVal = -1;
		AssetManager am = act.getAssets();
		try {
			inputStream = am.open("data/manifest.xml");
			if (inputStream == null) {
				Log.e("ManifestDownload", "openRawResource failed");
			} else {
				retVal = ParseManifest(inputStream, major, minor,
						numFilesInManifest);
			}
		} catch (IOException e) {
			Log.e("ManifestDownload",
					"Unable to get manifest.xml from assets");
		}

		return retVal;
	}

	/**
	 * Instance form of the asset header parse, used by doInBackground when no stored manifest
	 * exists.
	 */
	public int ParseManifestResourceForVersion(int[] major, int[] minor,
			int[] numFilesInManifest) {
		InputStream inputStream;
		int retVal = -1;
		AssetManager am = context.getAssets();
		try {
			inputStream = am.open("data/manifest.xml");
			if (inputStream == null) {
				Log.e("ManifestDownload", "openRawResource failed");
			} else {
				retVal = ParseManifest(inputStream, major, minor,
						numFilesInManifest);
			}
		} catch (IOException e) {
			Log.e("ManifestDownload",
					"Unable to get manifest.xml from assets");
		}

		return retVal;
	}

	private ManifestItem CreateAndAddManifestItem(String name, int version,
			String type, String url) {
		ManifestItem item = CreateManifestItem(name, version, type, url);
		if (item != null) {
			AddManifestItem(item);
		}
		return item;
	}

	/**
	 * The factory receives the file name name_version.type, for example "news_3.xml", and the
	 * build version is then recorded on the item.
	 */
	private ManifestItem CreateManifestItem(String name, int version,
			String type, String url) {
		ManifestItem item = ManifestItemFactory.CreateManifestItem(name + "_"
				+ version + "." + type, url);
		item.SetBuildVersion(version);
		return item;
	}

	/**
	 * The counter is reset in ParseManifestForContent, so it matches the number of adds made since
	 * the last parse.
	 */
	private boolean AddManifestItem(ManifestItem item) {
		if (ApplicationData.EP_DEBUG)
			Log.i("ManifestDownload",
					"item.LoadFile() complete, adding to manifestList");

		this.manifestList.add(item);
		numFilesInManifest++;

		return true;
	}

	/**
	 * Walks a downloaded manifest and returns false at the first Item whose name_vers.type file is
	 * missing from local storage, or on any parse error; a manifest with no Item tags returns
	 * true. As a side effect it overwrites buildVersion, majorVersion and minorVersion from the
	 * Manifest tag.
	 */
	private boolean ParseManifestAllLocal(InputStream is) {
		boolean bAllFilesLocal = true;
		if (is == null) {
			Log.e("ManifestDownload",
					"Invalid is to parse manifest for local files");
			bAllFilesLocal = false;
		} else {
			try {
				XmlPullParserFactory pullParserFactory;
				pullParserFactory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = pullParserFactory.newPullParser();
				parser.setInput(is, null);
				int parserEvent = parser.getEventType();
				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if (tag.compareTo("Manifest") == 0) {
							try {
								String val = "";
								val = parser.getAttributeValue(null, "build");
								// A bad build, major or minor value is caught here, so the fields
								// parsed before the failing one keep their new values.
								buildVersion = Integer.parseInt(val.trim());

								val = parser.getAttributeValue(null, "major");
								majorVersion = Integer.parseInt(val.trim());

								val = parser.getAttributeValue(null, "minor");
								minorVersion = Integer.parseInt(val.trim());

								if (ApplicationData.EP_DEBUG)
									Log.i("ManifestDownload", "Manifest found: "
											+ majorVersion + "."
											+ minorVersion + "."
											+ buildVersion);
							} catch (Exception ex) {
								Log.e("ManifestDownload",
										"Integer.parse exception");
							}
						} else if (tag.compareTo("Item") == 0) {
							String val = "";
							val = parser.getAttributeValue(null, "vers");
							// vers is parsed outside the inner try, so a missing or non-numeric
							// value falls through to the outer catch and the result is false.
							int version = Integer.parseInt(val);
							String name = parser.getAttributeValue(null, "s");
							String type = parser.getAttributeValue(null, "type");
							String item_url = parser.getAttributeValue(null,
									"url");
							if (ManifestItemFactory.FileExistsLocal(name + "_"
									+ version + "." + type, context, confid)) {
								;
							} else {
								bAllFilesLocal = false;
								// The early return leaves the stream open for the caller.
								return bAllFilesLocal;
							}
						}
						break;
					}
					parserEvent = parser.next();
				}
			} catch (XmlPullParserException e1) {
				Log.e("ManifestDownload",
						"XmlPullParserException" + e1.getLocalizedMessage());
				bAllFilesLocal = false;
			} catch (IOException e2) {
				Log.e("ManifestDownload",
						"IOException" + e2.getLocalizedMessage());
				bAllFilesLocal = false;
			} catch (Exception e3) {
				Log.e("ManifestDownload",
						"Exception" + e3.getLocalizedMessage());
				bAllFilesLocal = false;
			}
		}
		return bAllFilesLocal;
	}

	/**
	 * Clears and rebuilds the item list. For each Item it prefers a local file of that version,
	 * then a resource of that version, and otherwise registers version 0. Returns the buildVersion
	 * field, which keeps its earlier value if the Manifest tag is missing or malformed. An
	 * exception stops parsing but keeps the items added so far.
	 */
	private int ParseManifestForContent(InputStream is) {
		manifestList.clear();

		numFilesInManifest = 0;
		try {
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();

			parser.setInput(is, null);
			int parserEvent = parser.getEventType();

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.compareTo("Manifest") == 0) {
						try {
							String val = "";
							val = parser.getAttributeValue(null, "build");
							buildVersion = Integer.parseInt(val.trim());

							val = parser.getAttributeValue(null, "major");
							majorVersion = Integer.parseInt(val.trim());

							val = parser.getAttributeValue(null, "minor");
							minorVersion = Integer.parseInt(val.trim());

							if (ApplicationData.EP_DEBUG)
								Log.i("ManifestDownload", "Manifest found: "
										+ majorVersion + "." + minorVersion
										+ "." + buildVersion);
						} catch (Exception ex) {
							Log.e("ManifestDownload", "Integer.parse exception");
						}
					} else if (tag.compareTo("Item") == 0) {
						String val = "";
						val = parser.getAttributeValue(null, "vers");
						// Example: vers="3" s="news" type="xml" checks local "news_3.xml", then
						// the resource "news_3.xml", and otherwise registers news_0.xml.
						int version = Integer.parseInt(val);
						String name = parser.getAttributeValue(null, "s");
						String type = parser.getAttributeValue(null, "type");
						String item_url = parser.getAttributeValue(null, "url");
						ManifestItem item = null;
						if (ManifestItemFactory.FileExistsLocal(name + "_"
								+ version + "." + type, context, confid)) {
							if (ApplicationData.EP_DEBUG)
								Log.i("ManifestDownload", "========== Local: "
										+ name);

							item = CreateAndAddManifestItem(name, version,
									type, item_url);
							item.SetConfid(confid);
						} else if (ManifestItemFactory.FileExistsResources(name
								+ "_" + version + "." + type, context)) {
							if (ApplicationData.EP_DEBUG)
								Log.i("ManifestDownload",
										"========== Resource: " + name);

							item = CreateAndAddManifestItem(name, version,
									type, item_url);
							item.SetConfid(confid);
						} else {
							if (ApplicationData.EP_DEBUG)
								Log.i("ManifestDownload",
										"ERROR ERROR ERROR ERROR: Retrieving "
												+ name + "from raw/ version="
												+ 0);
							if (ApplicationData.EP_DEBUG)
								Log.i("ManifestDownload",
										"========== Resource(0): " + name);

							// Version 0 is registered without checking that such a file exists.
							item = CreateAndAddManifestItem(name, 0, type,
									item_url);
							item.SetConfid(confid);
						}

						if (null == item) {
							bEnoughFilesAvailableToRun = false;
						}
					}
					break;
				}
				parserEvent = parser.next();
			}
		} catch (XmlPullParserException e1) {
			Log.e("ManifestDownload",
					"XmlPullParserException" + e1.getLocalizedMessage());
		} catch (IOException e2) {
			Log.e("ManifestDownload", "IOException" + e2.getLocalizedMessage());
		} catch (Exception e3) {
			Log.e("ManifestDownload", "Exception" + e3.getLocalizedMessage());
		}
		return buildVersion;
	}

	/**
	 * Counts Item tags and reads the Manifest attributes; returns the build number, 0 if no
	 * Manifest tag was seen, or -1 on an XML or I/O error. A missing or non-numeric build, major
	 * or minor attribute throws an unchecked exception out of this method, because only those two
	 * checked exceptions are caught.
	 */
	private static int ParseManifest(InputStream is, int[] major, int[] minor,
			int[] numFilesInManifest) {
		int retVal = -1;
		int size = 0;
		// Reset first so the count never carries over from an earlier call.
		numFilesInManifest[0] = 0;
		try {
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();

			parser.setInput(is, null);
			int parserEvent = parser.getEventType();

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.compareTo("Manifest") == 0) {
						String valb = "";
						String valmaj = "";
						String valmin = "";
						valb = parser.getAttributeValue(null, "build");
						valmaj = parser.getAttributeValue(null, "major");
						valmin = parser.getAttributeValue(null, "minor");

						major[0] = Integer.parseInt(valmaj.trim());
						minor[0] = Integer.parseInt(valmin.trim());
						size = Integer.parseInt(valb.trim());
					} else if (tag.compareTo("Item") == 0) {
						numFilesInManifest[0]++;
					}
					break;
				}
				parserEvent = parser.next();
			}
			retVal = size;
		} catch (XmlPullParserException e1) {

		} catch (IOException e2) {

		}
		return retVal;
	}

	/**
	 * Fetches the remote manifest using the authentication values from EPUtility and parses only
	 * its header; ReadStreamFromNetwork signals success with 0 and puts the stream in the array
	 * slot.
	 */
	private int ParseManifestRemoteForVersion(String url, int[] major,
			int[] minor, int[] numFilesInManifest) {
		InputStream[] inputStream = new InputStream[1];
		NetworkStream ns = new NetworkStream();
		String auth1 = EPUtility.GenAuthParam1();
		String auth2 = EPUtility.GenAuthParam2();
		ns.SetAuthentication(auth1, auth2);
		int retVal = -1;

		if (ns.ReadStreamFromNetwork(url, inputStream, context) == 0) {
			retVal = ParseManifest(inputStream[0], major, minor,
					numFilesInManifest);
			try {
				inputStream[0].close();
			} catch (IOException e) {
				Log.e("ManifestDownload", "Failed to close inputstream");
			}
			inputStream[0] = null;
		} else {
			Log.e("ManifestDownload", "ParseManifestRemote(" + url
					+ ") InputStream == null");
			retVal = -1;
		}
		return retVal;
	}

	@Override
	public void UrlFileUpdate(String sUrl, String sLocPath, String sLocFile) {
	}

	@Override
	public void UrlFileUpdateFailed(String sUrl, int progress) {
		Log.d("ManifestDownload", "UrlFileUpdateFailed - Manifest download");
	}

	/**
	 * Sends a HEAD request and returns the Content-Length; getContentLength gives -1 when no
	 * length is sent, and an IOException gives 0.
	 */
	protected long GetRemoteFileSize(String url) {
		long ret = 0;
		HttpURLConnection ucon = null;
		try {
			URL pkgURL = new URL(url);
			ucon = (HttpURLConnection) pkgURL.openConnection();
			ucon.setRequestMethod("HEAD");
			ucon.getInputStream();
			ret = ucon.getContentLength();
		} catch (IOException e) {
			Log.e("ManifestDownload",
					"Unable to get content-length: " + e.getLocalizedMessage());
		} finally {
			if (ucon != null)
				ucon.disconnect();
		}
		return ret;
	}

	/**
	 * Compares the remote build with the local one, falling back to the asset if there is no
	 * stored manifest, then downloads, unzips and verifies the package. Only then does it swap in
	 * the new manifest. Any exception is logged and ends the work with bUpdateFinished unchanged.
	 */
	@Override
	protected String doInBackground(URL... params) {
		int remoteVersion = -1;
		int localVersion = -1;

		try {
			int remoteMajor[] = new int[1];
			int remoteMinor[] = new int[1];
			int remoteNumFilesInManifest[] = new int[1];
			int localMajor[] = new int[1];
			int localMinor[] = new int[1];
			int localNumFilesInManifest[] = new int[1];

			remoteVersion = ParseManifestRemoteForVersion(url, remoteMajor,
					remoteMinor, remoteNumFilesInManifest);

			localVersion = ParseManifestLocalForVersion(localMajor, localMinor, localNumFilesInManifest);
			if (localVersion == -1) {
				localVersion = ParseManifestResourceForVersion(localMajor,
						localMinor, localNumFilesInManifest);
			}

			// The major version counts as thousands. Example: remote 6.5 gives 6005 and may
			// update; 7.1 gives 7001 and is skipped. The remote build must also be strictly
			// greater than the local one.
			int remoteTotalVersion = (remoteMajor[0] * 1000) + remoteMinor[0];
			if ((remoteVersion > localVersion) && (remoteTotalVersion <= 7000)) {

				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload",
							"**********************************************************");
				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload", "remoteVersion(" + remoteVersion
							+ ") > localVersion(" + localVersion + ")");
				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload",
							"**********************************************************");
				remoteVersionDownloading = remoteVersion;
				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload", "ParseManifestForContent(" + url
							+ ")");
				InputStream[] remote_manifest = new InputStream[1];
				NetworkStream ns = new NetworkStream();
				String auth1 = EPUtility.GenAuthParam1();
				String auth2 = EPUtility.GenAuthParam2();
				ns.SetAuthentication(auth1, auth2);
				int result = ns.ReadStreamFromNetwork(url, remote_manifest,
						context);
				if (result == 0) {
					if (ApplicationData.EP_DEBUG)
						Log.i("ManifestDownload", "remote_manifest="
								+ remote_manifest);
					Integer percent = 0;

					String dPath = ApplicationData.GetLocalPath(context, "");
					if (!confid.equals("")) {
						dPath = ApplicationData.GetLocalPath(context, "", confid);
					}
					String sLocFilePath = dPath + "/package_" + remoteVersion
							+ ".zip";

					// replaceFirst removes the first match of "manifest.xml" to leave the
					// directory URL, and the package name is appended to it.
					String packageBaseUrl = url.replaceFirst("manifest.xml", "");
					String packageUrl = packageBaseUrl + "/package_"
							+ remoteVersion + ".zip";

					// The first HEAD request is followed by up to four more while the length is 0;
					// once tries reaches 4 the length is set to 100000000.
					int tries = 0;
					packageContentLength = GetRemoteFileSize(packageUrl);
					while ((packageContentLength == 0) && (tries < 4)) {
						packageContentLength = GetRemoteFileSize(packageUrl);
						tries++;
					}
					if (tries == 4) {
						packageContentLength = 100000000;
						Log.e("ManifestDownload",
								"Invalid package content length: setting to: "
										+ packageContentLength);
					}

					NetworkFile nf = new NetworkFile();
					nf.SetAuthentication(auth1, auth2, false);
					// Passing this as the handler routes download progress to
					// NetworkFileProgressUpdate and on to all registered handlers; 0 means the
					// download succeeded.
					if (nf.ReadFileFromNetwork(packageUrl, sLocFilePath,
							context, false, this) == 0) {
						if (ManifestItemFactory.FileExistsLocal("package_"
								+ remoteVersion + ".zip", context, confid)) {
							// The package is unzipped into the configuration directory and must
							// contain manifest_tmp.xml, which is checked next.
							if (EPUtility.Unzip(dPath, "/package_"
									+ remoteVersion + ".zip")) {
								try {
									// verify all local files
									File file = new File(dPath
											+ "/manifest_tmp.xml");
									InputStream is = new FileInputStream(file);
									// manifest.xml is replaced only if every listed item is
									// present locally; otherwise the old manifest stays and the
									// run reports failure.
									if (ParseManifestAllLocal(is)) {
										EPUtility.CopyFileToFile(context, dPath
												+ "/manifest_tmp.xml", dPath
												+ "/manifest.xml");
										bUpdateFinished = true;
										updateInProgress = true;
									} else {
										Log.e("ManifestDownload",
												"Manifest check of all files local failed: "
														+ dPath
														+ "/manifest.xml");
									}
								} catch (FileNotFoundException e) {
									Log.e("ManifestDownload",
											"OpenFileWithFullPathInputStream failed: "
													+ dPath);
								} catch (Exception e4) {
									Log.e("ManifestDownload",
											"Exception: "
													+ e4.getLocalizedMessage());
								}
							} else {
								Log.e("ManifestDownload",
										"Unable to unzip package: "
												+ sLocFilePath);
							}
						} else {
							Log.e("ManifestDownload", "File does not exist: "
									+ sLocFilePath);
						}

					} else {
						Log.e("ManifestDownload", "File failed to download: "
								+ packageUrl);
					}
				} else {
					Log.e("ManifestDownload", "Failed to download: " + url);
				}
			} else {
				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload",
							"**********************************************************");
				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload", "Manifest Checked, local="
							+ localVersion + " remote=" + remoteVersion);
				if (ApplicationData.EP_DEBUG)
					Log.i("ManifestDownload",
							"**********************************************************");

				// A major or minor mismatch is only logged; nothing is downloaded on this branch.
				if ((remoteMajor[0] != localMajor[0]) || (remoteMinor[0] != localMinor[0])) {
					if (ApplicationData.EP_DEBUG)
						Log.i("ManifestDownload", "Invalid Remote Manifest: " + localMajor[0] + "." + localMinor[0] + " does not equal " + remoteMajor[0] + "." + remoteMinor[0]);
				}
			}
		} catch (Exception e) {
			Log.e("ManifestDownload",
					"Manifest File Download Failed:" + e.getLocalizedMessage());
		}
		return "Done...";
	}

	@Override
	protected void onCancelled() {
	}

	/**
	 * Runs on the UI thread. Every handler receives true only if the update finished and the
	 * primary handler is non-null. Afterwards a 10-second restart is scheduled if the shared timer
	 * flag is still set.
	 */
	@Override
	protected void onPostExecute(String result) {
		if ((handler != null) && bUpdateFinished) {
			if (ApplicationData.EP_DEBUG)
				Log.i("ManifestDownload",
						"Manifest download complete notify handler");
			ManifestDownloadFinishedAll(true);
		} else {
			ManifestDownloadFinishedAll(false);
		}
		if (mTimerStarted)
			TimerStart(10000);
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * Parses the first string as a percentage and forwards it to every handler; a non-numeric
	 * value is logged and dropped.
	 */
	protected void onProgressUpdate(String... progress) {
		Log.e("ManifestDownload", "Progress update");
		if (handler != null) {
			try {
				ManifestDownloadUpdateAll(Integer.parseInt(progress[0].trim()));
			} catch (Exception ex) {
				Log.e("ManifestDownload", "Integer.parse exception");
			}
		}
	}

	/**
	 * Static, so it is shared by every instance: TimerPause or TimerStop on any instance stops all
	 * instances from rescheduling.
	 */
	private static boolean mTimerStarted = true;
	private long mStartTime = 0;

	/**
	 * Sets the flag again and replaces any pending post, so each instance has at most one run
	 * waiting.
	 */
	void TimerRestart(int msec) {
		mTimerStarted = true;

		mStartTime = System.currentTimeMillis();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, msec);
	}

	/**
	 * Schedules nothing while the shared flag is cleared.
	 */
	void TimerStart(int msec) {
		if (mTimerStarted) {
			mStartTime = System.currentTimeMillis();
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, msec);
		} else {
			if (ApplicationData.EP_DEBUG)
				Log.i("ManifestDownload",
						"Unable to start manifest timer, suspended");
		}
	}

	boolean TimerStopped() {
		return !mTimerStarted;
	}

	public static void TimerPause() {
		mTimerStarted = false;
	}

	/**
	 * Clears the shared flag and cancels only this instance's pending run.
	 */
	void TimerStop() {
		mTimerStarted = false;

		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * Checks the flag again at fire time, so a pause that happens after scheduling still prevents
	 * the restart.
	 */
	void TimerUpdate() {
		if (mTimerStarted) {
			ApplicationData.RestartManifestDownload();
		}
	}

	ArrayList<ManifestDownloadHandler> GetManifestHandlerList() {
		return handlerList;
	}

	/**
	 * Adopts the caller's list object rather than copying it, so later registrations change that
	 * list too; always returns true.
	 */
	boolean SetManifestHandlerList(
			ArrayList<ManifestDownloadHandler> manifestDownloadHandlerList) {
		boolean bRet = true;

		handlerList = manifestDownloadHandlerList;

		return bRet;
	}

	/**
	 * Returns false and adds nothing if the same handler object is already registered.
	 */
	boolean Register(ManifestDownloadHandler newHandler) {
		boolean bRet = false;
		boolean bFound = false;

		for (int idx = 0; idx < handlerList.size(); idx++) {
			if (handlerList.get(idx) == newHandler) {
				bFound = true;
				break;
			}
		}
		if (!bFound) {
			handlerList.add(newHandler);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Removes the first identity match only; returns false when the handler is not present.
	 */
	boolean UnRegister(ManifestDownloadHandler newHandler) {
		boolean bRet = false;

		for (int idx = 0; idx < handlerList.size(); idx++) {
			if (handlerList.get(idx) == newHandler) {
				handlerList.remove(idx);
				bRet = true;
				break;
			}
		}
		return bRet;
	}

	void ManifestDownloadUpdateAll(int percent) {
		for (int idx = 0; idx < handlerList.size(); idx++) {
			handlerList.get(idx).ManifestDownloadUpdate(percent);
		}
	}

	/**
	 * Returns the last handler result that differs from MANIFEST_RESTART_ALERT_MSG, or that value
	 * if every handler returns it or none is registered. Example: results RESTART, X, RESTART give
	 * X.
	 */
	ManifestDownloadHandler.ManifestAlertActionCode ManifestDownloadFinishedAll(boolean bSuccess) {
		ManifestDownloadHandler.ManifestAlertActionCode currMismatchAlert = ManifestDownloadHandler.ManifestAlertActionCode.MANIFEST_RESTART_ALERT_MSG;

		for (int idx = 0; idx < handlerList.size(); idx++) {
			ManifestDownloadHandler.ManifestAlertActionCode parMismatchAlert = handlerList.get(idx)
					.ManifestDownloadFinished(bSuccess);
			if (parMismatchAlert != ManifestDownloadHandler.ManifestAlertActionCode.MANIFEST_RESTART_ALERT_MSG) {
				currMismatchAlert = parMismatchAlert;
			}
		}

		return currMismatchAlert;
	}

	// Network handler callback
	@Override
	public void NetworkFileProgressUpdate(String url, int progress) {
		// The progress value from the file download is passed on unchanged.
		ManifestDownloadUpdateAll(progress);
	}

}
