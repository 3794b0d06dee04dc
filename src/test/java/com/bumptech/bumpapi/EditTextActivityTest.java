/*
 * Robolectric tests start EditTextActivity with an intent carrying a prompt and a default text,
 * then check what it hands back when its okay or cancel button is clicked. A third test checks
 * that resources resolve by name against the app package. Each test builds its own activity with
 * start(), so no state passes from one test to the next.
 */
package com.bumptech.bumpapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.norbera.harmonize13.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {

	/**
	 * setup() drives the activity through its lifecycle, so its views exist and can be found by id
	 * before a test reads them.
	 */
	private ActivityController<EditTextActivity> start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class);
		intent.putExtra(EditTextActivity.EXTRA_PROMPT, "Your name");
		intent.putExtra(EditTextActivity.EXTRA_DEFAULT, "Ada");
		return Robolectric.buildActivity(EditTextActivity.class, intent).setup();
	}

	/**
	 * The okay path returns the edited text, not the default, under EXTRA_RESULT with RESULT_OK,
	 * and the activity finishes.
	 */
	@Test
	public void editsTheNameAndHandsItBack() {
		EditTextActivity activity = start().get();
		assertEquals("Your name", ((TextView) activity.findViewById(R.id.prompt_edit_text)).getText().toString());
		EditText text = activity.findViewById(R.id.text_edit_text);
		assertEquals("Ada", text.getText().toString());

		text.setText("Grace");
		activity.findViewById(R.id.edit_text_okay).performClick();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("Grace", shadow.getResultIntent().getStringExtra(EditTextActivity.EXTRA_RESULT));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Cancel leaves the result intent null, so a caller must not read EXTRA_RESULT after
	 * RESULT_CANCELED.
	 */
	@Test
	public void cancelHandsBackNothing() {
		EditTextActivity activity = start().get();
		activity.findViewById(R.id.edit_text_cancel).performClick();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		assertEquals(null, shadow.getResultIntent());
	}

	@Test
	public void resourcesLoadByTheNamesTheCodeUses() {
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		assertEquals("com.norbera.harmonize13", pkg);
		// the ids of the given R.java and of the aapt table agree
		assertEquals(R.layout.list_item_icon_text, res.getIdentifier(pkg + ":layout/list_item_icon_text", null, null));
		// getIdentifier returns 0 for a name it cannot resolve, so a non-zero id shows the
		// drawable exists in the package.
		int banner = res.getIdentifier(pkg + ":drawable/gradient_banner", null, null);
		assertNotEquals(0, banner);
		assertNotNull(res.getDrawable(banner, null));
		// the popover's background must be a nine-patch
		int bubble = res.getIdentifier("bg_filter", "drawable", pkg);
		assertTrue(res.getDrawable(bubble, null) instanceof NinePatchDrawable);
	}
}
