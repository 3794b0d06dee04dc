/*
 * Fetches a URL with Apache HttpClient and hands back the response body as an open InputStream
 * through a one-element array. The outcome is reported as an int code rather than thrown.
 * ReadStreamFromNetwork makes the request, and the shorter overload and FileExistsOnNetwork both
 * call it; FileExistsOnNetwork only wants the code and closes the body. Basic credentials live in
 * instance fields, so a user set by SetAuthentication or by one call stays in force for every
 * later request on the same object until replaced.
 */
package com.norbera.common;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkStream {
	/**
	 * Result codes: SUCCESS is zero and local or non-200 failures are negative.
	 * AUTHENTICATION_ERROR equals the HTTP status 401, so it is the only positive code.
	 */
	public static final int ERROR = -1;
	public static final int DOES_NOT_EXIST = -3;
	public static final int SUCCESS = 0;
	public static final int IO_EXCEPTION = -2;
	public static final int EXCEPTION = -6;
	public static final int OUT_OF_MEMORY = -5;
	public static final int MALFORMED_URL = -4;
	public static final int FILE_INVALID = -7;
	public static final int AUTHENTICATION_ERROR = 401;
	
	/**
	 * Chunk size in bytes for copy.
	 */
	private static final int IO_BUFFER_SIZE = 4*1024;
	/**
	 * An empty user means no credentials are attached to requests.
	 */
	private String user = "";
	private String pass = "";
	
	public void SetAuthentication( String newUser, String newPass ) {
		user = newUser;
		pass = newPass;
	}
	
	/**
	 * Requests the file with the application's context and closes its body unread; the result
	 * says whether it is there.
	 */
	public int FileExistsOnNetwork( String urlLink ) {
		InputStream []is = new InputStream[1];
		int ret = ReadStreamFromNetwork( urlLink, is, ApplicationData.GetApplicationContext() );
		// is[0] is only set on a 200 response, so on any other result there is nothing to close.
		if ( is[0] != null ) {
			try { is[0].close(); } catch ( IOException e ) { }
		}
		return ret;
	}
	
	/**
	 * Passes empty credentials, so whatever user is already stored is kept.
	 */
	public int ReadStreamFromNetwork( String urlLink, InputStream []is, Context context ) {
		return ReadStreamFromNetwork( urlLink, context, is, "", "" );
	}
	
	/**
	 * On SUCCESS, is[0] holds the open response body and the caller must close it; for every other
	 * code is[0] is not assigned here.
	 */
	public int ReadStreamFromNetwork( String urlLink, Context context, InputStream []is, String newUser, String newPass ) {
		// A non-empty newUser replaces the stored pair for this call and later ones; an empty one
		// keeps the earlier pair.
		if ( newUser.length() > 0 ) {
			user = newUser;
			pass = newPass;
		}
		int ret = SUCCESS;
		if ( context != null ) {
			try {	    		
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 5000;
				// The 5000 ms limit applies to opening the connection.
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpGet httpConn = new HttpGet(urlLink);
				// Credentials are scoped to the URL's host and port, 443 for https and 80 otherwise
				// when it has none.
				if ( this.user.length() > 0 ) {
					// new URL throws MalformedURLException, which is caught ahead of its
					// superclass IOException so it maps to MALFORMED_URL.
					URL url_ = new URL(urlLink);
					HttpHost targetHost;
					if ( urlLink.startsWith("https")) {
						targetHost = new HttpHost( url_.getHost(), url_.getPort() != -1 ? url_.getPort() : 443, "https" );
					} else {
						targetHost = new HttpHost( url_.getHost(), url_.getPort() != -1 ? url_.getPort() : 80, "http" );
					}
					((AbstractHttpClient) httpClient).getCredentialsProvider().setCredentials(new AuthScope(targetHost.getHostName(), targetHost.getPort()), new UsernamePasswordCredentials(this.user, this.pass));
				}
				HttpResponse response = httpClient.execute(httpConn);  
				// For example, 200 gives SUCCESS (or ERROR if the entity has no content), 401
				// gives AUTHENTICATION_ERROR, 404 gives DOES_NOT_EXIST, and any other status such
				// as 500 gives ERROR.
				ret = response.getStatusLine().getStatusCode();  
				if ( ret == 200 ) {
					is[0] = response.getEntity().getContent();
					if ( is[0] == null ) {
						ret = ERROR;
					} else {
						ret = SUCCESS;
					}
				} else if ( ret == 401 ) {
					Log.e("NetworkStream", "FileExistsOnNetwork failed(" + ret + "): " + urlLink );
					ret = AUTHENTICATION_ERROR;
				} else if ( ret == 404 ) {
					Log.e("NetworkStream", "FileExistsOnNetwork failed(" + ret + "): " + urlLink );
					ret = DOES_NOT_EXIST;
				} else {
					Log.e("NetworkStream", "FileExistsOnNetwork failed(" + ret + "): " + urlLink );
					ret = ERROR;
				}
			} catch (MalformedURLException e) {
				Log.e("NetworkStream", "MalformedURLException: " + e.getLocalizedMessage() );
				ret = MALFORMED_URL;
		    } catch ( OutOfMemoryError e ) {
	    		Log.e("NetworkStream", "OutOfMemoryError: " + e.getLocalizedMessage() );
	    		ret = OUT_OF_MEMORY;
			} catch ( IOException e ) {
				Log.e("NetworkStream", "IOException: " + e.getLocalizedMessage() );
		    	ret = IO_EXCEPTION;
			} catch ( Exception e ) {
				// Anything else ends here as EXCEPTION, such as the IllegalArgumentException that
				// HttpGet throws for an unparsable URL.
				Log.e("NetworkStream", "Exception: " + e.getLocalizedMessage() + " " + urlLink );
		    	ret = EXCEPTION;
			}
		}
		return ret;
	}

	/**
	 * Copies in to out in 4 KB chunks until read returns -1; neither stream is closed here.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
}
