/*
 * Lists the stored contact cards, reading them from the user profile into contactList. Each entry
 * is a map with "val" holding the MECard text, and "idx" and "tid" keying it. Each row is built
 * from the decoded card by the view factory. A row click, or a button tagged "edit", opens
 * ContactActivity with the entry's idx. A button tagged "delete" removes the matching entries,
 * then the list reloads and the adapter is notified. onResume also reloads, so changes saved in
 * ContactActivity show on return.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * The contact cards collected by QR code and Bump, by name. A card opens for editing; its delete
 * button removes it.
 */
public class ContactListActivity extends NorbeRaActivity implements DefinesListViewHandler {
	/**
	 * Both the row count and the row views read this list, so each reload is followed by
	 * notifyDataSetChanged.
	 */
	private final ArrayList<Map<String, String>> contactList = new ArrayList<Map<String, String>>();
	private BaseAdapter listViewAdapter = null;

	private void LoadContacts() {
		ApplicationData.GetUserProfile().GetContacts(this, contactList);
	}

	private MECard GetCard(int position) {
		MECard card = new MECard();
		card.Decode(contactList.get(position).get("val"));
		return card;
	}

	private int GetIndex(int position) {
		// idx is stored as text; parseInt throws NumberFormatException if it is not a number.
		return Integer.parseInt(contactList.get(position).get("idx"));
	}

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		LoadContacts();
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

	@Override
	protected DefinesView SetHandler(DefinesView definesView) {
		Context context = getBaseContext();
		DefinesLinearView verLayout = new DefinesLinearView(context, false);
		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		String title = ApplicationData.GetLayoutTitle(context, "Contacts");
		resultsHeaderView.SetTitle(title.length() > 0 ? title : "Contacts");
		verLayout.AddDefinesView(resultsHeaderView, context);
		DefinesListView listView = new DefinesListView(this);
		listView.SetHandler(this);
		verLayout.AddDefinesView(listView, context);
		return verLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		LoadContacts();
		GetListViewAdapter().notifyDataSetChanged();
	}

	@Override
	public int NumDefinesListViewItems() {
		return contactList.size();
	}

	@Override
	public View DefinesListViewItemView(View currentView, int pos) {
		// A new cell is built for every row; currentView is not reused.
		return NorbeRaViewFactory.CreateContactCellView(this, GetCard(pos), GetIndex(pos), this);
	}

	@Override
	public void DefinesListViewOnItemClick(View view, int pos) {
		NorbeRaLaunchFactory.LaunchContactActivity(this, this, contactList.get(pos).get("idx"));
	}

	@Override
	public BaseAdapter GetListViewAdapter() {
		if (listViewAdapter == null) {
			listViewAdapter = new CustomViewAdapter(this);
		}
		return listViewAdapter;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if ("edit".equals(tag)) {
			// The cell's buttons carry the contact's idx as their view id, which is read back here
			// as the "id" extra.
			NorbeRaLaunchFactory.LaunchContactActivity(this, this, String.valueOf(v.getId()));
		} else if ("delete".equals(tag)) {
			String idx = String.valueOf(v.getId());
			// Every entry whose idx matches is removed, each under its own tid.
			for (Map<String, String> contact : contactList) {
				if (idx.equals(contact.get("idx"))) {
					ApplicationData.GetUserProfile().Remove("contact", "mecard", contact.get("tid"), idx);
				}
			}
			LoadContacts();
			GetListViewAdapter().notifyDataSetChanged();
		} else {
			super.onClick(v);
		}
	}
}
