/*
 * Runs one HTTP request for a job on the calling thread and returns the response body stream.
 * Timeout, caching and the multipart content type come from the job. A job with a body has it
 * written out, followed by the closing boundary.
 */
package com.bumptech.bumpapi.http;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidHttpImpl implements HttpAdapter
{
	public static int MAX_FIELDS_PER_POST=4;
    public AndroidHttpImpl() 
    {
        
    }

    
    /**
     * Any failure, from a bad URL to a failed read, is printed and rethrown as HttpException
     * carrying only the cause's text.
     */
    public InputStream doRequest(HttpJob request) throws HttpException
    {
    	InputStream is=null;
    	try  
        {
    		URL url = new URL(request.getUrl());
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestProperty("Connection", "Keep-Alive");
            // One value sets both limits, so a 15000 ms job allows 15 s to connect and 15 s per
            // read.
            conn.setReadTimeout(request.getTimeout());
            conn.setConnectTimeout(request.getTimeout());
            conn.setUseCaches(request.isAllowCaching());
            conn.setDefaultUseCaches(true);
            request.setJobStartTime(System.currentTimeMillis());
            if (request.isMultipart()) {
            	 conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + request.getPostBoundary());
            }
           

            if(request.getRequestBody()!=null)
            {
            	 conn.setDoOutput(true);
                 conn.connect();
                 BufferedOutputStream outStr = new BufferedOutputStream(conn.getOutputStream(), 1000);
                 outStr.write(request.getRequestBody());
                 // The closing delimiter is added here, so the body must hold its parts without
                 // it. For boundary B, the tail is CRLF, --B--, CRLF.
                 outStr.write(("\r\n--" + request.getPostBoundary() + "--\r\n").getBytes("UTF-8"));
                 outStr.close();
                 
              
            }
        
           
            is = conn.getInputStream();
        }
        catch (Exception e) 
        {
           e.printStackTrace();
            throw new HttpException("Exception while doing http request: "+e.getCause());
        }
    	return is;
    }
}
