package com.norbera.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain Activity base that adds nothing to onCreate.
 */
public class AndroidCommonActivity extends Activity {
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
