package com.norbera.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/***
* The NetworkFile allows file-downloads from HTTP and HTTPS servers where 
* authentication may be required.  NetworkFile contains many different 
* methods for accessing files including authentication, file encryption,
* and download status tracking.
* 
* Use SetAuthentication to set the user name and password for file network access.
* 
* Progress updates are sent from ReadFileFromNetwork to a NetworkFileHandler.
* 
*/
public class NetworkFile
{
	// Request was successful.
	public static final int SUCCESS = 0;
	// Undefined network error when accessing file
	public static final int ERROR = -1;
	// IO Exception thrown when opening file
	public static final int IO_EXCEPTION = -2;
	// File at URL does not exist
	public static final int DOES_NOT_EXIST = -3;
	// The URL is malformed
	public static final int MALFORMED_URL = -4;
	// Out of memory 
	public static final int OUT_OF_MEMORY = -5;
	// Unknown exception thrown
	public static final int EXCEPTION = -6;
	// File is invalid
	public static final int FILE_INVALID = -7;
	// No space left on device
	public static final int NO_SPACE_LEFT_ON_DEVICE = -8;
	
	// user authentication error
	public static final int AUTHENTICATION_ERROR = 401;
	
    private static final int IO_BUFFER_SIZE = 4*1024;  
    
    private String user = "";
    private String pass = "";
    private boolean bPost = false;
    
    private long fileSize = 0;
    
    /***
    * Set which credentials will be used to download files.
    * @param user Authentication name
    * @param pass Authentication password
    */
    public void SetAuthentication(String user, String pass){
        
    	this.user = user;
    	this.pass = pass;
    	
    	bPost = false;
    }
    
    /***
    * Set which credentials will be used to download files.
    * @param user Authentication name
    * @param pass Authentication password
    * @param bPost Use Post for user authentication.
    */
    public void SetAuthentication(String user, String pass, boolean bPost){
        
    	this.user = user;
    	this.pass = pass;
    	
    	this.bPost = bPost;
    }
    
    /***
    * Asks the network whether the file is there, with this object's credentials, and stores
    * nothing.
    * @param url The URL of the file to reference on the network.
    * @return The error code.
    */
	public int FileExistsOnNetwork(String url)
    {
    	NetworkStream networkStream = new NetworkStream();
    	networkStream.SetAuthentication(this.user, this.pass);
    	return networkStream.FileExistsOnNetwork(url);
    }
 
	/***
	* This method downloads a file from the network to the specified file location
	* without encryption on the stored file.
	* @param url The URL to the network file which should be downloaded.
	* @param outputFileName The location where this downloaded file will be stored.
	* Passing an empty String stores the file under the URL's file name.
	* @return The error code.
	*/
    public int ReadFileFromNetwork(String url, String outputFileName, Context context)
    {
    	return ReadFileFromNetwork(url, outputFileName, context, false );
    }

    /***
	* This method downloads a file from the network to the specified file location.
	* @param url The URL to the network file which should be downloaded.
	* @param outputFileName The location where this downloaded file will be stored.
	* Passing an empty String stores the file under the URL's file name.
	* @param bEncrypt Encrypt the stored file.
	* @return The error code.
	*/
    public int ReadFileFromNetwork(String url, String outputFileName, Context context, boolean bEncrypt )
    {
    	return ReadFileFromNetwork(url, outputFileName, context, bEncrypt, "", "", bPost);
    }
    
    /***
	* This method downloads a file from the network to the specified file location.
    * This method takes a handler object.
	* @param url The URL to the network file which should be downloaded.
	* @param outputFileName The location where this downloaded file will be stored.
	* Passing an empty String stores the file under the URL's file name.
	* @param bEncrypt Encrypt the stored file.
	* @return The error code.
	*/
    public int ReadFileFromNetwork(String url, String outputFileName, Context context, boolean bEncrypt, NetworkFileHandler networkFileHandler)
    {
    	return ReadFileFromNetwork(url, outputFileName, context, bEncrypt, "", "", bPost, networkFileHandler);
    }

    /***
	* This method downloads a file from the network to the specified file location.
    * NetworkFile uses the user name and password credentials
    * to access files protected by authentication.
	* @param url The URL to the network file which should be downloaded.
	* @param outputFileName The location where this downloaded file will be stored.
	* Passing an empty String stores the file under the URL's file name.
	* @param bEncrypt Encrypt the stored file.
	* @param user The user name credential to access the network file.
	* @param pass The password credential to access the network file.
	* @return The error code.
	*/
    public int ReadFileFromNetwork(String url, String outputFileName, Context context, boolean bEncrypt, String user, String pass)
    {
    	return ReadFileFromNetwork(url, outputFileName, context, bEncrypt, user, pass, false);
    }
    
    /***
	* This method downloads a file from the network to the specified file location.
    * NetworkFile uses the user name and password credentials
    * to access files protected by authentication.
	* @param url The URL to the network file which should be downloaded.
	* @param outputFileName The location where this downloaded file will be stored.
	* Passing an empty String stores the file under the URL's file name.
	* @param context The context in which this activity was called.
	* @param user The user name credential to access the network file.
	* @param pass The password credential to access the network file.
	* @param bPost Use Post for user authentication.
	* @return The error code.
	*/
    public int ReadFileFromNetwork(String url, String outputFileName, Context context, String user, String pass, boolean bPost)
    {
    	return ReadFileFromNetwork(url, outputFileName, context, false, user, pass, bPost);
    }
    
    /***
	* This method downloads a file from the network to the specified file location.
    * NetworkFile uses the user name and password credentials
    * to access files protected by authentication.
	* @param url The URL to the network file which should be downloaded.
	* @param outputFileName The location where this downloaded file will be stored.
	* Passing an empty String stores the file under the URL's file name.
	* @param bEncrypt Encrypt the stored file.
	* @param user The user name credential to access the network file.
	* @param pass The password credential to access the network file.
	* @param bPost Use Post for user authentication.
	* @return The error code.
	*/
    public int ReadFileFromNetwork(String url, String outputFileName, Context context, boolean bEncrypt, String user, String pass, boolean bPost)
    {     
    	return ReadFileFromNetwork(url, outputFileName, context, bEncrypt, user, pass, bPost, null);
    }
    
    /***
	* This method downloads a file from the network to the specified file location.
    * NetworkFile uses the user name and password credentials
    * to access files protected by authentication.
	* @param url The URL to the network file which should be downloaded.
	* @param outputFileName The location where this downloaded file will be stored.
	* Passing an empty String stores the file under the URL's file name.
	* @param bEncrypt Encrypt the stored file.
	* @param user The user name credential to access the network file.
	* @param pass The password credential to access the network file.
	* @param bPost Use Post for user authentication.
	* @param networkFileHandler Status updates are passed to this handler.
	* @return The error code.
	*/
    public int ReadFileFromNetwork(String url, String outputFileName, Context context, boolean bEncrypt, String user, String pass, boolean bPost, NetworkFileHandler networkFileHandler)
    {  	
		if(user.length() > 0) 
		{
			this.user = user;
			this.pass = pass;
			this.bPost = bPost;
		}
		
        int result = SUCCESS;
         
	    InputStream is = null; 
	    BufferedInputStream in = null;       
 
	 	FileOutputStream fos = null;
	 	CipherOutputStream cos = null; 

    	if (context != null)
    	{
	    	try {	 
	    		//create HTTP connection 
	    		HttpParams httpParameters = new BasicHttpParams();
	    		int timeoutConnection = 5000;
	    		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);	
	    		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
	    		HttpGet httpConn =  new HttpGet(url);

	    		HttpResponse response = null;
	    		
	    		if((this.user.length() > 0) && (this.bPost == false))
	    		{	
	    			URL _url = new URL(url);
	    		 	HttpHost targetHost;
				
					if(url.startsWith("https") == true)
					{
						targetHost = new HttpHost(_url.getHost(), _url.getPort() != -1 ? _url.getPort() : 443, "https");
					}else{
						targetHost = new HttpHost(_url.getHost(), _url.getPort() != -1 ? _url.getPort() : 80, "http");
					}
		
					httpClient.getCredentialsProvider().setCredentials(
							new AuthScope(targetHost.getHostName(), targetHost.getPort()),
							new UsernamePasswordCredentials(this.user, this.pass));  						
	    			
	    		}else if((this.user.length() > 0) && (this.bPost == true)){
	    			
					HttpPost httpost = new HttpPost(url);

		            List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		            nvps.add(new BasicNameValuePair("username", this.user));
		            nvps.add(new BasicNameValuePair("password", this.pass));
		            httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		    
		            response = httpClient.execute(httpost);
	    		}
	    		
	    		if(this.bPost == false){
	    		
	    			response = httpClient.execute(httpConn);
	    		}
 
	    		int responseCode = response.getStatusLine().getStatusCode();
	    		if (responseCode == HttpStatus.SC_OK){
	    		
	    	        fileSize = response.getEntity().getContentLength(); 
	    			is = response.getEntity().getContent(); 
	    
			 		if (is != null) {	
			 			
			 			result = SUCCESS;
			 				 		      
			 			in = new BufferedInputStream(is, IO_BUFFER_SIZE);	
		                if(outputFileName != null && !(outputFileName.equals("")) )
		                {            
		                	String fileName = outputFileName;
		                    if( ApplicationData.EP_DEBUG ){
		                    	Log.i("NetworkFile", "Store to: " + fileName);
		                    }
		                    
		                    File file = new File(fileName);
		                    File dir = file.getParentFile();
		                    if(dir.isDirectory() == true){				                    
		                    	fos = new FileOutputStream(new File(fileName));
		                     
		                    	if(bEncrypt){
		                    		Cipher cipher = Cipher.getInstance("AES"); 
		                    		cipher.init(Cipher.ENCRYPT_MODE, ApplicationData.EncryptionKey()); 
		                    		cos = new CipherOutputStream(fos, cipher); 
		                    	}
		                    }else{
		                    	Log.e("NetworkFile", "Directory does not exist: " + fileName);
		                    }
		                }else
		                {		                	                	
		                	String fileName = new File(url).getName();
		                    if( ApplicationData.EP_DEBUG ){
		                    	Log.i("NetworkFile", "Store to: " + fileName);
		                    }
		                    
		                    fos = ApplicationData.OpenFileOutput(context, fileName);
		                    
		                    if(bEncrypt){
		                    	Cipher cipher = Cipher.getInstance("AES"); 
		                    	cipher.init(Cipher.ENCRYPT_MODE, ApplicationData.EncryptionKey()); 
		                    	cos = new CipherOutputStream(fos, cipher); 
		                    }
		                }
		                
		                BufferedOutputStream out;
		                
		                if(bEncrypt){
		                	out = new BufferedOutputStream(cos, IO_BUFFER_SIZE); 
		                }else{
		                	out = new BufferedOutputStream(fos, IO_BUFFER_SIZE);
		                }
		 
		                copy(in, out, url, fileSize, networkFileHandler);	                
		                out.flush();	                
		                out.close();		                
		                is.close();	            	                	               		                
			 		}else{
			 			
			 			Log.e("NetworkFile", "_url.openStream() failed for: " + url);
			 			result = ERROR;
			 		}
	    		}else if(responseCode == HttpStatus.SC_UNAUTHORIZED){
	    			
	    			Log.e("NetworkFile", "FileExistsOnNetwork failed(" + responseCode + "): " + url);
			 		
			 		return AUTHENTICATION_ERROR;
	    		}else if(responseCode == HttpStatus.SC_NOT_FOUND){
                    
                    Log.e("NetworkFile", "FileExistsOnNetwork failed(" + responseCode + "): " + url);

                    return DOES_NOT_EXIST;
                }else{

	    			Log.e("NetworkFile", "FileExistsOnNetwork failed(" + responseCode + "): " + url);
	    			result = ERROR;
	    		}
	    	} catch (MalformedURLException muex) {
	
	        	Log.e("NetworkFile", "MalformedURLException: " + muex.getLocalizedMessage());
		 		result = MALFORMED_URL;	        
	        } catch(OutOfMemoryError memError){
	        	
	        	Log.e("NetworkFile", "OutOfMemoryError: " + memError.getLocalizedMessage());
		 		result = OUT_OF_MEMORY;	   //Out of Memory Exception
	        } catch (IOException ioex) {
	           
	        	Log.e("NetworkFile", "IOException: " + ioex.getLocalizedMessage());
	        	if(ioex.getLocalizedMessage().contains("No space left on device")){
	        		result = NO_SPACE_LEFT_ON_DEVICE;
	        	}else{
	        		result = IO_EXCEPTION;			 			
	        	}
	        
	        } catch (Exception ex) {
	
	        	Log.e("NetworkFile", "Exception: " + ex.getLocalizedMessage());
		 		result = EXCEPTION;			 			    
	        } 		    
    	}
    	   
	 	return result;      
    }
    private static void copy(InputStream in, OutputStream out, String url, long fileSize, NetworkFileHandler networkFileHandler) throws IOException
    {
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        long totalProgress = 0;
        int percentProgress = 0;
        
        while ((read = in.read(b)) != -1) 
        {
        	if(networkFileHandler != null)
        	{
        		totalProgress += read;
        		percentProgress = (int)(100*totalProgress/fileSize);
	        	networkFileHandler.NetworkFileProgressUpdate(url, percentProgress);
        	}       	
            out.write(b, 0, read);
        }
    }
}
