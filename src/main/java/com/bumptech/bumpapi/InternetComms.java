package com.bumptech.bumpapi;

import com.bumptech.bumpapi.http.AndroidHttpImpl;
import com.bumptech.bumpapi.http.AsyncHttpJob;
import com.bumptech.bumpapi.http.AsyncHttpQueue;
import com.bumptech.bumpapi.http.HttpJob;
import com.bumptech.bumpapi.http.HttpJobCallback;
import com.bumptech.bumpapi.http.HttpUtil;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that first asks the server-name service for a server address and time, then posts
 * record payloads to that server on each heartbeat and parses the responses back into records.
 */
class InternetComms implements HttpJobCallback {
  private static InternetComms	_instance;
	// The relay's address: the "bump.relay" setting, where one is given
	private final String serverAddressQueryURL = System.getProperty("bump.relay", "https://www.relayhost.example/servernameA1");

	private boolean networkAvailable;
	protected static float IP_HEARTBEAT = 500.0f;
	protected static float SERVER_ACTIVE_RETRY_TIME = 800.0f;

	static int ipCommsCount = 0;
	static int threadsInAsyncSuccess = 0;
	
	private BumpDataManager dataManager;

	private int sentBytes;
	private int receivedBytes;				
	/**
	 * Absolute wall-clock time in milliseconds; posts requested before it are skipped.
	 */
	private double timeToQueryServerAgain;
	/**
	 * Milliseconds added to the send time to get the next deadline: 1200 while idle, 800 while
	 * active, unless the server overrides it.
	 */
	private double currentServerRetryTime;
	private boolean saidGoodbye;
	private InternetCommsListener ipCommsListener;
	private Timer ipHeartbeatTimer;
	private int successful_server_queries; 
	/**
	 * 1 while an async job is outstanding, 0 otherwise. Heartbeat ticks are skipped while it is 1,
	 * so every completion and failure path has to reset it.
	 */
	private int transferInProgress;
	/**
	 * Counts consecutive responses whose tag is not "AA"; a good header resets it.
	 */
	private int badServerHeader;
	
  boolean didFlush;
	
	private InternetComms() 
	{
		ipCommsCount++;

		networkAvailable = false;
		dataManager = BumpDataManager.getInstance();
		resetForFirstConnection();
		downloadLock = new Object();
	}
	
	/**
	 * Clears goodbye, counters and timing. A deadline of 0 lets the next heartbeat post at once,
	 * and a zero query count makes the next measurement start latency negotiation afresh.
	 */
	public void resetForFirstConnection()
	{
		dataManager.setRecInt("goodbye",0);
		receivedBytes = 0;				
		sentBytes = 0;					
		transferInProgress = 0;
		setNetworkAvailable(false);
		timeToQueryServerAgain = 0.0;
		currentServerRetryTime = 1200.0;		
		
		saidGoodbye = false;
		successful_server_queries = 0; 

	}
	public static InternetComms getInstance()
	{
		if (_instance==null)
		{
			_instance = new InternetComms();
		}
		return _instance;
	}

  /**
   * Replaces the shared instance with a new one.
   */
  public static InternetComms getFreshInstance() 
  {  
     _instance = new InternetComms();	 
	  return _instance;
  }

	/**
	 * start rapid polling to query server for data (post server's payload)
	 */
	public void startActiveServerPoll()
	{
		// The record is in seconds: a "serverretryactive" of 0.5 gives 500 ms. Values of 0.2 s or
		// less are ignored and 800 ms is kept.
		currentServerRetryTime = 800.0;
		if (dataManager.getRecHasData("serverretryactive")!=0 && dataManager.getRecDouble("serverretryactive")>0.2)
		{
			currentServerRetryTime = dataManager.getRecDouble("serverretryactive")*1000.0;
		}
		timeToQueryServerAgain = System.currentTimeMillis() + currentServerRetryTime;
	}
	/**
	 * slow down poll to server to once infrequently.
	 */
	public void stopActiveServerPoll()
	{
		// Same rule as the active poll: 2.0 s gives 2000 ms, and 0.2 s or less keeps 1200 ms.
		currentServerRetryTime = 1200.0;
		if (dataManager.getRecHasData("serverretryidle")!=0 && dataManager.getRecDouble("serverretryidle")>0.2)
		{
			currentServerRetryTime = dataManager.getRecDouble("serverretryidle")*1000.0;
		}
		timeToQueryServerAgain = System.currentTimeMillis() + currentServerRetryTime;
	}

	/**
	 * This is the main worker -- which uses the data records across the application to
	 * query the server.
	 * @param async			false to post data to the bump server in a blocking fashion, true to
	 * 						just kick it off immediately.
	 */
	public void sendBumpDataToServer(boolean async) 
	{
		dataManager.setRecDouble("handsettime",(System.currentTimeMillis()/1000.0));
		
		if (!saidGoodbye) {
			// On goodbye the deadline is cleared once so the goodbye post goes out now; afterwards
			// saidGoodbye blocks every further call.
			if (dataManager.getRecInt("goodbye")==1) {
				saidGoodbye = true;				
				timeToQueryServerAgain = System.currentTimeMillis() - 1;				
			}
			
			if (dataManager.getRecInt("hello")==1) {
			}

			// The goodbye post is sent even while another transfer is outstanding.
			if (transferInProgress == 0 || saidGoodbye) {
				if (dataManager.getRecHasData("servername")!=0) {
					// skip until the retry time has passed. usual case.
					if (timeToQueryServerAgain > System.currentTimeMillis()) {
						return;
					}

					byte[] postPayload = dataManager.createPostPayloadFromRecords(true);
					// The next deadline counts from the send, not from the reply.
					timeToQueryServerAgain = System.currentTimeMillis() + currentServerRetryTime;

					AsyncHttpJob serverCommsJob = new AsyncHttpJob(dataManager.getRecString("servername"), 60000,false,this);
					serverCommsJob.setJobTag("server_comms_job");
					serverCommsJob.setRequestBody(postPayload);
					serverCommsJob.setPostBoundary("B879ah3wiuh");

					// Only the async path marks a transfer in progress; the blocking path leaves
					// the flag as it was.
					if (async) {
					  transferInProgress = 1;
					  AsyncHttpQueue.getInstance().submitJob(serverCommsJob);
					} else {
						try {
							AndroidHttpImpl syncRequest = new AndroidHttpImpl();
							syncRequest.doRequest(serverCommsJob);
						} catch (Exception e) {
							// Failures of the blocking request are only printed.
							e.printStackTrace();
						}
					}
				} else { // let's ask the server for address and time.
					// reset the query count so that latency is renegotiated.
					successful_server_queries = 0;
          // Set before submitting, so heartbeat ticks do not issue a second hello while this one
          // is pending; both callbacks clear it.
          transferInProgress = 1;
					// GPS fields are added only when "gpsnew" has data, each formatted to three
					// decimals, so 12.34567 is sent as "12.346".
					String serverNameRequestString = serverAddressQueryURL
							+ "?hello=1&time=1"
							+ "&bumpid=" + dataManager.getRecString("bumpid")
							+ "&bumpversion=" + dataManager.getHardwareAdapter().getBuildVersion()
							+ "&locale=" + dataManager.getHardwareAdapter().getLocale()							
							+ ((dataManager.getRecHasData("gpsnew")!=0)? ("&gpslong=" + StringUtil.format(dataManager.getRecDouble("gpslong"))) : "") 
							+ ((dataManager.getRecHasData("gpsnew")!=0)? ("&gpslat=" + StringUtil.format(dataManager.getRecDouble("gpslat"))) : "") 
							+ ((dataManager.getRecHasData("gpsnew")!=0)? ("&gpsaccuracy=" + StringUtil.format(dataManager.getRecDouble("gpsaccuracy"))) : "") 
							+ "&timezone=" + dataManager.getHardwareAdapter().getTimeZone();
					AsyncHttpJob serverNameRequestJob = new AsyncHttpJob(
							serverNameRequestString,
							6000,
							false, this);
					serverNameRequestJob.setJobTag("server_name_request_job");

					AsyncHttpQueue.getInstance().submitJob(serverNameRequestJob);
				}
			}
		}
	}

	/**
	 * Runs on the heartbeat timer thread.
	 */
	public void ipHeartBeatRun() {
		sendBumpDataToServer(true);

	}
	/**
	 * this sets up the timer that makes the heartbeat to the server.
	 */
	public void networkOn() 
	{
    if (ipHeartbeatTimer!=null)
		{
			ipHeartbeatTimer.cancel();
			ipHeartbeatTimer = null;
		}
		// Any earlier timer is cancelled first so only one heartbeat runs. The first tick fires at
		// once, then every IP_HEARTBEAT ms (500).
		ipHeartbeatTimer = new Timer();

     TimerTask heartbeattask = new TimerTask()
		{
			@Override
			public void run()
			{
				// Skipped while a transfer is outstanding; the retry deadline throttles the
				// remaining ticks.
				if (transferInProgress==0)
				{
					ipHeartBeatRun();										
				}
			}
		};
		// At a fixed rate, ticks delayed by a slow run are executed back to back to catch up.
		ipHeartbeatTimer.scheduleAtFixedRate(heartbeattask, 0, (long)IP_HEARTBEAT);		
  }



	public void networkOff()
	{
		if(ipHeartbeatTimer!=null)
		{
			ipHeartbeatTimer.cancel();
			ipHeartbeatTimer = null;		
		}				
		AsyncHttpQueue.getInstance().shutDown();
		setNetworkAvailable(false);
	}

	// force an immediate query to the server.
	public void networkFlush()
	{
		// A transfer already in progress still suppresses this post.
		didFlush = true;
    timeToQueryServerAgain = System.currentTimeMillis() - 1;
		sendBumpDataToServer(true);
	}

	/** 
	 * sets the counter of successful server queries back to zero,
	 * ensuring that the next successful server query initiates renegotiation
	 * of latency.
	 */
	public void reestablishLatency()
	{
		successful_server_queries = 0;
	}

	// INFORMATIONAL METHODS
	public int getReceivedBytes()
	{
		return receivedBytes;
	}

	public int getSentBytes()
	{
		return sentBytes;
	}

	public int getTransferInProgress()
	{
		return transferInProgress;
	}

	public boolean getNetworkAvailable()
	{
		return networkAvailable; 
	}

	/**
	 * The listener is told only of real changes, so repeating the same value is silent.
	 */
	private void setNetworkAvailable(boolean network_available)
	{
		if (networkAvailable != network_available)
		{
			networkAvailable = network_available;
			if(ipCommsListener!=null)
			{
				ipCommsListener.internetCommsNetworkAvailabilityChange(network_available);
			}
		}
	}

	// the server name is cleared -- will force request for new server from bump server, 
	// and renegotiation of latency time
	@Override
	public void asyncFailureForUrl(HttpJob job, Exception exception) {
		dataManager.setRecString("servername","");
		dataManager.setRecHasData("servername",0);
		successful_server_queries = 0;
		setNetworkAvailable(false);
		// Clearing the flag lets the next heartbeat retry, this time through the server-name
		// request.
		transferInProgress = 0;
	}

	public Object downloadLock;
	/**
	 * Request bodies of this many bytes or more are left out of latency measurement.
	 */
	private static final int SMALL_PAYLOAD = 900;
	/**
	 * Caps the first allocation, so a large declared field size is only allocated as data actually
	 * arrives.
	 */
	private static final int READ_CHUNK = 8192;
	
	
	 /**
	   * read in the next field from the stream. we need this to get a chunk of n
	   *  bytes of binary data from the stream no matter how long that takes.
	   *  useful for the binary serialization and deserialization.
	   * 
	   * @return the bytes read
	   */
	  public byte[] readNextFieldFromReader(InputStream in, int fieldSize) {

	    if (fieldSize < 0) {
	      throw new IllegalArgumentException("negative field size: " + fieldSize);
	    }

	    // the buffer grows as data arrives, up to the requested field size.
	    byte[] buffer = new byte[Math.min(fieldSize, READ_CHUNK)];
	    
	    int totalRead = 0;
	    int read;
	    try {
	      while (totalRead < fieldSize) {
	        if (totalRead == buffer.length) {
	          // Doubling is done in long to avoid int overflow. For fieldSize 20000 the buffer
	          // grows 8192, 16384, 20000.
	          int newLength = (int) Math.min((long) fieldSize, (long) buffer.length * 2);
	          buffer = Arrays.copyOf(buffer, newLength);
	        }
	        read = in.read(buffer, totalRead, buffer.length - totalRead);
	        // End of stream, like any exception from the stream, ends the read early with what has
	        // arrived.
	        if (read < 0) {
	          break;
	        }
	        totalRead += read;
	      }
	    } catch (Exception e) {
	    }

	    // Callers can get fewer than fieldSize bytes; fieldSize 0 gives an empty array.
	    if (totalRead < buffer.length) {
	      buffer = Arrays.copyOf(buffer, totalRead);
	    }
	    return buffer;
	  }

	/**
	 * Keeps the tightest bounds, in seconds, on server clock minus handset clock. Sent at 100.0,
	 * received at 100.4, server stamp 150.2: maxoffset 50.2, minoffset 49.8. The first query after
	 * a reset takes both bounds outright.
	 */
	private void computeLatency(double latencyQueryStartTime)
	{
		successful_server_queries++;

		double receiveTime = System.currentTimeMillis()/1000.0;
		double serverTime = dataManager.getRecDouble("servertime");
		double maxoffset = serverTime - latencyQueryStartTime;
		double minoffset = serverTime - receiveTime;
		// A higher minimum or lower maximum narrows the window. After more than 10 queries, a
		// bound that would cut the window by more than half restarts negotiation instead of being
		// stored.
		if (minoffset>dataManager.getRecDouble("minoffset") || successful_server_queries==1) {
			if (successful_server_queries>10 && (dataManager.getRecDouble("maxoffset") - minoffset < (dataManager.getRecDouble("maxoffset") - dataManager.getRecDouble("minoffset"))*.5)) {
				successful_server_queries=0;
			} else {
				dataManager.setRecDouble("minoffset",minoffset);
				dataManager.setRecSendStatus("minoffset",1);
				dataManager.setRecSendStatus("maxoffset",1);
			}
		}
		if (maxoffset<dataManager.getRecDouble("maxoffset") || successful_server_queries==1) {
			if (successful_server_queries>10 && (maxoffset - dataManager.getRecDouble("minoffset") < (dataManager.getRecDouble("maxoffset") - dataManager.getRecDouble("minoffset"))*.5)) {
				successful_server_queries=0;
			} else {
				dataManager.setRecDouble("maxoffset",maxoffset);
				dataManager.setRecSendStatus("minoffset",1);
				dataManager.setRecSendStatus("maxoffset",1);
			}
		}
		// Crossed bounds restart negotiation.
		if (dataManager.getRecDouble("maxoffset") - dataManager.getRecDouble("minoffset") < 0) {
			successful_server_queries = 0;
		}
	}
	/**
	 * Deals with (1) when this async http request finishes successfully, and
	 * (2) parsing the bump format out of the response datastream.
	 */
	@Override
	public void asyncSuccessForUrl(HttpJob job, InputStream inputStream) {
		// Responses are handled one at a time because both job kinds write the shared records.
		synchronized (downloadLock) {
			try {
				if (didFlush)
				{
					didFlush = false;

				}
				if (job.getJobTag() == "server_name_request_job") {	// server name request
					String line = HttpUtil.getStringFromStream(inputStream);
					// The body is "name" or "name,time"; the time is in seconds, like handset
					// time.
					String[] serverVars = StringUtil.split(line.trim(), ",");

					if (serverVars.length > 0) {
						String servername = serverVars[0];
						dataManager.setRecString("servername",servername);
						dataManager.setRecHasData("servername",1);
						if (serverVars.length > 1) {
							String servertime = serverVars[1];
							dataManager.setRecDouble("servertime",Double.parseDouble(servertime));
							dataManager.setRecHasData("servertime",1);
						}
					}	

					boolean delay_meas_valid = true;
					if(job.getRequestBody()!=null && (job.getRequestBody().length >= SMALL_PAYLOAD))
					{
						delay_meas_valid = false;
					}

					double jobStartTime = job.getJobStartTime()/1000.0;

					if (delay_meas_valid) {
						computeLatency(jobStartTime);
					}
					// Deadline set to now so the post made below is not held back.
					timeToQueryServerAgain = System.currentTimeMillis();

					// finally, reset the successful server query counter.
					successful_server_queries = 0;

					// flag the hello and identifying records for the next post.
					dataManager.setRecInt("hello",1);
					dataManager.setRecSendStatus("hello",1);
					dataManager.setRecSendStatus("bumpid",1);
					dataManager.setRecSendStatus("hardwareid",1);
					dataManager.setRecSendStatus("bumpversion",1);
					dataManager.setRecSendStatus("osid",1);

					if (dataManager.getRecHasData("starttime")!=0) {
						dataManager.setRecSendStatus("starttime",1);
					}
					if (dataManager.getRecHasData("myname")!=0) {
						dataManager.setRecSendStatus("myname",1);
					}
					if (dataManager.getRecHasData("gpstime")!=0) {
						dataManager.setRecSendStatus("gpstime",1);
					}
					if (dataManager.getRecHasData("gpsnew")!=0) {
						dataManager.setRecSendStatus("gpsnew",1);
					}
					if (dataManager.getRecHasData("gpslong")!=0) {
						dataManager.setRecSendStatus("gpslong",1);
					}
					if (dataManager.getRecHasData("gpslat")!=0) {
						dataManager.setRecSendStatus("gpslat",1);
					}
					if (dataManager.getRecHasData("gpsaccuracy")!=0) {
						dataManager.setRecSendStatus("gpsaccuracy",1);
					}

					// now mark transfer done and start the content query.

					transferInProgress = 0;

          // Must follow clearing transferInProgress, or the post would be skipped.
          sendBumpDataToServer(true);

				} else if (job.getJobTag() == "server_comms_job") {  // server response to post-data request.
					// Layout: 2-byte tag "AA", 8 ASCII digits giving the header length, one
					// separator byte, the header (length minus 1 bytes), one separator byte, then
					// field bodies in header order. A 7-byte header "a,3;b,5" comes with length
					// "00000008".
					String headerTag = "";

					// read the UTF header tag. fixed portion of header is always 2 chars long.
					int headerTagLen = 2;

					byte[] buf;
					buf = readNextFieldFromReader(inputStream,headerTagLen);
					headerTag = new String(buf,"UTF-8");
					
					// make sure this is the expected response. if not, retry the post;
					// after repeated bad headers, zero out the server name.
					if (!headerTag.equals("AA")) {
						badServerHeader++;
						if (badServerHeader >= 3) {
							// zero out the server name; go back to initial state.
							dataManager.setRecString("servername","");
							dataManager.setRecHasData("servername",0);
							// the next query will be going to the server name server.
	            successful_server_queries = 0;
							transferInProgress = 0;
						} else {
							// just re-try the http post right now.
							AsyncHttpQueue.getInstance().submitJob((AsyncHttpJob)job);
						}
					} else { 
					  badServerHeader = 0;
						// next read 8 bytes -- this is the header length. we need it.
						int headerLenLen = 8;
						int headerLenVal = 0;

						buf = readNextFieldFromReader(inputStream,headerLenLen);
						// Leading zeros parse fine; non-digits throw and reach the catch block,
						// which clears the transfer flag.
						headerLenVal = Integer.parseInt(new String(buf,"UTF-8"));

						// skip the record separator after the header length.
					  inputStream.skip(1);

						// get the header itself.
						String[] headerfields = null;
						// Length 0 means no records: nothing more is read, availability is left
						// unchanged, and only the transfer flag is cleared.
						if (headerLenVal>0) {
							buf = readNextFieldFromReader(inputStream,(headerLenVal-1));
							String header = new String(buf,"UTF-8");

						  inputStream.skip(1);
							// and split the header for meaning.
							headerfields = StringUtil.split(header,";");
						}

						// finally: assemble up all the records received and put into the datastore!
						if (headerfields!=null) {
							// start the read index here because we have to know the whole length of the header.
							int dataStart = headerTagLen+headerLenLen+1+headerLenVal;
							for (int recordIdx = 0; recordIdx < headerfields.length; recordIdx++) {
								String headerField = headerfields[recordIdx];
								String[] fieldsplit = StringUtil.split(headerField,",");
								// Each entry must be "name,size"; an entry without a comma ends
								// handling through the catch block, and records stored so far
								// stay.
								String fieldname = fieldsplit[0];
								int fieldsize = Integer.parseInt(fieldsplit[1]);

								String fielddata = "";

								// use read loop to get that many bytes.
								buf = readNextFieldFromReader(inputStream,fieldsize);
								dataStart += fieldsize;

								BumpDataRecord brec = dataManager.getRecordForName(fieldname);
								if (brec!=null) {
									// types 5 (image) and 4 (binary) keep the raw bytes
									if (! (brec.getBType()==5 || brec.getBType()==4)) {
										fielddata = new String(buf,"UTF-8");
									}

									// specifically block bumpid being set here; it is ONLY set locally.
									if (!brec.getRecName().equals("bumpid")) {

									// Types 1 to 3 are parsed from UTF-8 text; a malformed number
									// aborts the remaining fields.
									if (brec.getBType() == 1) // int
									{
										brec.setNumint(Integer.parseInt(fielddata));
										brec.setHasdata(1);
										brec.setGetstatus(1);
									}
									if (brec.bType == 2) // double
									{
										brec.setNum(Double.parseDouble(fielddata));
										brec.setHasdata(1);
										brec.setGetstatus(1);
									}
									if (brec.bType == 3) // string
									{
										brec.setString_data(fielddata);
										brec.setHasdata(1);
										brec.setGetstatus(1);
									}
									if (brec.bType == 5) { // image
										brec.image_data = buf;
										brec.setHasdata(1);
										brec.setGetstatus(1);
									}
									if (brec.bType == 4) { // binary
										brec.setBin_data(buf);
										brec.setHasdata(1);
										brec.setGetstatus(1);
									}
									}
								}
							}

							// Measured after the fields are stored, so a servertime sent in this
							// response is used.
							boolean delay_meas_valid = true;
							if(job.getRequestBody()!=null && (job.getRequestBody().length >= SMALL_PAYLOAD))
							{
								delay_meas_valid = false;
							}

							double jobStartTime = job.getJobStartTime()/1000.0;

							if (delay_meas_valid) {
								computeLatency(jobStartTime);
							}

							// Availability is raised only after a response that carried a header.
							setNetworkAvailable(true);

						}
						// mark transfer done
						transferInProgress = 0;
					}

				}
			} catch (Exception ex) {

			  // The flag is cleared so heartbeat ticks resume after a bad response.
			  ex.printStackTrace();
			  transferInProgress = 0;
			  String eMessage = ex.getMessage();
			  if (eMessage == null) {
			    eMessage = "no exception message.";
			  }
			  BumpDataManager.getInstance().setClientError("InetCom_519:error handling server response -- " + eMessage);
			}

		} // end individual job synchronized block
	}	
	
	/**
	 * The next sendBumpDataToServer posts this immediately and then stops all further polling.
	 */
	public void sayGoodBye()
	{
		dataManager.setRecInt("goodbye",1);
		dataManager.setRecSendStatus("goodbye",1);
	}
	
	/**
	 * A new listener is told the current availability straight away.
	 */
	public void setInternetCommsListener(InternetCommsListener listener)
	{
		ipCommsListener = listener;
		if (ipCommsListener != null)
		{
			ipCommsListener.internetCommsNetworkAvailabilityChange(networkAvailable);
		}
	}	

}
