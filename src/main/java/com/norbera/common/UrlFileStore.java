package com.norbera.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Downloads a URL to a local file, or only checks that it exists. result and cntxt are
 * static, so every instance shares them and the last one constructed decides.
 */
public class UrlFileStore {
	/**
	 * 0 means success, -1 means nothing succeeded yet, 401 means an authentication failure while
	 * probing the type; other values come from NetworkFile.
	 */
	public static int result = -1;
	// Static Attributes
	private static Context cntxt = null;
	private boolean store = false;

	
	// Optional params
	protected boolean bEncrypt = false;
	protected boolean bPost = false;
	protected boolean bAuth = false;
	protected String user = "";
	protected String pass = "";
	
	private WorkerThread thread = null;
	protected UrlFileStoreHandler handler = null;
	protected NetworkFileHandler networkFileHandler = null;
	protected String path = "";
	protected String name = "";
	protected String url = "";
	private boolean bMD5 = false;
	
	// Only checks whether the URL exists on the server, nothing is stored
	public UrlFileStore(UrlFileStoreHandler newHandler) {
		handler = newHandler;
		store = false;
	}
	public UrlFileStore(Context context) {
		store = true;
		cntxt = context;
		path = ApplicationData.GetLocalPath(cntxt, "");
	}

	public UrlFileStore(Context context, UrlFileStoreHandler newHandler) {
		bPost = false;
		
		// This has no URL hash, file names are what they are named 
		bMD5 = false;
		
		handler = newHandler;
		store = true;
		cntxt = context;
		path = ApplicationData.GetLocalPath(cntxt, "");
	}
	
	public UrlFileStore(Context context, String newPath) {
		bPost = false;
		
		// Generate md5 for url then use its extension
		// OVerride md5 flag with constructor
		bMD5 = true;   

		store = true;
		cntxt = context;
		path = newPath;

		// Tack on a trailing slash if its missing
		if (!path.endsWith("/"))
			path = path + "/";
	}

	/**
	 * The local path always gets a slash appended, even if it already ends with one.
	 */
	public UrlFileStore(Context context, UrlFileStoreHandler newHandler, boolean md5) {
		// Defaults
		bPost = false;
		
		// Override md5 flag
		bMD5 = md5;   

		handler = newHandler;
		store = true;
		cntxt = context;
		path = ApplicationData.GetLocalPath(cntxt, "");
		
		path = path + "/";
	}
	
	public UrlFileStore(Context context, String newPath, boolean md5) {
		// Defaults
		bPost = false;
		
		// Override md5 flag
		bMD5 = md5;   

		store = true;
		cntxt = context;
		path = newPath;

		// Tack on a trailing slash if its missing
		if (!path.endsWith("/"))
			path = path + "/";
	}
	
	
	
	// Optional Parameter setters
	// Send the credentials as a form POST instead of basic auth
	public void SetPost(boolean val) {
		this.bPost = val;
	}

	// Encrypt the data written to disk
	public void SetEncrypt(boolean val) {
		this.bEncrypt = val;
	}

	// Change the handler (may already be registered)
	public void SetHandler(UrlFileStoreHandler newHandler) {
		this.handler = newHandler;
	}

	// Network File handler passed on to NetworkFile
	public void SetNetworkFileHandler(NetworkFileHandler newHandler) {
		this.networkFileHandler = newHandler;
	}
	
	// Setup the username and password 
	public void SetUsernamePassword(String newUser, String newPass) {
		user = newUser;
		pass = newPass;
	}
	
	public String GetURL() {
		return this.url;
	}

	public String GetPath() {
		return this.path;
	}

	public String GetName() {
		return this.name;
	}
	int GetResult() {
		return result;
	}
	
	/**
	 * Only cancels this instance's current task.
	 */
	public void cancelLoad() {
		if (thread != null) {
			thread.cancel(true);
			thread = null;
		}
	}
	
	/**
	 * Returns false for a null or empty URL. An earlier task is dropped without being cancelled,
	 * so it can still finish and call the handler.
	 */
	public boolean loadData(String newUrl, UrlFileStoreHandler newHandler) {
		url = newUrl;
		if (url == null || url.length() == 0)
			return false;
		
		boolean bOK = false;
		
		// Save the handler so the thread can notify them with a message
		handler = newHandler;

		try {	
			if (thread == null) {
				thread = new WorkerThread(url, path);
			} else {
				thread = null;
				thread = new WorkerThread(url, path);
			}
			
			// Start up the thread
			thread.execute();
			bOK = true;
		} catch (Exception ex) {
			Log.e("UrlFileStore", "loadData:Exception");
			ex.printStackTrace();
		}
		return bOK;
	}

	/**
	 * This path overrides the instance path for this load only.
	 */
	public void loadData(String newUrl, UrlFileStoreHandler newHandler, String path) {
		url = newUrl;
		if (url == null || url.length() == 0)
			return;
		
		// Save the handler so the thread can notify them with a message
		handler = newHandler;

		try {	
			if (thread == null) {
				thread = new WorkerThread(url, path);
			} else {
				thread = null;
				thread = new WorkerThread(url, path);
			}
			// Start up the thread
			thread.execute();
		} catch (Exception ex) {
			Log.e("UrlFileStore", "loadData:Exception");
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * output_name is ignored; the file name is still derived from the URL.
	 */
	public void loadData(String newUrl, UrlFileStoreHandler newHandler, String path, String output_name) {
		url = newUrl;
		loadData(url, newHandler, path);
	}
	
	private class WorkerThread extends AsyncTask<Void, Void, Void> {
		String url = null;
		private String path = "";	// Set path in constructor
		private String name = "";	// Assigned in doInBackground
		private int result = -1;	// This task's own outcome
		
		public WorkerThread(String newUrl, String newPath) {
			super();
			if (ApplicationData.EP_DEBUG) {
				Log.d("UrlFileStore", "Loading URL: " + newUrl);
			}

			url = newUrl;
			path = newPath;
		}
		
		// Get the GUI ready, runs in the UI thread
		@Override
		protected void onPreExecute() {
			if (ApplicationData.EP_DEBUG) {
				Log.d("UrlFileStore:WorkerThread", "onPreExecute");
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if (ApplicationData.EP_DEBUG) {
				Log.d("UrlFileStore:WorkerThread", "Running");
			}
			
			// Each task keeps its own result; the shared static copy is updated when the task
			// finishes.
			result = -1;
			if (store) {
				if (bMD5) {
					// We are going to go out, get the URL and figure out the extension that was returned by the server
					String urlmd5 = EPUtility.MD5(url);
					String ext = EPUtility.GetURLExt(url);
					
					// If we have empty extension, hit the server to get it
					if (ext.equals("")) {
						HttpResponse response = null;
						String mime = "";
						
						try {
							HttpClient httpclient = new DefaultHttpClient();
							HttpGet httpget = new HttpGet(url);

							URL urlObject = null;
							HttpHost target = null;
							// Basic auth scope is built from the host and the URL's port, or 443 or 80
							// when it has none.
							if (user.length() > 0 && !bPost) {
								urlObject = new URL(url);

								// Building Target (Need to look for the right protocol)
								if (url.startsWith("https")) {
									target = new HttpHost(urlObject.getHost(), urlObject.getPort() != -1 ? urlObject.getPort() : 443, "https");
								} else {
									target = new HttpHost(urlObject.getHost(), urlObject.getPort() != -1 ? urlObject.getPort() : 80, "http");
								}
								((AbstractHttpClient) httpclient).getCredentialsProvider().setCredentials(
										new AuthScope(target.getHostName(),target.getPort()),
										new UsernamePasswordCredentials(user, pass));
							} else if (user.length() > 0 && bPost) {
								HttpPost httpost = new HttpPost(url);
								List<NameValuePair> nvps = new ArrayList<NameValuePair>();
								nvps.add(new BasicNameValuePair("username", user));
								nvps.add(new BasicNameValuePair("password", pass));
								httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
								response = httpclient.execute(httpost);
							}
							// With POST the form response is used; otherwise a GET runs. If POST
							// is set but user is empty, response stays null and reading the status
							// line throws a NullPointerException.
							if (!bPost) {
								response = httpclient.execute(httpget);
							}
							int code = response.getStatusLine().getStatusCode();
							Header[] typeHeaders = response.getHeaders("Content-Type");
							
							if (typeHeaders.length > 0)
								mime = typeHeaders[0].getValue();
							if (code == 200) {
								 String[] locType = mime.split("/");
								 if (locType.length > 1) {
									 if (locType[1].equals("jpeg")) {
										 ext = "jpg";
									 } else if (locType[1].equals("png")) {
										 ext = "png";
									 } else if (locType[1].equals("opf")) {
										 ext = "opf";
									 } else if (locType[1].equals("gif")) {
										 ext = "gif";
									 } else if (locType[1].equals("html")) {
										 ext = "html";
									 } else if (locType[1].equals("pdf")) {
										 ext = "pdf";
									 } else if (locType[1].equals("xml")) {
										 ext = "xml";
									 } else {
										// For when the Content-Type is "application/atom+xml;charset=utf-8"
										 String[] locType2 = locType[1].split(";");
										 if (locType2.length == 2) {
											if (locType2[0].trim().equals("atom+xml") && locType2[1].trim().equals("charset=utf-8")) {
												if (ApplicationData.EP_DEBUG) {
													Log.i("UrlFileStore", "Detected atom+xml");
												}
												ext = "xml";
											}
										}  
									 }
								 }
							} else if (code == 401) {
								result = 401;
							}
						} catch (IllegalStateException e) {
							Log.e("UrlFileStore","IllegalStateException: " + e.getLocalizedMessage());
						} catch (IllegalArgumentException e) {
							Log.e("UrlFileStore","IllegalArgumentException: " + e.getLocalizedMessage());
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// If ext is still empty, then we have no idea what kind of file we have. Set name to empty
						if (!ext.equals("")) {
							// Some URLs do not have any file extensions. Use CONTENT-TYPE to do a best guess 	
							name = urlmd5 + "." + ext;
							NetworkFile fileRequest = new NetworkFile();
							if (user.length() > 0) {
								result = fileRequest.ReadFileFromNetwork(url, path + name, cntxt, bEncrypt, user, pass, bPost, networkFileHandler);
							} else {
								result = fileRequest.ReadFileFromNetwork(url, path + name, cntxt, bEncrypt, networkFileHandler);
							}
							if (result == 0) {
								if (ApplicationData.EP_DEBUG) {
									Log.i("UrlFileStore", "Writing file to: " + path + name);
								}
							}
						}
					} else {
						String ourExt = EPUtility.GetURLExt(url);
						name = urlmd5 + "." + ourExt;
						NetworkFile fileRequest = new NetworkFile();

						if (user.length() > 0) {
							result = fileRequest.ReadFileFromNetwork(url, path + name, cntxt, bEncrypt, user, pass, bPost, networkFileHandler);
						} else {
							result = fileRequest.ReadFileFromNetwork(url, path + name, cntxt, bEncrypt, networkFileHandler);
						}
						if (result == 0) {
							if (ApplicationData.EP_DEBUG) {
								Log.i("UrlFileStore", "Writing file to: " + path + name);
							}
						}
					}
				} else {
					String ourName = "";
					// Save the file under the last segment of the URL
					String[] locType = url.split("/");
					if (locType.length > 1)
						ourName = locType[locType.length - 1]; 

					name = ourName;
					NetworkFile fileRequest = new NetworkFile();

					if (user.length() > 0) {
						result = fileRequest.ReadFileFromNetwork(url, path + name, cntxt, bEncrypt, user, pass, bPost, networkFileHandler);
					} else {
						result = fileRequest.ReadFileFromNetwork(url, path + name, cntxt, bEncrypt, networkFileHandler);
					}
					if (result == 0) {
						if (ApplicationData.EP_DEBUG) {
							Log.i("UrlFileStore", "Writing file to: " + path + ourName);
						}
					}
				}
			} else {
				// Storage is FALSE.  Only tells us whether the file exists on the server 
				NetworkFile fileRequest = new NetworkFile();
				result = fileRequest.FileExistsOnNetwork(url);
			}
			return null;
		}
		
		// Runs in the UI thread
		@Override
		protected void onPostExecute(Void unused) {
			if (ApplicationData.EP_DEBUG) {
				Log.d("UrlFileStore:WorkerThread", "onPostExecute");
			}
			if (ApplicationData.EP_DEBUG) {
				Log.d("UrlFileStore:WorkerThread", "handler = " + handler);
			}

			UrlFileStore.result = result;
			// Notify anyone we have connected
			if (handler != null) {
				if (result == 0) {
					handler.UrlFileUpdate(url, path, name);
				} else {
					handler.UrlFileUpdateFailed(url, result);
				}
			}
			// The task has already finished by this point.
			cancel(true);
		}
	}	
}
