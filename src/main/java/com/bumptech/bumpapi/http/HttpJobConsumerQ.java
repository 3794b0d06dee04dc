/*
 * Worker thread that takes jobs from the shared queue and runs each through its own request
 * adapter. It reports the stream or the exception to the job's callback and repeats until it is
 * interrupted.
 */
package com.bumptech.bumpapi.http;

import java.io.InputStream;

public class HttpJobConsumerQ extends Thread{
	private final AndroidHttpImpl http;
	private final Q queue;
	HttpJobConsumerQ(Q jobQueue){
		queue = jobQueue;
		http=new AndroidHttpImpl();
		
    }
	
	  @Override
	  public void run() 
      {
		// Set once the thread is interrupted, as AsyncHttpQueue.shutDown does, after the job in hand.
		boolean hangup=false;
        while (!hangup) 
        {
        AsyncHttpJob job=null;
        
           try 
           {
        	  
               job  = queue.getJob();
             // check if http request has cancelled 
               if ((job != null) && (!job.isCancelJob()) 
            		   && AsyncHttpQueue.isValidHttpRequest()) 
               {
            	   InputStream is= http.doRequest(job);
            	   // Cancel is checked again because the flag can be set while the request runs.
            	   if(job.getDelegate()!=null &&!job.isCancelJob() ){
            		   job.getDelegate().asyncSuccessForUrl(job,is);
                   }
              
               }
           } catch (Exception e) {
        	   e.printStackTrace();
        	   if(job!=null){
        		   if((job.getDelegate()!=null)){
             		job.getDelegate().asyncFailureForUrl(job,e);
             		}
        	   }
        	   	
          } 
          hangup = isInterrupted();
        }
    }

}
