// Stand-in for the Bump SDK's BumpAPI Activity, which no registry serves, written from its
// callers: it drives the SDK's own BumpAPIImpl and StateMachine in this tree, shows their states
// in the bump_* layouts, and hands back the connection or the reason it failed.
package com.bumptech.bumpapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbera.harmonize13.R;

public class BumpAPI extends Activity implements BumpUIListener, StateMachineFinishListener {
	public static final String EXTRA_API_KEY = "EXTRA_API_KEY";
	public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
	public static final String EXTRA_ACTION_MSG = "EXTRA_ACTION_MSG";
	public static final String EXTRA_CONNECTION = "EXTRA_CONNECTION";
	public static final String EXTRA_REASON = "EXTRA_REASON";
	private static final int WARNING_MESSAGE = 1;
	private static final int EDIT_NAME = 1;

	private BumpAPIImpl api;
	private String userName = "";
	private String actionMsg = "";
	private boolean finished = false;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WARNING_MESSAGE) {
				TextView notify = (TextView) findViewById(R.id.notify);
				notify.setText(String.valueOf(msg.obj));
				findViewById(R.id.notify_bar).setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bump_api_popup);
		Intent intent = getIntent();
		String apiKey = intent.getStringExtra(EXTRA_API_KEY);
		if (intent.getStringExtra(EXTRA_USER_NAME) != null) userName = intent.getStringExtra(EXTRA_USER_NAME);
		actionMsg = intent.getStringExtra(EXTRA_ACTION_MSG);
		if (actionMsg == null || actionMsg.length() == 0) actionMsg = getString(R.string.bump_default_action);
		findViewById(R.id.close_window).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Fail(BumpConnectFailedReason.FAIL_USER_CANCELED);
			}
		});
		api = new BumpAPIImpl(this, this, this, handler, WARNING_MESSAGE);
		api.init();
		api.setAPIKey(apiKey == null ? "" : apiKey);
		api.setName(userName);
		setStatusWarming();
	}

	@Override
	protected void onResume() {
		super.onResume();
		api.onResume();
	}

	@Override
	protected void onPause() {
		api.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		api.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Fail(BumpConnectFailedReason.FAIL_USER_CANCELED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == EDIT_NAME && resultCode == RESULT_OK && data != null) {
			userName = data.getStringExtra(EditTextActivity.EXTRA_RESULT);
			api.setName(userName);
			setStatusIdle();
		}
	}

	private View ShowContent(int layout) {
		FrameLayout content = (FrameLayout) findViewById(R.id.content_layout);
		content.removeAllViews();
		return LayoutInflater.from(this).inflate(layout, content, true);
	}

	private void SetStatus(String text, boolean busy) {
		((TextView) findViewById(R.id.status)).setText(text);
		findViewById(R.id.progress).setVisibility(busy ? View.VISIBLE : View.GONE);
	}

	// The SDK calls the listener from its network and timer threads; the screen changes on the UI thread
	private void OnUi(Runnable r) {
		runOnUiThread(r);
	}

	public void setStatusWarming() {
		OnUi(new Runnable() { public void run() { ShowStart(); } });
	}

	private void ShowStart() {
		SetStatus(getString(R.string.bump_warming_up), true);
		ShowContent(R.layout.bump_start_view);
		((TextView) findViewById(R.id.start_prompt)).setText(actionMsg);
		((TextView) findViewById(R.id.start_user_name)).setText(userName);
		findViewById(R.id.start_edit_name).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent edit = new Intent(BumpAPI.this, EditTextActivity.class);
				edit.putExtra(EditTextActivity.EXTRA_PROMPT, getString(R.string.bump_edit_name));
				edit.putExtra(EditTextActivity.EXTRA_DEFAULT, userName);
				startActivityForResult(edit, EDIT_NAME);
			}
		});
	}

	public void setStatusIdle() {
		OnUi(new Runnable() { public void run() {
			ShowStart();
			SetStatus(getString(R.string.bump_to_connect), false);
			findViewById(R.id.bump_hand_left).startAnimation(AnimationUtils.loadAnimation(BumpAPI.this, R.anim.bump_left_hand));
			findViewById(R.id.bump_hand_right).startAnimation(AnimationUtils.loadAnimation(BumpAPI.this, R.anim.bump_right_hand));
			// ready for a bump: the accelerometer is listened to from now on
			api.startBumpDetection();
		} });
	}

	public void setStatusConnecting() {
		OnUi(new Runnable() { public void run() {
			SetStatus(getString(R.string.bump_connecting), true);
			findViewById(R.id.bump_signal).startAnimation(AnimationUtils.loadAnimation(BumpAPI.this, R.anim.bump_signal));
		} });
	}

	public void setStatusConfirm(final String otherName) {
		OnUi(new Runnable() { public void run() { ShowConfirm(otherName); } });
	}

	private void ShowConfirm(String otherName) {
		SetStatus(getString(R.string.bump_confirm_connect, otherName), false);
		ShowContent(R.layout.bump_confirm_view);
		((TextView) findViewById(R.id.confirm_prompt)).setText(getString(R.string.bump_confirm_connect, otherName));
		findViewById(R.id.yes_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				api.confirm();
			}
		});
		findViewById(R.id.no_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				api.reject();
			}
		});
	}

	public void setStatusWaiting(final String otherName) {
		OnUi(new Runnable() { public void run() {
			SetStatus(getString(R.string.bump_waiting_for, otherName), true);
			ShowContent(R.layout.bump_waiting_view);
			((TextView) findViewById(R.id.waiting_prompt)).setText(getString(R.string.bump_waiting_for, otherName));
		} });
	}

	public void setStatusMailbox(final String otherName) {
		OnUi(new Runnable() { public void run() { SetStatus(getString(R.string.bump_connected, otherName), false); } });
	}

	public void showOtherUserCanceled(String otherName) {
		showToast(getString(R.string.bump_other_canceled, otherName));
	}

	public void showToast(final String msg) {
		OnUi(new Runnable() { public void run() { Toast.makeText(BumpAPI.this, msg, Toast.LENGTH_SHORT).show(); } });
	}

	public void stateMachineFinished(final BumpConnectFailedReason reason) {
		OnUi(new Runnable() { public void run() { Finished(reason); } });
	}

	private void Finished(BumpConnectFailedReason reason) {
		if (reason != BumpConnectFailedReason.FAIL_NONE) {
			Fail(reason);
			return;
		}
		if (finished) return;
		finished = true;
		// the connection comes back in its Parcel form, as it crosses between processes on a device
		Parcel parcel = Parcel.obtain();
		api.getBumpConnection().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		BumpConnection connection = BumpConnection.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		Intent result = new Intent();
		result.putExtra(EXTRA_CONNECTION, connection);
		setResult(RESULT_OK, result);
		finish();
	}

	private void Fail(BumpConnectFailedReason reason) {
		if (finished) return;
		finished = true;
		Intent result = new Intent();
		result.putExtra(EXTRA_REASON, reason);
		setResult(RESULT_CANCELED, result);
		finish();
	}
}
