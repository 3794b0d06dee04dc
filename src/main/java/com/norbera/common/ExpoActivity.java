/*
 * A minimal activity with an empty list. It creates a list view during setup without keeping it,
 * reports zero rows with blank icon and text, ignores clicks, declares no handler and returns the
 * native view unchanged.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class ExpoActivity extends NorbeRaActivity
{	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		DefinesListView definesListView = new DefinesListView(this.getBaseContext());
		definesListView.GetView();
		return true;
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return false;
	}
	
	@Override
	public void CallDidYouKnow(Context context, int resourceId) {
		
	}
	
	public int NumDefinesListViewItems() {
		return 0;
	}

	public String DefinesListViewIcon(int iconIndex) {
		return "";
	}

	public String DefinesListViewText(int txtIndex) {
		return "";
	}

	public void DefinesListViewOnItemClick(View view, int position) {
	}

	@Override
	protected boolean HasHandler() {
		return false;
	}

	@Override
	protected DefinesView SetHandler(DefinesView androidNativeView) {
		return androidNativeView;
	}
}
