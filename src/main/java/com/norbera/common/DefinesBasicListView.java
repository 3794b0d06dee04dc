/*
 * Builds a list view whose items come from a DefinesBasicListViewHandler. BuildView asks the
 * handler for the item count, then for each item's text and icon. It passes them to a
 * CustomDownloadIconTextAdapter as two index-aligned lists and sends item clicks back to the same
 * handler. Without a handler, BuildView returns null instead of a list.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class DefinesBasicListView extends DefinesView{
	private DefinesBasicListViewHandler handler;

	public DefinesBasicListView(Context context) {
		super(context);	
	}
	public DefinesBasicListView(NorbeRaElement elm, Activity activity) {
		super(elm, activity);
	}
	public DefinesBasicListView(NorbeRaElement elm, Activity activity,DefinesBasicListViewHandler handler) {
		super(elm, activity);
		this.handler = handler;
		
	}
	public void SetHandler(DefinesBasicListViewHandler handler){
		this.handler = handler;
	}
	
	public View BuildView(Context context){
		ListView iconTextList = null;
		if(handler == null){
			return iconTextList;
		}else{			
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<String> uri = new ArrayList<String>();
			
			int num = handler.NumDefinesListViewItems();
			for(int i = 0; i < num; i++)
			{				
				names.add(handler.DefinesListViewText(i));
				String baseUrl = handler.DefinesListViewIcon(i);
				
				// Every branch adds the icon string as given, an empty one included, so uri keeps
				// one entry per name and stays aligned with it.
				if(baseUrl.startsWith("http")){
					uri.add(baseUrl);					
				}else{
					if(baseUrl.length() > 0)
						uri.add(baseUrl);
					else
						uri.add("");
				}
			}
			
			iconTextList = new ListView(context);
			iconTextList.setClickable(true);
			iconTextList.setBackgroundColor(0);
			// Each list built here gets the same fixed id, 100.
			iconTextList.setId(100);
			
			iconTextList.setAdapter(new CustomDownloadIconTextAdapter(names, uri));
			iconTextList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
					if (ApplicationData.EP_DEBUG) Log.i("NorbeRaActivity", "onItemClick()");
					// The handler receives the clicked row view and its zero-based position in the
					// list.
					handler.DefinesListViewOnItemClick(v, pos);	
				}
			});
			return iconTextList;
		}
	}
}
