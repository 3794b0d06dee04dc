/*
 * Reports device, OS, locale and time-zone facts and manages a screen-dim wake lock. The context
 * is held through a weak reference and fetched on each call that needs a system service.
 * keepDeviceAwake and letDeviceSleep share the holdingWakeLock flag, so repeated calls create,
 * acquire or release no extra lock. describeDevice joins the other getters into newline-separated
 * "key: value" text.
 */
package com.bumptech.bumpapi;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Random;

class AndroidHardwareAdapter {
    private PowerManager.WakeLock wakelock;
    private WeakReference<Context> context;
    private boolean holdingWakeLock;

    private Context curContext(){
        return context.get();
    }

    public AndroidHardwareAdapter(Context context){
        this.context = new WeakReference<Context>(context);
        holdingWakeLock = false;
    }

    public String getHardwareID() {
        return Build.MODEL;
    }

    public String getDeviceUID() {
		TelephonyManager mTelephonyMgr = (TelephonyManager)curContext().getSystemService(Context.TELEPHONY_SERVICE); 
		String devId = mTelephonyMgr.getDeviceId(); // Requires READ_PHONE_STATE permission
		if ("000000000000000".equals(devId)) { // emulator - generate a random id
			Random random = new Random();
			// Adds two random parts below 10,000,000 to a 15-digit base; for example, parts 5 and
			// 2 give EMU100000020000005.
			devId="EMU"+(long) (100000000000000L + (random.nextInt(10000000) + random.nextInt(10000000) * 10000000L));
		}
		return devId; 
	}

    public String getOSName() {
        return "Android";
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public boolean isRealDevice() {
        return !("sdk".equals(Build.MODEL) ||
                "sdk".equals(Build.PRODUCT) ||
                "generic".equals(Build.DEVICE));    
    }
	
	/**
	 * Synchronized with letDeviceSleep; the flag keeps a second call from creating and acquiring
	 * another lock.
	 */
	public synchronized void keepDeviceAwake() {    
		if (!holdingWakeLock) {
			PowerManager powerManager = (PowerManager) curContext().getSystemService(Context.POWER_SERVICE);
			wakelock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "my_power_lock_tag");
			wakelock.acquire();
			holdingWakeLock = true;
		}
	}

	public synchronized void letDeviceSleep() {
		// Releases only a lock that this object acquired and that is still held; otherwise the
		// flag stays unchanged.
		if (holdingWakeLock && (wakelock != null) && wakelock.isHeld()) {
			wakelock.release();
			holdingWakeLock = false;
		}
	}

	/**
	 * Releases any held wake lock when the garbage collector finalizes this object.
	 */
	public void finalize() {
		letDeviceSleep();
	}
		
	public String getBuildVersion() {
		return "G_API0.4";    // return which Android API build this is
	}
		
	public String getLocale() {
                return Locale.getDefault().toString();
	}
        
	public int getTimeZone() {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		java.util.TimeZone timezone = cal.getTimeZone();
		// Whole hours of the standard offset, truncated toward zero and ignoring daylight time;
		// for example, +5:30 (19,800,000 ms) gives 5.
		return timezone.getRawOffset() / (1000 * 60 * 60);
	}
			
	/** Utility method for creating a string of the details of the device
	 * 
	 */
	public String describeDevice() {
		// The deviceuid line calls getDeviceUID, so describing the device needs the same
		// phone-state permission.
		String description = ""; 
		description += "osname: " + getOSName() + "\n";
		description += "osversion: " + getOSVersion() + "\n";
		description += "osbuild: "+ getBuildVersion() + "\n";
		description += "hwid: " + getHardwareID() + "\n";
		description += "deviceuid: " + getDeviceUID() + "\n";              
		description += "locale: " + getLocale() + "\n";
		description += "timezone: " + getTimeZone() + "\n";
		
		return description; 
	}

}
