/*
 * Turns raw accelerometer samples into discrete bump events. The sensor callback converts each
 * sample to g and keeps a 100-slot ring buffer of per-sample change magnitudes. It fires when a
 * spike stands out against the recent average. A detected bump appends its time to the shared
 * "bumptimes" record and stops sensor listening, and a short timer then notifies the listener with
 * sound and vibration. startListeningForBumps must be called again before the next bump can be
 * detected.
 */
package com.bumptech.bumpapi;

import com.norbera.harmonize13.R;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.util.Timer;
import java.util.TimerTask;

public class AndroidAcceloService implements BumpDataManagerListener {

	/**
	 * The counters, axis values and ring buffers declared static here and below are shared by
	 * every instance.
	 */
	static int bumpcount = 0; 
	static int suppresshowlongago;
	BumpAcceloListener listener;

	private MediaPlayer bumpSound;	
	private Vibrator vibrator;

	private boolean isListening;
	private SensorManager mSensorManager;

	static double curx = 0; 
	static double cury = 0; 
	static double curz = 0;
	static int bumpcycle = 0;

	private float lastX, lastY, lastZ;

		private Timer bumpTimer;
		private final long bumpFireDelay = 30;
		private BumpDataManager dataManager = BumpDataManager.getInstance();

		private final  SensorEventListener mSensorListener = new SensorEventListener() {
			public void onSensorChanged(SensorEvent se) {
				float[] values = se.values;

				int BUFLEN=100;		
				// Number of earlier samples averaged; for example, accelpretime 0.5 gives
				// (int)(44.5 + 2) = 46.
				int lookback = (int)(dataManager.getRecDouble("accelpretime")*89+2);

				double  bumptrigger1 = dataManager.getRecDouble("accelbumpthresh1"); // clear bump
				double  bumptrigger2 = dataManager.getRecDouble("accelbumpthresh2"); // sure bump

				double  minaccum_threshold = dataManager.getRecDouble("accelprethresh");

				float x = values[0]/9.80665f; float y = values[1]/9.80665f; float z = values[2]/9.80665f; 
				// Change magnitude is the sum of absolute per-axis differences from the previous
				// sample, in g, times the sensitivity scale, so a still device gives near zero.
				double d_accel = ANDROID_ACC_SCALE*(Math.abs(x-lastX) + Math.abs(y-lastY) + Math.abs(z-lastZ));  
				lastX = x; lastY = y; lastZ = z;

				xx[cycle % BUFLEN] = lastX;
				yy[cycle % BUFLEN] = lastY;
				zz[cycle % BUFLEN] = lastZ;
				acc1[cycle % BUFLEN] = d_accel;
				ttt[cycle % BUFLEN] = System.currentTimeMillis()/1000.0;

				double d_accel_sum = 0;
				double d_accel_num = 0;
				// Averages the lookback samples ending three slots before the current one, so the
				// spike under test and the two samples just before it stay out of the baseline;
				// with lookback 46 and cycle 100 it reads slots 52 through 97.
				for (int k = -(lookback+2); k < -2; k++) {
					int idx = (cycle+k) % BUFLEN;
					// Java's % keeps the sign of the dividend, so the negative indices of early
					// cycles are wrapped here.
					if (idx < 0) { idx += BUFLEN; }
					d_accel_sum += acc1[idx];
					d_accel_num++;
				}
				double d_accel_move_avg = (d_accel_sum/d_accel_num);
				acc2[cycle % BUFLEN] = d_accel_move_avg;

				// b1 is a moderate spike after a quiet stretch; b2 is a spike large enough on its
				// own.
				boolean b1 = (d_accel > bumptrigger1 && d_accel_move_avg < minaccum_threshold);
				boolean b2 = (d_accel > bumptrigger2);

				// Fires only after lookback+5 samples of history since start and since the last
				// reset, and more than 12 samples after the previous bump.
				if ((b1 || b2) && cycle > (lookback + 4) && (suppresshowlongago > (lookback + 4))  && (bumpcycle > 12))
				{
					String btimes1 = dataManager.getRecString("bumptimes");
					// The timestamp is in seconds and is space-separated from earlier entries.
					String btimes2 = btimes1+" " + StringUtil.format(ttt[cycle % BUFLEN]);

					dataManager.setRecString("bumptimes",btimes2);
					dataManager.setRecSendStatus("bumptimes", 1);

					bumpOccured();
					bumpcount++;
					bumpcycle = 0;
				}

				cycle++;
				bumpcycle++;
				suppresshowlongago++;
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}
		};


	public AndroidAcceloService(Context curContext, float sensitivity) {
		mSensorManager = (SensorManager) curContext.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator)curContext.getSystemService(Context.VIBRATOR_SERVICE);

		// Watch for any updates to sensitivity parameter
		dataManager.addRecListeners("bumpsensitivity", this);

		ANDROID_ACC_SCALE = sensitivity;

		bumpSound = MediaPlayer.create(curContext, R.raw.bump_blip);

		isListening = false;
		resetSensor();
	}

	/**
	 * Ignores which key changed and rereads bumpsensitivity, the only key this instance registers
	 * for.
	 */
	public boolean recordUpdated(String key) {  // BumpDataManagerListener method
		ANDROID_ACC_SCALE = (float)dataManager.getRecDouble("bumpsensitivity");
		return true;
	}

	protected static float ANDROID_ACC_SCALE = 0.0f;

	static int cycle = 0; 
	protected static final int BUFLEN = 100; // length of filter buffer size
	static double[] xx, yy, zz, acc1, acc2, ttt;

	/**
	 * Keeps cycle as it is. suppresshowlongago = 0 blocks detection for the next lookback+5
	 * samples, so the zeroed buffers and the jump from the seeded last values cannot trigger.
	 * bumpcycle = BUFLEN lifts the gap between bumps at once.
	 */
	public void resetSensor() { 
		lastX = 0;
		lastY = 0;
		lastZ = -1;
		
		bumpcycle = BUFLEN;
		suppresshowlongago = 0;
		bumpcount = 0;
		xx = new double[BUFLEN];
		yy = new double[BUFLEN];
		zz = new double[BUFLEN];
		acc1 = new double[BUFLEN];
		acc2 = new double[BUFLEN];
		ttt = new double[BUFLEN];
	}
	
	public void setBumpListener(BumpAcceloListener listener){
		this.listener = listener;
	}

	/**
	 * The isListening guard stops a second registration, and each start clears the filter state.
	 */
	public void startListeningForBumps(){
		if(!isListening){
			isListening = true;
			resetSensor();
			Sensor accelSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mSensorManager.registerListener(mSensorListener, accelSensor,SensorManager.SENSOR_DELAY_FASTEST);
		}
	}

	public void stopListeningForBumps(){
		if(isListening){
			isListening = false;
			mSensorManager.unregisterListener(mSensorListener);
		}
	}

	public void updateSensitivity(float sensitivity){
		ANDROID_ACC_SCALE = sensitivity;
		resetSensor();	
	}

	/**
	 * Unregisters the sensor until startListeningForBumps is called again, cancels any pending
	 * notification from an earlier bump, and after 30 ms notifies the listener, plays the blip and
	 * vibrates.
	 */
	private synchronized void bumpOccured() {	
		// clear any existing timer
		if (bumpTimer != null)
			bumpTimer.cancel();

		// when bumps occur in close temporal succession then debounce them
		stopListeningForBumps();

		bumpTimer = new Timer();
		TimerTask bumpTask = new TimerTask() {
			@Override
			public void run() {
				if(listener != null) {
					listener.acceloServiceBumpOccurred();
					try {
						bumpSound.start();
						vibrator.vibrate(120);
						Thread.sleep(120); // delay used to make bumps discrete
					} catch (Exception e) {}
				}
			}
		};

		bumpTimer.schedule(bumpTask,bumpFireDelay);
	}

	public void fakeBumpOccured(){
		// Overwrites bumptimes with one current timestamp instead of appending, then takes the
		// same notification path.
		dataManager.setRecString("bumptimes",StringUtil.format(System.currentTimeMillis()/1000.0));
		dataManager.setRecSendStatus("bumptimes", 1);
		bumpOccured();
	}

	/**
	 * Drops a pending notification; listening stays stopped.
	 */
	public synchronized void cancelBump(){
		if(bumpTimer != null)
			bumpTimer.cancel();
		bumpTimer = null;
	}
}
