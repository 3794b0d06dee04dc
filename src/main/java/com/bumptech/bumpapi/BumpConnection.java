package com.bumptech.bumpapi;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.bumptech.bumpapi.http.AsyncHttpJob;
import com.bumptech.bumpapi.http.AsyncHttpQueue;
import com.bumptech.bumpapi.http.HttpJob;
import com.bumptech.bumpapi.http.HttpJobCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Encapsulates all necessary information for exchanging data with another mobile. 
 * 
 * The receiving activities will be notified of new data through the BumpAPIListener callback
 *
 */
public class BumpConnection implements Parcelable, HttpJobCallback {
	private String bumpid;
	private String apikey;
	private String mailboxurl;
	private String otherUserName;
	
	private String session;
	private String otherBumpID;
	private boolean closed;
	/**
	 * The boundary text must match the string passed to setPostBoundary in startLongPoll and send.
	 */
	private final String postboundary = "\r\n--B879ah3wiuh\r\n";
	private AsyncHttpQueue httpQueue;
	private byte[] postheader;
	private static final String GOODBYE_CHUNK = "=+++_>BUMP-GOODBYE-BUMP<_+++=";
	public static final Parcelable.Creator<BumpConnection> CREATOR = new Parcelable.Creator<BumpConnection>() {
		public BumpConnection createFromParcel(Parcel in) { return new BumpConnection(in); }
        public BumpConnection[] newArray(int size) {  return new BumpConnection[size]; }
    };
    
	/**
	 * Reads fields in the same order writeToParcel writes them; reordering either one corrupts the
	 * fields. Only this path builds the HTTP queue and post header, so a connection made with the
	 * public constructor must pass through a parcel before use.
	 */
	private BumpConnection(Parcel in) {
		this.bumpid = in.readString();
		this.apikey = in.readString();
		this.otherUserName = in.readString();		
		this.otherBumpID = in.readString();
		this.session = in.readString();
		this.mailboxurl = in.readString();
        this.closed = false;
        
        httpQueue = AsyncHttpQueue.getInstance();
        updatePostHeader();
	}
	
	
    /**
     * This constructor is public so that the API knows how to construct a BumpConnection, but shouldn't be used in normal operation.
     * 
     * @param bumpId       Your unique Bump ID
     * @param key          The developer API key
     * @param userName	   The name provided by the other user
     * @param otherBumpId  The other user's unique Bump ID
     * @param session 	   Session ID assigned to the Bump Connection
     * @param mailboxUrl   The URL of the messaging server
     */
	public BumpConnection(String bumpId, String key, String userName, String otherBumpId, String session, String mailboxUrl) {
		this.bumpid = bumpId;
		this.apikey = key;
		this.otherUserName = userName;
		this.otherBumpID = otherBumpId;
		this.session = session;
		this.mailboxurl = mailboxUrl;
	}
    
	/**
	 * Part of parcelable 
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Part of parcelable 
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(bumpid);
		out.writeString(apikey);
		out.writeString(otherUserName);
		out.writeString(otherBumpID);
		out.writeString(session);
		out.writeString(mailboxurl);
	}
	
	/**
	 * Builds one multipart part: boundary, then the Content-Disposition line and a blank line,
	 * then the raw data. If a write fails, only what was already written is returned.
	 */
	private byte[] getPostString(String name, byte[] data) {
    	ByteArrayOutputStream rval = new ByteArrayOutputStream();
    	
    	String contentdisp = "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n";
    	
    	try {
    		rval.write(postboundary.getBytes("UTF-8"));
    		rval.write(contentdisp.getBytes("UTF-8"));
    		rval.write(data);
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    	return rval.toByteArray();
	}
	
	/**
	 * Throws NullPointerException if any id is null, for example when "otherbumpid" was missing
	 * from the metadata.
	 */
	private void updatePostHeader() {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
    	try {
    		header.write(getPostString("bumpid", bumpid.getBytes("UTF-8")));
    		header.write(getPostString("otherbumpid", otherBumpID.getBytes("UTF-8")));
    		header.write(getPostString("apikey", apikey.getBytes("UTF-8")));
    		header.write(getPostString("apisession", session.getBytes("UTF-8")));
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    	postheader = header.toByteArray();
	}
	
	/**
	 * Each successful poll response schedules the next one; once the connection is closed, the
	 * next turn shuts the queue down instead.
	 */
	private void startLongPoll() {
		if (closed) {
			// if connect is closed stop polling
			httpQueue.shutDown();
		}
		else {
	    	// 60000 is the request timeout, presumably in milliseconds, and sets how long one poll
	    	// can wait.
	    	AsyncHttpJob apipost = new AsyncHttpJob(mailboxurl, 60000, false, this);
	    	apipost.setJobTag("api_long_poll");
	    	apipost.setRequestBody(postheader);
	    	apipost.setPostBoundary("B879ah3wiuh");
	    	httpQueue.submitJob(apipost);
		}
	}
	
	// Delivers callbacks through a Handler bound to the calling thread
	public void setListener(BumpAPIListener l) {
		setListener(l, new Handler());
	}
	
	/**
	 * Sets the listener and the handler its callbacks are posted to, then starts polling.
	 */
	public void setListener(BumpAPIListener l, Handler handler) {
		listener = l;
		listener_handler = handler;
		startLongPoll();
	}
	
	public String getOtherUserName() {
		return otherUserName;
	}

	/**
	 * Sends data to the other user by uploading it to the messaging server
	 * 
     * @param chunk        The data to be sent
	 */
	public void send(byte[] chunk) {
    	ByteArrayOutputStream payload = new ByteArrayOutputStream();
    	try {
    		payload.write(postheader);
    		payload.write(getPostString("mypayload", chunk));
    		// "nopoll" marks this post as a data upload rather than a poll.
    		payload.write(getPostString("nopoll", new String("1").getBytes("UTF-8")));
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		Log.e("BumpAPI", "Failed to send chunk");
    	}
    	
    	AsyncHttpJob apipost = new AsyncHttpJob(mailboxurl, 60000, false, this);
    	apipost.setJobTag("api_post_data");
    	apipost.setRequestBody(payload.toByteArray());
    	apipost.setPostBoundary("B879ah3wiuh");
    	AsyncHttpQueue.getInstance().submitJob(apipost);
	}
	
	/**
	 * Disconnects from the other user. This action cannot be undone.
	 */
	public void disconnect() {
		try {
			send(GOODBYE_CHUNK.getBytes("ASCII"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (listener != null) {
			listener.bumpDisconnect(BumpDisconnectReason.END_USER_QUIT);
		}
		
		// Closing is set after the goodbye is queued, so the poll cycle stops on its next turn
		// rather than immediately.
		closed = true;
	}
	
	
	/**
	 * Reads exactly size bytes, or returns an empty array if the stream ends early or reading
	 * fails. Callers detect truncation by comparing the length with the requested size.
	 */
	private byte[] readFromStream(InputStream in, int size) {
		if (size <= 0) {
			return new byte[0];
		}
		// Grow the result with the data actually received rather than the announced size
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] chunk = new byte[Math.min(size, 8192)];
		int toread = size;
		do {
				try {
					int read = in.read(chunk, 0, Math.min(chunk.length, toread));
					if (read < 0) {
						return new byte[0];
					}
					buffer.write(chunk, 0, read);
					toread -= read;
				}
				catch(Exception e) {
					e.printStackTrace();
					return new byte[0];
				}
		} while (toread > 0);
		return buffer.toByteArray();
	}
	
	public void asyncSuccessForUrl(HttpJob job, InputStream inputStream) {				
		// Compares references, so it relies on the tag being the same interned literal set in
		// send.
		if (job.getJobTag() == "api_post_data") {
			// we are just confirming the data our app sent was received on the server
			// We don't need the data
		}
		else {
			// A response must start with "AA". The 8-byte decimal length that follows counts the
			// header plus one separator byte that is skipped first.
			int bytes = 2;
			byte[] buf = readFromStream(inputStream, bytes);
			if (!new String(buf).equals("AA")) {
				//check for special return code
				return;
			}
			
			bytes = 8;
			buf = readFromStream(inputStream, bytes);
			int headerLenVal;
			try {
				headerLenVal = Integer.parseInt(new String(buf, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			try {
				inputStream.skip(1);
			} catch (Exception e) {
				e.printStackTrace();
				// If this fails we still might as well try to read the headers
			}
			
			// For example, a length of 00000021 leaves 20 header bytes after the skipped
			// separator.
			bytes = headerLenVal - 1;
			String header = new String(readFromStream(inputStream, bytes));
			
			//parse header
			String[] headerfields = StringUtil.split(header, ";");
			// An empty header means the poll timed out with no data, so polling starts again.
			if (headerfields == null) {
				// No data, we are still in our poll timeout
				// That's ok, we should keep waiting for data
				startLongPoll();
				return;
			}
			
			try {
				inputStream.skip(1);
			}
			catch (Exception e) {
			}
			
			//get object
			for (int i = 0; i < headerfields.length; i++) {
				// Each header field is "name,size", and its bytes follow in order in the body. A
				// malformed, negative or short field ends processing without polling again.
				String[] fieldsplit = StringUtil.split(headerfields[i], ",");
				if (fieldsplit == null || fieldsplit.length < 2) {
					return;
				}
				String field = fieldsplit[0];
				int fieldsize;
				try {
					fieldsize = Integer.parseInt(fieldsplit[1].trim());
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				if (fieldsize < 0) {
					return;
				}
				buf = readFromStream(inputStream, fieldsize);
				if (buf.length != fieldsize) {
					return;
				}
				
				if (field.equals("otherpayload")) {
					try {
						if (new String(buf, "ASCII").equals(GOODBYE_CHUNK)) {
							// Other user disconnected
							// No need to keep polling, they are gone!
							listener_handler.post(new Runnable() {
								public void run() {
									if (listener != null) {
										listener.bumpDisconnect(BumpDisconnectReason.END_OTHER_USER_QUIT);
									}
								}
							});	
							return;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					// Other user sent data
					final byte[] fbuf = buf;
					// With no handler, delivery happens on the HTTP callback thread.
					if (listener_handler != null) {
						listener_handler.post(new Runnable() {
							public void run() {
								if (listener != null) {
									listener.bumpDataReceived(fbuf);
								}
							}
						});
					}
					else if (listener != null) {
						listener.bumpDataReceived(fbuf);
					}
				}
				else if (field.equals("othertimedout")) {
					// Other user has timed out
					// We might as well stop polling, since they are no longer connected
					listener_handler.post(new Runnable() {
						public void run() {
							if (listener != null) {
								listener.bumpDisconnect(BumpDisconnectReason.END_OTHER_USER_LOST);
							}
						}
					});
					return;
				}
			}
			
			// We worked our way through all of the data, and haven't gotten an exit
			// condition, so continue polling
			startLongPoll();	
		}
	}
	
	/**
	 * Any transport failure ends the connection for good, because the shared queue is shut down.
	 */
	public void asyncFailureForUrl(HttpJob job, Exception e) {
		e.printStackTrace();
		if (listener_handler != null) {
			listener_handler.post(new Runnable() {
				public void run() {
					if (listener != null) {
						listener.bumpDisconnect(BumpDisconnectReason.END_LOST_NET);
					}
				}
			});
		}
		else if (listener != null) {
			listener.bumpDisconnect(BumpDisconnectReason.END_LOST_NET);
		}
		httpQueue.shutDown(); // Shutdown the AsyncHttpQueue block from further requests
	}
	
    private Handler listener_handler;
    private BumpAPIListener listener;
}
