/*
 * Lists maps read from a raw XML resource and opens the chosen one in MapActivity. Layout, view
 * and resource ids arrive as intent extras in onCreate. The map names and files are kept in two
 * lists that share one index, so a clicked row position picks its file directly.
 */
package com.norbera.common;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.util.ArrayList;

public class MapListActivity extends ListActivity {

	/**
	 * Static, so these are shared by all instances; onCreate replaces the lists each time.
	 */
	private static ArrayList<String>mapNameList;
	private static ArrayList<String> mapFileNameList;
    private static MapDataXml xmlData;
	private static int mapListViewId, mapListId, mapXmlId, mapImageLayout, mapImageViewId;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    mapFileNameList = new ArrayList<String>();
	    mapNameList = new ArrayList<String>();

       Bundle extras = getIntent().getExtras();
        // Without extras the ids keep their values from an earlier launch, or 0 on the first.
        if(extras != null)
        {
        	mapListId = extras.getInt("mapListId");
        	mapListViewId = extras.getInt("mapListViewId");
        	mapXmlId = extras.getInt("mapXmlId");
        	mapImageLayout = extras.getInt("mapImageLayout");
        	mapImageViewId = extras.getInt("mapImageViewId");
        }
        setContentView(mapListId);
        
        xmlData = new MapDataXml();

		InputStream is = this.getBaseContext().getResources().openRawResource(mapXmlId);

        
        xmlData.Open(is);
        
        int num = xmlData.GetNumItems();

        // Attribute s holds the map's file and name holds its display label; adding both on each
        // pass keeps the lists aligned.
        for( int i = 0; i < num; i++ ) {
        	
        	//Get the file a map is stored in
        	String fileName = xmlData.GetAttr( i, "s");
        	mapFileNameList.add(fileName);
        	//Get the nice name to show to the user
        	String name = xmlData.GetAttr( i, "name");
        	mapNameList.add(name);

        }
    	ListView lv = (ListView)findViewById(mapListViewId);
        	// mapListViewId is the ListView id; rows use the platform single-text row layout.
        	lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mapNameList));
	} 

	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		Intent i = new Intent(v.getContext(), MapActivity.class);
		// The clicked position indexes the file list, which lines up with the displayed names; the
		// image layout ids pass through unchanged.
		i.putExtra("fileName", new String( mapFileNameList.get(position)));
		i.putExtra("mapImageViewId", new Integer(mapImageViewId));
		i.putExtra("mapImageLayout", new Integer(mapImageLayout));
		
		startActivityForResult(i,0);
	} 

}
