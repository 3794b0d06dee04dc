/*
 * Shows the slides of a publication as a horizontal strip of images. onCreate takes the base
 * address from the "URL" extra and starts a background thread that parses the OPF file to get the
 * slide count. The thread then posts to a main-thread Handler, which builds one image address per
 * slide and one ImageView per address. Each view is paired with an ImageReceiver.
 */
package com.norbera.common;

import android.os.Bundle;
import android.os.Handler;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SlidePilot extends ImageActivity {
	
	private LinearLayout ll;
	private HorizontalScrollView hsv;
	String url;
    private ParseOpf opf;
    int itemRefCnt;

    /**
     * Created with the activity on the main thread, so runnables posted to it from the worker run
     * on the UI thread, where views may be touched.
     */
    final Handler mHandler = new Handler();
    
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
        	updateDownloadOpfAndParseInUi();
        }
    };
    
    /**
     * Parses "<url>/OEBPS/default.opf". The item reference count it reads decides how many slides
     * are requested.
     */
    protected void DownloadOpfAndParse() {
    	
    	String opf_url = url;
    	opf_url += "/OEBPS/default.opf";
	
		opf = new ParseOpf(opf_url);
		itemRefCnt = opf.itemRefCnt;
    }
    
    protected void startDownloadOpfAndParse() {
        // Parsing runs off the UI thread; only the view building is posted back.
        Thread t = new Thread() {
        	public void run() {
                DownloadOpfAndParse();
                mHandler.post(mUpdateResults);
            }
        };

        t.start();
    }

    private void updateDownloadOpfAndParseInUi() {
    	ArrayList<String> items = new ArrayList<String>();
    	String png_url;
    	// Slides are numbered from 1. For example, itemRefCnt 3 gives slide1.png, slide2.png and
    	// slide3.png under /OEBPS/images; a count of 0 gives an empty strip.
    	for(int idx=0;idx < itemRefCnt; idx++) {
            png_url = url;
            png_url += "/OEBPS/images/slide";
            png_url += (idx+1);
            png_url += ".png";
            items.add(png_url);
    	}
		createViews(items);
		
    }
	
    private void createViews(ArrayList<String> items){
    	hsv = new HorizontalScrollView(this);
    	ll = new LinearLayout(this);	    
	    for(int idx=0; idx < items.size(); idx++) {
	            try {
					ImageView iv = new ImageView(this);
					// Each view reserves at least 480 by 320 pixels, so the strip has width and
					// scrolls before images arrive.
					iv.setMinimumHeight(320);
					iv.setMinimumWidth(480);
					ImageReceiver imgRcvr = new ImageReceiver(items.get(idx), this, iv);
					ll.addView(iv);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	    }
	    hsv.addView(ll);
	    // Replaces the whole content view with the scrolling strip.
	    setContentView(hsv);	            	    
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			url = extras.getString("URL");
		}
		startDownloadOpfAndParse();
	}
	
}
