/*
 * Shows a list with one row for each section-0 element of the defines XML, starting at baseIndex.
 * Each row's icon and text come from that element's attributes. Tapping a row uses its "s"
 * attribute as an activity name, builds an intent for it and starts it for a result. The Twitter
 * data callbacks are accepted but do nothing.
 */
package com.norbera.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class TwitterActivity extends NorbeRaActivity implements DefinesBasicListViewHandler, TwitterDataHandler{
	private int baseIndex = 0;
	private DefinesXml definesXml = null;
	//---------------------------------------------------------------------------
	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}
	//---------------------------------------------------------------------------
	protected boolean BeforeActivityCreated(Bundle savedInstanceState){
		definesXml = ApplicationData.GetDefinesXml(getBaseContext());
		bList = true;
		return true;
	}
	//---------------------------------------------------------------------------
	protected boolean HasHandler(){
		return true;
	}
	//---------------------------------------------------------------------------
	protected DefinesView SetHandler(DefinesView definesView){
		((DefinesBasicListView)definesView).SetHandler(this);
		return definesView;
	}
	//---------------------------------------------------------------------------
	public void CallDidYouKnow(Context context, int p) {
	}
	//---------------------------------------------------------------------------
    @Override
    public void onStart(){
		   super.onStart();
    }
	//---------------------------------------------------------------------------
	@Override
	public int NumDefinesListViewItems() {
		// Returns -1 when the defines XML was not loaded; otherwise it counts the section-0
		// elements left after skipping baseIndex of them, and baseIndex is 0 here.
		int count = definesXml == null ? -1 : definesXml.GetNumSubItems(0) - baseIndex;
		return count;
	}
	//---------------------------------------------------------------------------
	@Override
	public String DefinesListViewIcon(int index) {
		// Built from the img attribute, so img "x" gives "images/x_sta_w.png".
		String tmp = "images/" + definesXml.GetElement(0, baseIndex + index).GetAttribute("img") + "_sta_w.png";  
		return tmp;
	}
	//---------------------------------------------------------------------------
	@Override
	public String DefinesListViewText(int index) {
		return definesXml.GetElement(0, baseIndex + index).GetAttribute("s");
	}
	//---------------------------------------------------------------------------
	@Override
	public void DefinesListViewOnItemClick(View v, int pos) {
		// The same "s" attribute shown as the row text names the activity to launch.
		String activity = definesXml.GetElement(0, baseIndex + pos).GetAttribute("s");
		if (ApplicationData.EP_DEBUG){
			Log.i("AgendaCategoriesActivity", "DefinesListViewOnItemClick: " + definesXml.GetElement(pos).GetAttribute("s"));
		}
		Intent intent = CreateIntent(this, activity);
		startActivityForResult(intent, 0);
	}
	//---------------------------------------------------------------------------
	public void TwitterDataUpdate(Context context){
	}
	public void TwitterDataUpdateFailed(){
	}
}
