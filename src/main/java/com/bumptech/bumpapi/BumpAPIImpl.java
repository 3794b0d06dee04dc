/*
 * Connects an Android app to the bump service by wiring location updates, a shared BumpDataManager
 * record store, InternetComms and an accelerometer service around one StateMachine. init must run
 * before the other methods, because it creates the objects they use. Location fixes and the
 * API-key authorization reply are written into, or read from, named records in the data manager.
 * The app then drives the state machine with confirm or reject, reads the agreed peer details with
 * getBumpConnection, and tears everything down with release.
 */
package com.bumptech.bumpapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;

/**
 * Implementation of the API methods
 * @hide
 *
 */
class BumpAPIImpl implements BumpDataManagerListener, LocationListener {
	// Context
	private Context context;
	// App supplied UI handler
	private BumpUIListener uiListener;
	// Used to notify api user of a completed connection
	private StateMachineFinishListener stateListener;
	// Used to notify api user of status changes
	private Handler handler;
	private int warningMessage;
	
	// Objects used internaly by the API
	private AndroidAcceloService acceloService;
	private InternetComms ipComms;
	private StateMachine stateMachine;
	private BumpDataManager dataManager;
	private Location location;
	
	public BumpAPIImpl(Context c, BumpUIListener l, StateMachineFinishListener b, Handler h, int msg) {
		context = c;
		uiListener = l;
		stateListener = b;
		handler = h;
		warningMessage = msg;
	}
	/**
	 * Location updates are requested before dataManager exists, with at most one update per 250 ms
	 * or 10 m, delivered on the main looper. onLocationChanged therefore skips fixes until
	 * dataManager is set. The state machine is built before it is registered as the listener for
	 * both network traffic and bump detection.
	 */
	public void init() {
		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 250, 10, this, context.getMainLooper());
		}
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 250, 10, this, context.getMainLooper());
		}
		// Initialize all the BUMP stuff
		dataManager = BumpDataManager.getInstance();
		dataManager.setHardwareAdapter(new AndroidHardwareAdapter(context));
		dataManager.initializeSessionData();
		
		dataManager.clearRecListeners();
		dataManager.addRecListeners("apiauthresponse", this);
		dataManager.setRecSendStatus("apikey", 1);
		
		dataManager.setRecInt("mymodeproposed", (int)(2100));
		dataManager.setRecSendStatus("mymodeproposed", 1);
		
		stateMachine = new StateMachine(uiListener);
		stateMachine.setFinishListener(stateListener);
		
		ipComms = InternetComms.getInstance();
		ipComms.setInternetCommsListener(stateMachine);
		ipComms.resetForFirstConnection();
		ipComms.networkOn();
		
		
		acceloService = new AndroidAcceloService(context, 1.5F);
		acceloService.setBumpListener(stateMachine);
	}
	
	/**
	 * Must follow init, since it dereferences the objects init creates. Listeners are detached so
	 * no callbacks reach the state machine or this object after teardown.
	 */
	public void release() {
		acceloService.stopListeningForBumps();
		acceloService.setBumpListener(null);

		ipComms.sayGoodBye();
		ipComms.networkFlush();
		ipComms.networkOff();
		ipComms.setInternetCommsListener(null);
		stateMachine.setFinishListener(null);
		
		dataManager.clearRecListeners();

		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(this);
	}
	
	/**
	 * Detection is only restarted while the state machine is idle, so a resume during a connection
	 * leaves it untouched.
	 */
	public void onResume() {
		if (stateMachine != null && stateMachine.getState() == StateMachine.StateIndex.IDLE_STATE) {
			// reset bump detector so reflected acceleration doesn't result in an accidental bump detection
			acceloService.resetSensor();
			acceloService.startListeningForBumps();
		}
	}
	
	public void onPause() {
		if (stateMachine != null && stateMachine.getState() == StateMachine.StateIndex.IDLE_STATE) {
			acceloService.stopListeningForBumps();
		}
	}
	
	/**
	 * Parses othermodemeta as '&'-separated key=value pairs; for example "session=s1&mailboxurl=u"
	 * fills session and mailboxurl. Pieces without '=' are skipped, and keys that are absent yield
	 * null fields in the connection.
	 */
	public BumpConnection getBumpConnection() {
		String[] values = dataManager.getRecString("othermodemeta").split("&");
		Hashtable<String, String> kv_pairs = new Hashtable<String, String>();
		for (int i=0; i < values.length; i++) {
			String kv_pair[] = values[i].split("=");
			if (kv_pair.length >= 2) {
				kv_pairs.put(kv_pair[0], kv_pair[1]);
			}
		}
		String bumpId = dataManager.getRecString("bumpid");
		String apiKey = dataManager.getRecString("apikey");
		String otherName = dataManager.getRecString("othername");
		
		String otherBumpId = kv_pairs.get("otherbumpid");
		String session = kv_pairs.get("session");		
		String mailboxUrl = kv_pairs.get("mailboxurl");
		
		BumpConnection conn = new BumpConnection(bumpId, apiKey, otherName, otherBumpId,
				session, mailboxUrl);
		return conn;
	}
	
	/**
	 * Records acceptance as iconfirm 1 and moves the state machine to WAITING_STATE; reject writes
	 * 0 and returns to IDLE_STATE.
	 */
	public void confirm() {
		dataManager.setRecInt("iconfirm", 1);
		dataManager.setRecSendStatus("iconfirm", 1);
		stateMachine.setState(StateMachine.StateIndex.WAITING_STATE);
	}
	
	public void reject() {
		dataManager.setRecInt("iconfirm", 0);
		dataManager.setRecSendStatus("iconfirm", 1);
		stateMachine.setState(StateMachine.StateIndex.IDLE_STATE);
	}
	
	/**
	 * Called for apiauthresponse and, if it is re-registered, for apiauthmessage. A "fail"
	 * response reports invalid authorization. Otherwise an empty message means it has not arrived,
	 * so the method subscribes to it and returns false. A non-empty message is posted to the
	 * handler with warningMessage as its what value.
	 */
	public boolean recordUpdated(String record) {
		// If api authorization failed notify app. Otherwise check for warning messages
		boolean removeListener = true;
		if (dataManager.getRecString("apiauthresponse").equals("fail")) {
			stateListener.stateMachineFinished(BumpConnectFailedReason.FAIL_INVALID_AUTHORIZATION);
		}
		else {
			String message = dataManager.getRecString("apiauthmessage");
			if (message.equals("")) {
				// No message yet, listen for it and return false so we don't remove the listener
				dataManager.addRecListeners("apiauthmessage", this);
				removeListener = false;
			}
			else {
				Message msg = handler.obtainMessage(warningMessage, message);
				handler.sendMessage(msg);
			}
		}
		
		// Returning true ensures this is the last time recordUpdated will be called
		return removeListener;
	}
	
	public void setName(String name) {
		if (dataManager != null) {
			dataManager.setRecString("myname", name);
			dataManager.setRecSendStatus("myname", 1);
		}
	}
	
	public void setAPIKey(String key) {
		// Only stores the value; init already marked apikey for sending. Before init, dataManager
		// is null and the call does nothing.
		if (dataManager != null) dataManager.setRecString("apikey", key);
	}
	
	public boolean networkAvailable() {
		return (ipComms != null && ipComms.getNetworkAvailable());
	}
	
	public void fakeBump() {
		acceloService.fakeBumpOccured();
	}
	
	public void stopBumpDetection() {
		if (acceloService != null) acceloService.stopListeningForBumps();
	}
	
	public void startBumpDetection() {
		if (acceloService != null) acceloService.startListeningForBumps();
	}

	/**
	 * True if any coordinate or the accuracy differs, or the fixes are over 60 s apart. For
	 * example, identical fixes 90,000 ms apart give 90000 > 60000, which is true.
	 */
	private boolean locationUpdated(Location l1, Location l2) {
		return  l1.getLatitude() != l2.getLatitude() || l1.getLongitude() != l2.getLongitude() ||
				l1.getAccuracy() != l2.getAccuracy() ||
				StrictMath.abs(l1.getTime()-l2.getTime()) > 60 * 1000; 
	}
	
	@Override
	public void onLocationChanged(Location loc) {
		// Location updates are requested before the data manager is set up in init,
		// so make sure it exists before writing the records
		if (loc != null) {
			// The first fix is always accepted because no previous location exists. Later fixes
			// are accepted only if locationUpdated reports a change.
			if (location == null || locationUpdated(loc, location)) {
				if (dataManager != null) {
					dataManager.setRecDouble("gpslat", loc.getLatitude());
					dataManager.setRecDouble("gpslong", loc.getLongitude());
					dataManager.setRecDouble("gpsaccuracy", loc.getAccuracy());
					// Converts milliseconds to seconds; 1500 ms becomes 1.5.
					dataManager.setRecDouble("gpstime", (((double)loc.getTime())/1000.0));
					dataManager.setRecInt("gpsnew", 1);
					// The bumpid record is marked for sending together with every accepted fix.
					dataManager.setRecSendStatus("bumpid", 1);
					dataManager.setRecSendStatus("gpslat", 1);
					dataManager.setRecSendStatus("gpslong", 1);
					dataManager.setRecSendStatus("gpsaccuracy", 1);
					dataManager.setRecSendStatus("gpstime", 1);
					dataManager.setRecSendStatus("gpsnew", 1);
					
					// The fix is remembered only after it has been written. A fix that arrives
					// before init is therefore compared again later.
					location = loc;
				}
			}
		}
	}
	@Override
	public void onProviderDisabled(String provider) {		
	}
	@Override
	public void onProviderEnabled(String provider) {		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {		
	}
}
