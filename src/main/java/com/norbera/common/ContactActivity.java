/*
 * Loads one stored contact card, lets the user edit it in a form, and stores it again.
 * BeforeActivityCreated reads the "id" extra and asks the user profile for the matching entry. It
 * decodes that entry's MECard text into card and keeps its tid. SetHandler builds a header with a
 * Save button, and a body whose form of eight labelled fields is filled from card. Save copies the
 * trimmed field text back into card, encodes it and replaces the stored entry: "mcontact" for the
 * own card, "contact" otherwise. It then finishes with RESULT_OK.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

/**
 * One contact card, to edit and save: the extra "id" is a contact's index, or "0" for the user's
 * own card, which is the one shared by QR code and Bump.
 */
public class ContactActivity extends NorbeRaActivity {
	/**
	 * The order is fixed: BuildForm's values array and Save's edits[0..7] both follow it, and each
	 * label also becomes its EditText's tag.
	 */
	private static final String[] FIELDS = { "First name", "Last name", "Title", "Organization", "Phone", "Email", "Web", "Note" };
	private String contactId = "0";
	/**
	 * Tid of the entry being edited; it stays null when nothing was stored. Save uses it to remove
	 * the old entry before adding the new one.
	 */
	private String contactTid = null;
	private MECard card = new MECard();
	private final EditText[] edits = new EditText[FIELDS.length];

	private boolean IsOwnCard() {
		return contactId.equals("0");
	}

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("id") != null) {
			contactId = extras.getString("id");
		}
		ArrayList<Map<String, String>> info = new ArrayList<Map<String, String>>();
		UserProfile up = ApplicationData.GetUserProfile();
		// Only the first row returned is used; when the count is 0, card stays empty and the form
		// opens blank.
		int num = IsOwnCard() ? up.GetMyContactInfo(this, info) : up.GetContact(this, contactId, info);
		if (num > 0) {
			card.Decode(info.get(0).get("val"));
			contactTid = info.get(0).get("tid");
		}
		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}

	@Override
	public void CallDidYouKnow(Context context, int position) {
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}

	private static String OrEmpty(String s) {
		return s == null ? "" : s;
	}

	private View BuildForm(Context context) {
		String[] values = { card.GetFirstName(), card.GetLastName(), card.GetTitle(), card.GetOrg(),
				card.GetPhone(), card.GetEmail(), card.GetURL(), card.GetNote() };
		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(EPUtility.DP(10), EPUtility.DP(10), EPUtility.DP(10), EPUtility.DP(10));
		for (int i = 0; i < FIELDS.length; i++) {
			TextView label = new TextView(context);
			label.setText(FIELDS[i]);
			label.setTextColor(0xFF000000);
			form.addView(label);
			edits[i] = new EditText(context);
			edits[i].setTag(FIELDS[i]);
			edits[i].setSingleLine(true);
			edits[i].setText(OrEmpty(values[i]));
			// Positions 4 and 5 are Phone and Email in FIELDS, so they get the phone keypad and
			// the email keyboard.
			if (i == 4) edits[i].setInputType(InputType.TYPE_CLASS_PHONE);
			if (i == 5) edits[i].setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
			form.addView(edits[i]);
		}
		ScrollView scroll = new ScrollView(context);
		scroll.setBackgroundColor(0xFFFFFFFF);
		scroll.addView(form);
		return scroll;
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesView) {
		Context context = getBaseContext();
		DefinesLinearView verLayout = new DefinesLinearView(context, false);
		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		resultsHeaderView.SetTitle(IsOwnCard() ? "My Card" : "Contact");
		resultsHeaderView.SetText(context, "Save", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
		resultsHeaderView.SetTag(context, "Save", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
		verLayout.AddDefinesView(resultsHeaderView, context);
		// edits is filled only when this view's BuildView runs, and Save reads every slot of it,
		// so Save relies on the form having been built.
		verLayout.AddDefinesView(new DefinesView(context) {
			@Override
			public View BuildView(Context c) {
				return BuildForm(ContactActivity.this);
			}
		}, context);
		return verLayout;
	}

	// Stores the card as edited; a contact needs a first and a last name, its key
	private void Save() {
		card.SetFirstName(edits[0].getText().toString().trim());
		card.SetLastName(edits[1].getText().toString().trim());
		card.SetTitle(edits[2].getText().toString().trim());
		card.SetOrg(edits[3].getText().toString().trim());
		card.SetPhone(edits[4].getText().toString().trim());
		card.SetEmail(edits[5].getText().toString().trim());
		card.SetURL(edits[6].getText().toString().trim());
		card.SetNote(edits[7].getText().toString().trim());
		// A card missing either name is not stored, and the screen stays open; the message shown
		// is the localized string number 86.
		if (card.GetFirstName().length() == 0 || card.GetLastName().length() == 0) {
			Toast.makeText(this, EPLocal.GetString(86), Toast.LENGTH_SHORT).show();
			return;
		}
		UserProfile up = ApplicationData.GetUserProfile();
		String mecard = card.Encode(0);
		if (IsOwnCard()) {
			// The own card is removed under its fixed keys before being added again.
			up.Remove("mcontact", "mecard", "0", "0");
			up.AddMyContactInfo(this, mecard);
		} else {
			if (contactTid != null) up.Remove("contact", "mecard", contactTid, contactId);
			// The new tid is "last:first", for example "Smith" and "Ann" give "Smith:Ann". The
			// index stays contactId, so a renamed contact keeps its index under a new tid.
			contactTid = card.GetLastName() + ":" + card.GetFirstName();
			up.AddWithPrivate("contact", "mecard", contactTid, contactId, mecard);
		}
		// RESULT_OK is set only on this path; a refused save returns above without it.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		if ("Save".equals(v.getTag())) {
			Save();
		} else {
			super.onClick(v);
		}
	}
}
