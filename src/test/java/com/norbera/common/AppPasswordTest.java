package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.norbera.harmonize13.AppRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * With an app password set in the defines, the start asks for it and the event server's token
 * decides: a wrong password stays locked, the event's password opens the app. A class of its
 * own: the defines and the running password check are kept in statics.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPasswordTest {
	@Rule
	public final AppRunner.Server server = new AppRunner.Server();

	@Test
	public void aWrongAppPasswordStaysLockedAndTheEventsPasswordOpens() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		@SuppressWarnings("unchecked")
		Map<String, String> defines = (Map<String, String>) Field(ApplicationData.class, "defineMap");
		defines.put("EP_APP_PW_SETTING", "Required");
		// The setting takes effect only on a start after it is put, hence a second start.
		AppRunner.start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		AppRunner.logIn(dialog, "attendee", "wrong");
		// String 201 is the toast a refused password gives, 200 the one for the accepted one.
		assertEquals(EPLocal.GetString(201), ShadowToast.getTextOfLatestToast());
		assertFalse(ApplicationData.GetSettingBool("urn:norbera:udent:app_auth", home));
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		// A wrong password opens a fresh dialog, not the old one shown again.
		assertTrue(again != dialog && again.isShowing());

		AppRunner.logIn(again, "attendee", "harmony13");
		assertEquals(EPLocal.GetString(200), ShadowToast.getTextOfLatestToast());
		assertTrue(ApplicationData.GetSettingBool("urn:norbera:udent:app_auth", home));
	}

	private static Object Field(Class<?> cls, String name) throws Exception {
		// getDeclaredField sees only fields declared in cls itself; get(null) works only for a
		// static field.
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}
}
