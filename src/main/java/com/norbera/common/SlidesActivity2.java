/*
 * Lists slide decks from an XML source. For each item it collects the "Name" field and the "URL"
 * field plus "/OEBPS/images/slide1.jpg", then shows both lists in a ListView through
 * SlideCustomAdapter.
 */
package com.norbera.common;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

public class SlidesActivity2 extends ImageActivity
	{
		/**
		 * Static, so every instance shares it, and each onCreate replaces it.
		 */
		private static AppDataXml xmlData;
		
        @Override
		public void onCreate(Bundle savedInstanceState) {
        	
            super.onCreate(savedInstanceState);
            xmlData = new AppDataXml("http://www.yahoo.com/");
            ArrayList<String> slideNames = new ArrayList<String>();
            ArrayList<String> slideUrls = new ArrayList<String>();
            for(int idx=0; idx < xmlData.GetNumItems(); idx++) {            	
            	slideNames.add(xmlData.GetElemItem("Name", idx));
            	String baseUrl = xmlData.GetElemItem("URL", idx);
                String png_url = baseUrl;
                // Only the first slide's JPEG address is taken for each item.
                png_url += "/OEBPS/images/slide1.jpg";
            	slideUrls.add(png_url);
            }
            ListView sd = new ListView(getBaseContext());
            sd.setAdapter(new SlideCustomAdapter(slideNames,slideUrls,this));
            setContentView(sd);
		}
    	
    }
