package com.bumptech.bumpapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Object that manages all the data required to send to the server.
 */
class BumpDataManager implements BumpDataManagerListener {

	private static final double COMMSTIMEOUT_DEFAULT = (double) 45.0;
	private static final double SOLOBUMPTIMEOUT_DEFAULT = (double) 7.0;
	private static final double NETWORKBUSYTIMEOUT_DEFAULT = (double) 7.0;
	private static String BUMPVERSION;
	private Hashtable<String,BumpDataRecord> bump_records = new Hashtable<String,BumpDataRecord>();
	private static BumpDataManager _instance = null;
	private Hashtable<String,Vector<BumpDataManagerListener>> record_listeners = new Hashtable<String,Vector<BumpDataManagerListener>>();
	private AndroidHardwareAdapter hardwareAdapter;

	/**
	 * construct the core bump api data manager
	 */
	public BumpDataManager() {
		createBumpData();
	}
	
	/**
	 * Get an instance of the core BumpAPI Data Manager.
	 * @return The instance of BumpAPI
	 */
	public static BumpDataManager getInstance() {
		// Creates the shared instance on the first call only. Later calls return that same object
		// until getFreshInstance replaces it.
		if(_instance == null) { _instance = new BumpDataManager(); }
		return(_instance);
	}
	
	public static BumpDataManager getFreshInstance() {
		// Replaces the shared instance with a new one that has default records and no listeners.
		// Callers still holding the old instance keep using it.
		_instance = new BumpDataManager(); 
		return(_instance);
	}
	
	/**
	 * Add a listener to a data record in the BumpAPI Data Manager.
	 * @param recordKey String that uniquely identifies this record
	 * @param listener The listener who is notified when the data is updated
	 */
	public void addRecListeners(String recordKey, BumpDataManagerListener listener) {
		// Listeners are kept per key in registration order, and the same listener can be added
		// more than once, in which case it is notified once per registration.
		Vector<BumpDataManagerListener> listeners = record_listeners.get(recordKey);
		if(listeners == null) { 
			listeners = new Vector<BumpDataManagerListener>();
			listeners.add(listener);
			record_listeners.put(recordKey, listeners);
		} else {
			listeners.add(listener);
		}
	}
	
	public void removeRecListener(String recordKey, BumpDataManagerListener listener) {
		Vector<BumpDataManagerListener> listeners = record_listeners.get(recordKey);
		if(listeners != null) {
			listeners.remove(listener);
		}
	}


	public void clearRecListeners() {
		record_listeners.clear();
	}
	
	/**
	 * Create a bump data record
	 * @param recKey - The record to add
	 * @param recType - The record type - String, int, double or Bitmap
	 * @param doesPersist - 1 if the record is persistent, 0 otherwise
	 */
	private void addBumpRec(String recKey, int recType, int doesPersist) {
		BumpDataRecord newRec = new BumpDataRecord();
		// Must be set before any data setter below runs, because each data setter calls
		// updateListener.recordUpdated and would throw on a null listener.
		newRec.updateListener = this;
		
		newRec.setRecName(recKey);
		// Every setter below that stores data also notifies listeners for recKey; during
		// construction no listeners are registered yet, so these calls reach nobody.
		newRec.setSendstatus(0); // Make sure this is false until we populate
		newRec.setGetstatus(0); // set this to false until we populate
		newRec.setBin_data(null);  
		newRec.setImage_data(null);
		newRec.setString_data("");
		newRec.setNum(0);
		newRec.setNumint(0);
		newRec.setBType(recType);
		// Storing the initial values does not mark the record as holding data; hasdata stays 0
		// until a caller sets it explicitly.
		newRec.setHasdata(0); // make sure we never use uninitialised data
		newRec.setPersistent(doesPersist);
		
		// A repeated key replaces the earlier record, and the earlier record's values are lost.
		bump_records.put(recKey,newRec);
	}

	
	/**
	 * Creates the data records
	 */
	private void createBumpData() {
		
		// Keys must match the names used by the accessors and payload code, because unknown keys
		// are ignored by setters and return sentinel values from getters. The third argument marks
		// the record as persistent (1) or per-session (0).
		addBumpRec("error",BumpDataRecord.BT_STRING,0);
		
		// Required stuff goes here
		addBumpRec("bumpid",BumpDataRecord.BT_STRING,0);
		addBumpRec("bumpversion",BumpDataRecord.BT_STRING,0);
		
		addBumpRec("handsettime",BumpDataRecord.BT_DOUBLE,0);
		addBumpRec("starttime",BumpDataRecord.BT_DOUBLE,0);
		
		addBumpRec("iconfirm",BumpDataRecord.BT_INT, 0);
		addBumpRec("myname",BumpDataRecord.BT_STRING, 1);
		addBumpRec("othername",BumpDataRecord.BT_STRING, 0);
		addBumpRec("hardwareid",BumpDataRecord.BT_STRING, 0);
		addBumpRec("osid",BumpDataRecord.BT_STRING, 0);
		addBumpRec("minoffset",BumpDataRecord.BT_DOUBLE, 0);
		addBumpRec("maxoffset",BumpDataRecord.BT_DOUBLE, 0);
		addBumpRec("servertime",BumpDataRecord.BT_DOUBLE, 0);
		addBumpRec("bumpstamp",BumpDataRecord.BT_STRING, 0);
		addBumpRec("bumpstreamreq",BumpDataRecord.BT_INT, 0);
		addBumpRec("bumpstream",BumpDataRecord.BT_STRING, 0);
		addBumpRec("bumptimes",BumpDataRecord.BT_STRING, 0);
		addBumpRec("bumpdetail",BumpDataRecord.BT_STRING, 0);
		addBumpRec("iphandset",BumpDataRecord.BT_STRING, 0);
		addBumpRec("servername",BumpDataRecord.BT_STRING, 0);
		addBumpRec("servernameka",BumpDataRecord.BT_STRING, 0);
		addBumpRec("gpslong",BumpDataRecord.BT_DOUBLE, 1);
		addBumpRec("gpslat",BumpDataRecord.BT_DOUBLE, 1);
		addBumpRec("gpsaccuracy",BumpDataRecord.BT_DOUBLE, 1);
		addBumpRec("gpstime",BumpDataRecord.BT_DOUBLE, 1);
		addBumpRec("gpsnew",BumpDataRecord.BT_INT, 0);
		
		addBumpRec("serverretryidle",BumpDataRecord.BT_DOUBLE, 1);
		addBumpRec("serverretryactive",BumpDataRecord.BT_DOUBLE, 1);
		addBumpRec("commstimeout",BumpDataRecord.BT_DOUBLE, 1);
		addBumpRec("solobumptimeout",BumpDataRecord.BT_DOUBLE, 1);
		addBumpRec("networkbusytimeout",BumpDataRecord.BT_DOUBLE, 1);
		
		addBumpRec("accelpretime",BumpDataRecord.BT_DOUBLE,1);
		addBumpRec("accelprethresh",BumpDataRecord.BT_DOUBLE,1);
		addBumpRec("accelbumpthresh1",BumpDataRecord.BT_DOUBLE,1);
		addBumpRec("accelbumpthresh2",BumpDataRecord.BT_DOUBLE,1);
		
		addBumpRec("hello",BumpDataRecord.BT_INT, 0);
		addBumpRec("firsthello",BumpDataRecord.BT_INT, 0);
		addBumpRec("goodbye",BumpDataRecord.BT_INT, 0);
		
		addBumpRec("appstatus",BumpDataRecord.BT_INT, 0);
		addBumpRec("bumpmatched",BumpDataRecord.BT_INT, 0);
		addBumpRec("bt_bumpmatched",BumpDataRecord.BT_INT, 0);
		addBumpRec("againmessage",BumpDataRecord.BT_STRING, 0);
		addBumpRec("bt_againmessage",BumpDataRecord.BT_STRING, 0);
		addBumpRec("otheruserconfirms",BumpDataRecord.BT_INT, 0);
		addBumpRec("mydatadone",BumpDataRecord.BT_INT, 0);
		addBumpRec("otherdatadone",BumpDataRecord.BT_INT, 0);
		addBumpRec("servermessage",BumpDataRecord.BT_STRING, 0); // message sent from the server at any time
		addBumpRec("requestdata",BumpDataRecord.BT_STRING, 0);
		addBumpRec("serverretryonce",BumpDataRecord.BT_DOUBLE, 0);
		
		addBumpRec("smsrequest",BumpDataRecord.BT_STRING, 0);
		
		addBumpRec("mymodeproposed",BumpDataRecord.BT_INT, 0);
		addBumpRec("mymode",BumpDataRecord.BT_INT, 0);
		addBumpRec("mymodemeta",BumpDataRecord.BT_STRING, 0);
		addBumpRec("othermode",BumpDataRecord.BT_INT, 0);
		addBumpRec("othermodemeta",BumpDataRecord.BT_STRING, 0);
		
		addBumpRec("apikey",BumpDataRecord.BT_STRING,0);
		addBumpRec("apiauthresponse",BumpDataRecord.BT_STRING,0);
		addBumpRec("apiauthmessage",BumpDataRecord.BT_STRING,0);
		
		addBumpRec("bumpsensitivity",BumpDataRecord.BT_DOUBLE,0);
	}
	
	/**
	 * Set default values of the data used by the ServiceController
	 * Note: This can be used to set sensible defaults that any client implementation might like to know
	 */
	public void initializeSessionData() {

			// Nothing is initialised until setHardwareAdapter has been called.
			if(hardwareAdapter != null ) {
				// These are always set for each session
				this.setRecString("hardwareid", hardwareAdapter.getHardwareID());
				// BUMPVERSION is static and is set by setHardwareAdapter, so it holds the version
				// from the most recently supplied adapter.
				this.setRecString("bumpversion",BUMPVERSION);
				this.setRecString("osid", hardwareAdapter.getOSName() + "," + hardwareAdapter.getOSVersion());
				this.setRecInt("gpsnew", 0);
				this.setRecInt("otheruserconfirms", -1);
				this.clearRecData("goodbye");
				this.setRecString("againmessage","");
				this.clearRecData("servername");
				
				// use a default name if none is set
				if(this.getRecHasData("myname") == 0) {
					this.setRecHasData("myname", 1);
					this.setRecString("myname","Nobody");
				}
				
				// Get a unique installation ID if there isn't one yet
				if(this.getRecHasData("bumpid") == 0) {
					this.setRecString("bumpid",hardwareAdapter.getDeviceUID());
				}
				if(this.getRecHasData("bumpstreamreq") == 0) {
					this.setRecInt("bumpstreamreq", 0);
				}
				// Set the handset info to unknown if we don't know what it is
				if(this.getRecHasData("iphandset") == 0) {
					this.setRecString("iphandset","unknown");
				}
				// Set the server interval time defaults
				// (Values above 15 seconds are treated as invalid.)
				if((this.getRecHasData("serverretryactive") == 0) || (this.getRecDouble("serverretryactive")> 15.0 )){
					this.setRecDouble("serverretryactive", (double) 0.8);
				}
				if((this.getRecHasData("serverretryidle") == 0) || (this.getRecDouble("serverretryidle")> 15.0 )){
					this.setRecDouble("serverretryidle", (double) 1.2);
				} 
				// Timeouts for when we hear nothing from the other phone
				if ((this.getRecHasData("commstimeout") == 0) || (this.getRecDouble("commstimeout") >90.0) || (this.getRecDouble("commstimeout") < 8.0)) {
					this.setRecDouble("commstimeout", COMMSTIMEOUT_DEFAULT);
				}
				// Only a lower bound applies here, so any value of 3 s or more is kept, however
				// large; below that it becomes 7 s.
				if ((this.getRecHasData("solobumptimeout") == 0) || (this.getRecDouble("solobumptimeout") < 3.0)) {
					this.setRecDouble("solobumptimeout", SOLOBUMPTIMEOUT_DEFAULT);
				}
				if ((this.getRecHasData("networkbusytimeout") == 0) || (this.getRecDouble("networkbusytimeout") < 3.0)) {
					this.setRecDouble("networkbusytimeout",NETWORKBUSYTIMEOUT_DEFAULT);
				}
				// Set accel time params for both devices
				if (this.getRecHasData("accelpretime") == 0) {
					this.setRecDouble("accelpretime",(double) 0.2);
				}
				if (this.getRecHasData("accelprethresh") == 0) {
					this.setRecDouble("accelprethresh",(double) 0.07);
				}
				if (this.getRecHasData("accelbumpthresh1") == 0) {
					this.setRecDouble("accelbumpthresh1",(double) 1.0);
				}
				if (this.getRecHasData("accelbumpthresh2") == 0) {
					this.setRecDouble("accelbumpthresh2",(double) 1.6);
				}
			}
	}



	/**
	 * Always returns true. Listeners are notified in the order they were registered, and a key
	 * with no listeners is a no-op.
	 */
	public boolean recordUpdated(String record) {
		// pass the update to all our listeners
		Vector<BumpDataManagerListener> listeners = record_listeners.get(record);
		  if (listeners != null) {
		    for (int i=0; i<listeners.size(); i++) {
				listeners.get(i).recordUpdated(record);
		    }
		  }
		return true;
	}


	/**
	 * Getter/Setter methods for data records
	 */
	
	public AndroidHardwareAdapter getHardwareAdapter() {
		return this.hardwareAdapter;
	}
	/**
	 * Must not be passed null: the adapter is dereferenced immediately to read the build version.
	 */
	public void setHardwareAdapter(AndroidHardwareAdapter hardwareAdapter) {
		this.hardwareAdapter = hardwareAdapter;
		BUMPVERSION = hardwareAdapter.getBuildVersion();
	}
	
	public void setRecSendStatus(String recordKey, int sendStatus) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.setSendstatus(sendStatus);
		} 
	}
	
	public void setRecGetStatus(String recordKey, int getStatus) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.setGetstatus(getStatus);
		} 
	}
	
	public int getRecSendStatus(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			return(dataRecord.getSendstatus());
		} else {
			// Unknown keys yield -1 here and in the other int and double getters; callers must not
			// confuse this with a stored -1, such as otheruserconfirms.
			return(-1);
		}
	}
	
	public int getRecGetStatus(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			return(dataRecord.getGetstatus());
		} else {
			return(-1);	
		}
	}
	
	public void setRecDouble(String recordKey, double doubleVal) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.setNum(doubleVal);
		} 
	}
	public double getRecDouble(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			return(dataRecord.getNum());
		} else {
			return(-1.0);
		}
	}
	
	public void setRecInt(String recordKey, int intVal) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.setNumint(intVal);
		} 
	}
	public int getRecInt(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			return(dataRecord.getNumint());
		} else {
			return(-1);
		}
	}
	
	public void setRecString(String recordKey, String stringVal) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.setString_data(stringVal);
		} 
	}
	public String getRecString(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			return(dataRecord.getString_data());
		} else {
			// Unknown keys return "", but a known record cleared by clearData returns null.
			return("");
		}
	}

	
	public void setRecImage(String recordKey, byte[] imageData) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.setImage_data(imageData);
		} 
	}
	public byte[] getRecImage(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			return(dataRecord.getImage_data());
		} else {
			return(null);
		}
	}
	public void removeRecImage(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.setImage_data(null);
		} 
	}
	
	public void setRecData(String recordKey, byte[] data) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.setBin_data(data);
		} 
	}
	public byte[] getRecData(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			return(dataRecord.getBin_data());
		} else {
			return(null);
		}
	}
	public void removeRecData(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.setBin_data(null);
		} 
	}
	
	public void setRecHasData(String recordKey, int hasData) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.setHasdata(hasData);
		} 
	}
	
	public int getRecHasData(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			return(dataRecord.getHasdata());
		} else {
			// An unknown key returns -1, which is nonzero, so a "== 0" check treats a missing
			// record as already holding data.
			return(-1);
		}
	}
	
	public void setRecPersistant(String recordKey, int isPersistant) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.setPersistent(isPersistant);
		} 
	}
	
	public int getRecPersistant(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			return(dataRecord.getPersistent());
		} else {
			return(-1);
		}
	}
	
	public void setRecBType(String recordKey, int bType) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.setBType(bType);
		} 
	}
	
	public int getRecBType(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			return(dataRecord.getBType());
		} else {
			// Unknown keys report BT_NONE, which matches no branch in the payload builder.
			return(BumpDataRecord.BT_NONE);
		}
	}
	
	// Clear one particular data record
	public void clearRecData(String recordKey) {
		BumpDataRecord dataRecord = bump_records.get(recordKey);
		if(dataRecord != null) {
			dataRecord.clearData();
		}
	}


	
	/**
	 * Walks through all the data records that are ready to be sent to the server, and returns them
	 * as a post payload
	 * @param markRecordsAsSent if true, indicates that these records are sent, and should not be sent next time
	 * @return byte array to use for the post payload
	 */
	public byte[] createPostPayloadFromRecords(boolean markRecordsAsSent) {
		// Walk through the records and build a POST structure
		ByteArrayOutputStream postPayloadBuffer = new ByteArrayOutputStream();
		
	    // Hashtable enumeration order is unspecified, so parts appear in the payload in no fixed
	    // order; the receiver must look fields up by name.
	    Enumeration<String> e = bump_records.keys();
	    while(e.hasMoreElements()) {
	      Object key = e.nextElement();
	      BumpDataRecord brec = bump_records.get(key);
	      
	      byte[] myData = null;

	      // The error record is flagged here when it holds data, written like any flagged record,
	      // and cleared after the loop.
	      if(brec.recName.equals("error")) {
	    	if(brec.hasdata != 0) {
			brec.sendstatus = 1;
		    }
	      }
	      if((brec.sendstatus == 1) || (brec.recName.equals("bumpid")) || (brec.recName.equals("bumpversion")) || (brec.recName.equals("handsettime"))) {
	    	// Add the data record to the transmit string
	    	if (brec.bType == BumpDataRecord.BT_INT) {
	    		try {
					myData = (Integer.toString(brec.numint)).getBytes("UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
	    	}
	    	if (brec.bType == BumpDataRecord.BT_DOUBLE) {
	    		try {
	    			myData = ((StringUtil.format(brec.num)).getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
	    	if (brec.bType == BumpDataRecord.BT_STRING) {
	    		try {
					if(brec.string_data != null) {
						myData = (brec.string_data).getBytes("UTF-8");
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
	    	if (brec.bType == BumpDataRecord.BT_IMAGE) {
	    		myData = brec.image_data;
			}
	    	if (brec.bType == BumpDataRecord.BT_DATA) {
	    		myData = brec.bin_data;
			}
	    	
	    	// ok now we have the data, lets write it to the stream
	    	if (myData != null && myData.length > 0) {
		    	// Each part is a multipart/form-data section: a CRLF, the boundary line, the
		    	// Content-Disposition header naming the record, a blank line, then the raw bytes.
		    	// No closing boundary is written after the last part.
		    	String postBoundStr = "\r\n--B879ah3wiuh\r\n";
		    	String contentDispStr = "Content-Disposition: form-data; name=\""+brec.recName+"\"\r\n\r\n";
		    	
				try {
					postPayloadBuffer.write(postBoundStr.getBytes("UTF-8"));
			    	postPayloadBuffer.write(contentDispStr.getBytes("UTF-8"));
			    	postPayloadBuffer.write(myData);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}


	    	}

	      }

	      // When marking records as sent, the send flag is reset on every record, including ones
	      // that were skipped or had no data.
	      if(markRecordsAsSent != false) {
	    	// we have sent or not, dump the flag
	 		brec.setSendstatus(0);
	 	  }
	      
	    }
	    
		// and clear out all the data from the error object
		this.clearRecData("error");

		return postPayloadBuffer.toByteArray();

	}
	
	/**
	 * Returns null for an unknown name. The record returned is the live object, so changes to it
	 * affect this manager directly.
	 */
	public BumpDataRecord getRecordForName(String fieldname) {
		return((BumpDataRecord) bump_records.get(fieldname));
	}

	/** 
	 * Call this to flag error data back to server
	 * @param customInfo Info to add to the error message
	 */
	public void setClientError(String customInfo) {
		// Generate an error and flag to send
		StringBuffer errorBuff = new StringBuffer();
		// Builds query-style text such as
		// "bumpversion=1.0&osid=Android,2.1&hardwareid=abc&err=timeout". Values are appended as
		// they are, without escaping "&" or "=".
		errorBuff.append("bumpversion=");
		errorBuff.append(getRecString("bumpversion"));
		errorBuff.append("&");
		errorBuff.append("osid="); 
		errorBuff.append(getRecString("osid"));
		errorBuff.append("&");
		errorBuff.append("hardwareid=");
		errorBuff.append(getRecString("hardwareid"));
		errorBuff.append("&");
		errorBuff.append("err=");
		errorBuff.append(customInfo);
		setRecString("error", errorBuff.toString());
		// Both the send and has-data flags are set; the next payload carries the text and then
		// clears it.
		setRecSendStatus("error", 1); 
		setRecHasData("error", 1);
	}

}
