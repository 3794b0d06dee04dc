/*
 * Reads a whole stream into memory, as bytes or as text in the platform default charset.
 */
package com.bumptech.bumpapi.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpUtil {
	
	public static byte[] getBytesFromStream(InputStream is){
		 byte[] retString = null;
		 if(is!=null){
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 try { 
		    byte[] buffer = new byte[8192];
		    int bytesRead = 0;
	        
		    // Stops when read returns 0 or -1. An IOException leaves the result null, and the
		    // input stream itself is left open.
		    while ((bytesRead = is.read(buffer)) > 0) {
		      baos.write(buffer, 0, bytesRead);
		    }
		    
		    baos.flush();
		    
		    retString = baos.toByteArray();
		    
		  } catch (IOException e) 
		  {
		  } finally {
		    try { baos.close(); } catch (IOException e) { }
		  }
		 }
		  
		
		  return retString;
	}
	
	public static String getStringFromStream(InputStream is){
		byte[] data=getBytesFromStream(is);
		return (data!=null)?new String(data):null;
	}

}
