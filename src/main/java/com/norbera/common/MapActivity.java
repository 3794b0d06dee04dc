/*
 * Shows one map image in a pan-and-zoom view and, when a location is given, drops an animated pin
 * with a shadow onto that location's spot. LoadMap turns the map name into a bundled asset or a
 * remote URL, then decodes the bitmap or shows a placeholder while the download library fetches
 * the file, and it creates the zoom control and view only on its first run. When the window gains
 * focus, Animate reads the location's bitmap coordinates from the maps table, converts them to
 * view pixels through the current zoom and pan, and slides the pin and shadow in. After the pin
 * lands, each zoom Update moves both again. onPause frees the bitmap and the download
 * registration, and onResume reloads the map.
 */
package com.norbera.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sonyericsson.zoom.BasicZoomControl;
import com.sonyericsson.zoom.ImageZoomView;
import com.sonyericsson.zoom.ImageZoomViewHandler;
import com.sonyericsson.zoom.LongPressZoomListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as its own click listener for the zoom buttons and pin, as the download-library callback
 * target, and as the zoom view's handler that gets Update calls.
 */
public class MapActivity extends NorbeRaActivity implements
	DefinesBasicViewHandler, View.OnClickListener, DownloadLibraryHandler, ImageZoomViewHandler
{
	private static final String TAG = "MapActivity";

	/**
	 * Lets onResume skip a reload on the first resume, because BeforeActivityCreated has already
	 * loaded the map by then.
	 */
	private boolean firstStartup = true;
	/**
	 * Set only in SetHandler when a location is present. The cast there requires the passed view
	 * to be a DefinesBasicView.
	 */
	private DefinesBasicView definesBasicView = null;
	
	/**
	 * With a non-empty location, wraps the given view in a vertical container under a header
	 * titled with the map's name and returns the container. Otherwise the given view is returned
	 * unchanged.
	 */
	@Override protected DefinesView SetHandler(DefinesView definesView)
	{
		Context context = this.getBaseContext();
		DefinesView retVal = definesView;
		if (this.location != null && this.location.length() > 0)
		{
			DefinesLinearView vert = new DefinesLinearView(context, false);
			vert.SetWidthWrap(false);
			retVal = vert;
			MapsXml mapsXml = ApplicationData.GetMapsXml(context);
			String mapName = mapsXml.GetMapNameFromLocation(this.location);
			this.resultsHeaderView = new DefinesTitleButtonHeaderView(this,this,this.IsRoot());
			this.resultsHeaderView.SetTitle(mapName);
			vert.AddDefinesView(this.resultsHeaderView, context);
			this.definesBasicView = (DefinesBasicView) definesView;
			this.definesBasicView.SetHandler(this);
			vert.AddDefinesView(this.definesBasicView, context);
		}
		return retVal;
	}
    
    @Override public void CallDidYouKnow(Context context, int selected)
    {
    	NorbeRaActivity.DidYouKnow(context, "mapDidYouKnow", EPLocal.GetString(203));
    }

	@Override protected boolean HasHandler() { return true; }

	/**
	 * location stays "" when there are no extras, but getString can set it to null when the extras
	 * lack the key, which is why later code checks for null. mapName is still "" here, so LoadMap
	 * falls back to finding the map from the location. Returns false when no bitmap could be made.
	 */
	@Override protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
        // Get information passed in
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
        	this.location = extras.getString("location");
            if (ApplicationData.EP_DEBUG) Log.i(TAG, "MapActivity: " + this.location);
        }
        
    	this.mapsData = new MapsData();
        boolean retVal = LoadMap(this.mapName);
        return retVal;
	}

	@Override protected boolean BuildActivityAfterViewsCreated() { return true; }
	
	/**
	 * Detaching the touch listener and the zoom-state observers drops the links from the shared
	 * zoom objects back to this activity after the bitmap is freed.
	 */
	@Override protected void onDestroy()
	{
	  super.onDestroy(); 
	  CleanupBmp();
	  this.mZoomView.setOnTouchListener(null);
	  this.mZoomControl.getZoomState().deleteObservers();
	  this.mZoomView = null;
	}
	
	/**
	 * Builds the map content in a white relative layout. Children are added in drawing order: zoom
	 * view first, then the bottom button row, then pin and shadow, so the pin draws above the map.
	 * The pin parts are built whenever location is non-null, including the empty-string default.
	 */
	@Override public View DefinesBasicViewItemView()
	{
		Context context = this.getBaseContext();
		relLayout = new EPRelativeLayout(context);
		relLayout.setBackgroundColor(Color.WHITE);

		// Buttons
		LinearLayout horLayoutTop = new LinearLayout(context);
		horLayoutTop.setOrientation(LinearLayout.HORIZONTAL);
		horLayoutTop.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Right gravity plus adding button2 before button1 puts the zoom-in button (button1, 1.2
		// factor in onClick) at the right edge, with a 10 px right pad.
		horLayoutTop.setGravity(Gravity.RIGHT);

		this.button1 = new ImageButton(context);
		button1.setBackgroundColor(Color.TRANSPARENT);
		button1.setPadding(0,0,10,0);
		int resId = ApplicationData.GetDrawableResource("btn_zoom_up",context);
		button1.setImageResource(resId);
		button1.setOnClickListener(this);
		
		this.button2 = new ImageButton(context);
		button2.setBackgroundColor(Color.TRANSPARENT);
		button2.setPadding(0,0,0,0);
		resId = ApplicationData.GetDrawableResource("btn_zoom_down",context);
		button2.setImageResource(resId);
		button2.setOnClickListener(this);
		
		horLayoutTop.addView(button2);
		horLayoutTop.addView(button1);
		

		// pin and shadow
		if (this.location != null)
		{
			this.pinLayout = new LinearLayout(context);			
			this.pinLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
						
		    this.pin = new ImageButton(context);
		    if (enableMarkers)
		    	this.pin.setBackgroundColor(Color.parseColor("#55FF0000"));
		    else
		    	this.pin.setBackgroundColor(Color.TRANSPARENT);
		    	
			
			// scale the pin dimensions by the display density
		    Display display = getWindowManager().getDefaultDisplay(); 
		    DisplayMetrics outMetrics = new DisplayMetrics(); 
		    display.getMetrics(outMetrics);
		    
		    if (ApplicationData.EP_DEBUG)  Log.i(TAG, "   Density: " + outMetrics.density);
		       
		    // Dp sizes become pixels. At density 1.5, 45 by 93 becomes 67 by 139 after int
		    // truncation. The fields are overwritten with the scaled values, so later geometry
		    // code works in pixels, and running this scaling again would scale the already scaled
		    // values.
		    newPinWidth = (int) (this.pinWidth * outMetrics.density);
		    newPinHeight = (int) (this.pinHeight * outMetrics.density);
			this.pin.setLayoutParams(new ViewGroup.LayoutParams(newPinWidth, newPinHeight));
			this.pinWidth = newPinWidth;
			this.pinHeight = newPinHeight;
			
			// Offsets scale the same way; at density 1.5, 12 and -14 become 18 and -21.
			this.shadowOffsetX = (int) (this.shadowOffsetX * outMetrics.density);
			this.shadowOffsetY = (int) (this.shadowOffsetY * outMetrics.density);
			
			this.pinTipOffsetX = (int) (this.pinTipOffsetX * outMetrics.density);
			this.pinTipOffsetY = (int) (this.pinTipOffsetY * outMetrics.density);
		    
			this.pin.setScaleType(ImageView.ScaleType.CENTER_CROP);
			resId = ApplicationData.GetDrawableResource("ep_map_pin",context);
			this.pin.setImageResource(resId);
			
			
			this.pin.setOnClickListener(this);
			this.pinLayout.addView(this.pin);
			
			this.shadowLayout = new LinearLayout(context);			
			this.shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			
		    this.shadow = new ImageView(context);
		    if (enableMarkers)
		    	this.shadow.setBackgroundColor(Color.parseColor("#5500FF00"));
		    else
		    	this.shadow.setBackgroundColor(Color.TRANSPARENT);
		    
		    newShadowWidth = (int) (this.shadowWidth * outMetrics.density);
		    newShadowHeight = (int) (this.shadowHeight * outMetrics.density);
		    this.shadowWidth = newShadowWidth;
		    this.shadowHeight = newShadowHeight;
			this.shadow.setLayoutParams(new ViewGroup.LayoutParams(newShadowWidth, newShadowHeight));
			this.shadow.setScaleType(ImageView.ScaleType.CENTER_CROP);
			resId = ApplicationData.GetDrawableResource("ep_map_pin_shadow",context);
			this.shadow.setImageResource(resId);
			
			
			this.shadowLayout.addView(this.shadow);
		}
		
	    LinearLayout vertLayout = new LinearLayout(context);
	    vertLayout.setOrientation(LinearLayout.VERTICAL);
	    vertLayout.setLayoutParams(new ViewGroup.LayoutParams(
	        ViewGroup.LayoutParams.FILL_PARENT,
	        ViewGroup.LayoutParams.FILL_PARENT));	    
	    // The row fills the parent and uses bottom gravity, so the zoom buttons sit along the
	    // bottom of the map.
	    vertLayout.setGravity(Gravity.BOTTOM);
	    vertLayout.addView(horLayoutTop);
	    
		
	    relLayout.addView(mZoomView);
	    
	    relLayout.addView(vertLayout);
	    
	    
	    if (this.location != null)
	    {
	    	// add pin and shadow
		    relLayout.addView(this.pinLayout);
		    relLayout.addView(this.shadowLayout);
	    }
	    else
	    	this.animationFinished = true; // animation not needed
	    		    
	    
	    // enableMarkers is false unless changed in code. When true, the blue marker shows the
	    // computed pin point (moved in CalculatePinFinalPos) and the red and green backgrounds
	    // show the pin and shadow bounds.
	    if (enableMarkers)
	    {
		    // final location
			finalLocationImg = new ImageView(context);
			finalLocationImg.setBackgroundColor(Color.BLUE);
			relLayout.addView(finalLocationImg);
	    }
		
		   
	    // 20 by 20 squares, 10 px each, every 50 px, covering 0 to 950 px on both axes as a
	    // reference grid.
	    if (enableMarkers)
	    {
	    	// build a grid for testing
	    	for (int x=0; x<20; x++)
	    	{
	    		for (int y=0; y<20; y++)
	    		{
	    			ImageView tempImg = new ImageView(context);
	    			tempImg.setBackgroundColor(Color.RED);
			
	    			RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(10,10);
	    			tempParams.leftMargin = x*50;
	    			tempParams.topMargin = y*50;
	    			tempImg.setLayoutParams(tempParams);
	    			
	    			relLayout.addView(tempImg);
	    		}
	    	}
	    		    
	    }
	    return relLayout;
	}

	
	/**
	 * The tip offset lets the drawn tip, not the image corner, land on the spot. pinTipOffsetY is
	 * negative, so with finalPosY 161 and a scaled offset of -18 the pin's top goes to 179.
	 */
	int GetPinXPosition()
	{
		return this.finalPosX - this.pinTipOffsetX;
	}
	
	int GetPinYPosition()
	{
		return this.finalPosY - this.pinTipOffsetY;
	}
	
	int GetShadowXPosition()
	{
		return this.GetPinXPosition() + this.shadowOffsetX;
	}
	
	/**
	 * Adding (pinHeight - shadowHeight) lines up the shadow's bottom with the pin's bottom before
	 * the offset. At density 1 that is 93 - 24 = 69, plus -14, so 55 px below the pin's top.
	 */
	int GetShadowYPosition()
	{
		return this.GetPinYPosition() + (this.pinHeight - this.shadowHeight) + this.shadowOffsetY;
	}
	
	/**
	 * Uses fresh RelativeLayout params with margins, so the container sits at the absolute pixel
	 * position inside relLayout. It needs pinLayout, which exists only when the view was built
	 * with a non-null location.
	 */
	void SetPinPosition()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	        ViewGroup.LayoutParams.WRAP_CONTENT,
	        ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = this.GetPinXPosition();
		params.topMargin = this.GetPinYPosition();
		
		if (ApplicationData.EP_DEBUG)  Log.i(TAG, "Pin position: " + params.leftMargin + " " + params.topMargin);
		
		this.pinLayout.setLayoutParams(params);
	}
	
	void SetShadowPosition()
	{
		// shadow
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		            ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = this.GetShadowXPosition();
		params.topMargin = this.GetShadowYPosition();
		this.shadowLayout.setLayoutParams(params);
	}
	
	/**
	 * Maps pinX[0] from bitmap pixels to view pixels. It uses the measured layout size once
	 * relLayout has a width, otherwise the display size. zoomX is view pixels per bitmap pixel. ax
	 * is the bitmap x at the view's left edge: pan centre times width, minus half the visible
	 * width in bitmap pixels. Example: bitmap 1000 wide, view 500, mzX 2 gives zoomX 1, and pan
	 * 0.5 gives ax 500 - 250 = 250, so pin x 400 maps to 150. Also stores mzX, mzY and the pan
	 * fields.
	 */
	private int GetPinScreenPosX(float bmp_width, float bmp_height)
	{
		float screenPixX;
		float screenPixY;
		Display display = getWindowManager().getDefaultDisplay();
		if (ApplicationData.EP_DEBUG) Log.i(TAG, "ScreenPos: " + display.getWidth() + " " + display.getHeight());
		
		screenPixX = display.getWidth();
		screenPixY = display.getHeight();
		
		if ((this.relLayout != null) && (this.relLayout.width != 0))
		{
			screenPixX = this.relLayout.width;
			screenPixY = this.relLayout.height;
		}
	
		float aspectQuotient = (bmp_width / bmp_height) / (screenPixX / screenPixY);
		mzX = (float) mZoomControl.getZoomState().getZoomX(aspectQuotient);
		mzY = (float) mZoomControl.getZoomState().getZoomY(aspectQuotient);
		
		// zoom relative to the bitmap size
		float zoomX = mzX * screenPixX / bmp_width;
		float zoomY = mzY * screenPixY / bmp_height;
	
		mapPanX = (float) mZoomControl.getZoomState().getPanX();
		mapPanY = (float) mZoomControl.getZoomState().getPanY();
		
		int ax = 0;
		int ay = 0;
		int w = (int)(screenPixX * mzX);
		int h = (int)(screenPixY * mzY);
	
		// w, h, bx, by, cx and cy below feed only the debug log; the result depends on ax and the
		// scale.
		ax = (int)(mapPanX * bmp_width - screenPixX / (2.0f * zoomX));
		ay = (int)(mapPanY * bmp_height - screenPixY / (2.0f * zoomY));
		
		int bx = 0;
		int by = 0;
		bx = ax + (int)(screenPixX / zoomX);
		by = ay + (int)(screenPixY / zoomY);
		
		int cx = (bx - ax);
		int cy = (by - ay);
		
		if(ApplicationData.EP_DEBUG) Log.i(TAG, "Map Width/Height = " + w + "/" + h);
		if(ApplicationData.EP_DEBUG) Log.i(TAG, "Map Pan X/Y = " + mapPanX + "/" + mapPanY);
	
		if(ApplicationData.EP_DEBUG) Log.i(TAG, "Map Pos X/Y = " + ax + "/" + ay);
		if(ApplicationData.EP_DEBUG) Log.i(TAG, "Map Pos X/Y = " + bx + "/" + by);
		if(ApplicationData.EP_DEBUG) Log.i(TAG, "Map Dif X/Y = " + cx + "/" + cy);
	
		// Works out to the same value as zoomX (mzX * screenPixX / bmp_width), written as zoom
		// over the bitmap-to-view width ratio.
		float bmpToScreenScale = mzX/(bmp_width/screenPixX);
		
		//this.pinX is the final position
		float x = this.pinX[0] - ax;
		x = (int)(x * bmpToScreenScale);
	
		return (int) x;
	}

	/**
	 * Same conversion as GetPinScreenPosX, for the y axis only, using ay as the bitmap y at the
	 * view's top edge. It recomputes and overwrites the shared zoom and pan fields.
	 */
	private int  GetPinScreenPosY(float bmp_width, float bmp_height)
	{
		float screenPixX;
		float screenPixY;
		
		
		Display display = getWindowManager().getDefaultDisplay();
		
		screenPixX = display.getWidth();
		screenPixY = display.getHeight();
		
		if ((this.relLayout != null) && (this.relLayout.width != 0))
		{
			screenPixX = this.relLayout.width;
			screenPixY = this.relLayout.height;
		}
	
		float aspectQuotient = (bmp_width / bmp_height) / (screenPixX / screenPixY);
		mzX = (float) mZoomControl.getZoomState().getZoomX(aspectQuotient);
		mzY = (float) mZoomControl.getZoomState().getZoomY(aspectQuotient);
		
		// zoom relative to the bitmap size
		float zoomY = mzY * screenPixY / bmp_height;
	
		mapPanX = (float) mZoomControl.getZoomState().getPanX();
		mapPanY = (float) mZoomControl.getZoomState().getPanY();
		
		int ay = 0;
	
		ay = (int)(mapPanY * bmp_height - screenPixY / (2.0f * zoomY));
		
		float bmpToScreenScale = mzY/(bmp_height/screenPixY);

		float y = this.pinY[0] - ay;
		y = (int)(y * bmpToScreenScale );
	
		return (int) y;
	}
	
	
	/**
	 * Centres the pin horizontally on the computed point and puts its bottom on it. Example: pin
	 * 67 by 139 and point (150, 300) give final position (117, 161). Needs pinX[0] and pinY[0]
	 * set, which Animate does first.
	 */
	void CalculatePinFinalPos(float bmp_width, float bmp_height)
	{
		if (ApplicationData.EP_DEBUG) Log.i(TAG, "bmp : "+ bmp_width + " " + bmp_height);
		
		int calcPosX = this.GetPinScreenPosX(bmp_width, bmp_height);
		int calcPosY = this.GetPinScreenPosY(bmp_width, bmp_height);
	
		if (enableMarkers)
		{
			RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(10,10);
			tempParams.leftMargin = calcPosX;
			tempParams.topMargin = calcPosY;
			finalLocationImg.setLayoutParams(tempParams);
		}
	
		// The start-position fields are set here, but Animate builds its animations from the
		// Get*Position methods.
		this.pinStartPosX = calcPosX - this.pinWidth/2;
		this.pinStartPosY = -100;
	
		this.finalPosX = calcPosX - this.pinWidth/2;
		this.finalPosY = calcPosY - this.pinHeight;
	
		this.shadowStartPosX = 500;
		this.shadowStartPosY = calcPosY - this.pinHeight;
	
	
		if (ApplicationData.EP_DEBUG) Log.i(TAG, "   calcPosX: " + calcPosX);
		if (ApplicationData.EP_DEBUG) Log.i(TAG, "   calcPosY: " + calcPosY);
		
		
		if (ApplicationData.EP_DEBUG) Log.i(TAG, "   pinWidth: "+ this.pinWidth);
		if (ApplicationData.EP_DEBUG) Log.i(TAG, "   pinHeight: "+ this.pinHeight);
		
		if (ApplicationData.EP_DEBUG) Log.i(TAG, "   shadowOffX: "+ this.shadowOffsetX);
		if (ApplicationData.EP_DEBUG) Log.i(TAG, "   shadowOffY: "+ this.shadowOffsetY);
		
		if (ApplicationData.EP_DEBUG) Log.i(TAG, "   pinOffX: "+ this.pinTipOffsetX);
		if (ApplicationData.EP_DEBUG) Log.i(TAG, "   pinOffY: "+ this.pinTipOffsetY);
		
		if (ApplicationData.EP_DEBUG) Log.i(TAG, "   finalPosX: "+ this.finalPosX);
		if (ApplicationData.EP_DEBUG) Log.i(TAG, "   finalPosY: "+ this.finalPosY);
	
	}
	
	/**
	 * Finds the map's size in the maps XML: by this.location when it is set, else by mapName.
	 */
	private boolean GetMapSize(Context context, Integer[] mapWidth, Integer[] mapHeight)
	{
		// Sizes come back through the one-element arrays. Callers read them only when the result
		// is true.
		MapsXml mapsXml = ApplicationData.GetMapsXml(context);
		if (this.location != null)
			return mapsXml.GetMapSizeFromLocation(this.location, mapWidth, mapHeight);
		return mapsXml.GetMapSizeFromMapName(this.mapName, mapWidth, mapHeight);
	}
	
	/**
	 * The argument matters only for the first check: a non-empty, non-http name is replaced by its
	 * path from the maps XML. Everything after that works on the mapName field, which becomes the
	 * empty result, a URL, or an asset file name. Returns false after finishing with result 12
	 * when no bitmap results.
	 */
	public boolean LoadMap(String mapName_)
	{
		boolean retVal = true;
		Context context = this.getBaseContext();

		// check to see if mapName is actually an http://
		if (!mapName_.equals("") && !mapName_.startsWith("http"))
		{
			if ( ApplicationData.IsProof(this) )
			{
				mapName = ApplicationData.GetMapsXml(context).GetMapPath(mapName_);
				mapNameLookup = mapName_;
			}
			else
			{
				mapName = ApplicationData.GetMapsXml(context).GetMapPath(mapName_);
				mapNameLookup = mapName_;
			}
		}
		// An empty name, as on the first call from BeforeActivityCreated, falls back to the map
		// listed for the location.
		if (mapName.equals(""))
		{
			MapsXml mapsXml = ApplicationData.GetMapsXml(context);
			mapName = mapsXml.FindMapNameForLocation(this.location);
		}
		
		if (mapName.equals(""))
		{
			// finish() does not end this method. Execution goes on to the zoom setup and the
			// bitmap check below, which returns false because bmp is still null.
			this.setResult(12);
			this.finish();
		}
		else if (mapName.startsWith("http"))
		{
			// see if file is downloaded
			this.imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
			DownloadLibraryItem item = this.imageLibrary.GetItem(mapName);
			// A recorded item with a file path means a finished download. Without one, the map has
			// to be fetched.
			if ((item != null) && !item.GetFilePath().equals(""))
			{
				File file = new File(item.GetFilePath());
				// The download is recorded but its file is gone. The item is reset and a
				// placeholder of the map's size is shown while it downloads again.
				if(!file.exists() || file.isDirectory() ) 
				{
					// create loading bitmap
					this.imageLibrary.Register(this);
					// Resetting the item and registering first makes sure the completion callback,
					// DownloadLibraryUpdate, reaches this activity when Download finishes.
					this.imageLibrary.ResetItem(this.mapName);
					this.imageLibrary.GetItem(this.mapName);
					Integer[] mapWidth = new Integer[1];
					Integer[] mapHeight = new Integer[1];
					if (GetMapSize(context, mapWidth, mapHeight))
					{
						this.bmp = this.CreateLoadingBitmap(mapWidth[0], mapHeight[0]);
					}
					this.imageLibrary.Download();
					if (ApplicationData.EP_DEBUG) Log.i(TAG, "LoadMap: file does not exists - " + item.GetFilePath());
				}
				else 
				{
					
					try
					{
						Integer[] mapWidth = new Integer[1];
						Integer[] mapHeight = new Integer[1];
						if (GetMapSize(context, mapWidth, mapHeight))
						{					
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.outWidth = mapWidth[0];
							options.outHeight = mapHeight[0];
							options.inDither = false;
							// Purgeable, input-shareable options let older Android releases drop
							// and re-decode the pixel data under memory pressure. The 32 KB buffer
							// is reused during decoding, and sample size 1 keeps full resolution.
							options.inPurgeable = true;
							options.inInputShareable = true;
							options.inTempStorage = new byte[32 * 1024];
							options.inSampleSize = 1;
							// Freeing the old bitmap before decoding avoids holding two full map
							// bitmaps at once.
							this.CleanupBmp();
							this.bmp = BitmapFactory.decodeFile(item.GetFilePath(),options);
						}
					}
					catch (OutOfMemoryError e)
					{
						Log.e(TAG, "OutOfMemoryError: " + e.getLocalizedMessage());
						Toast.makeText(this, "Out of Memory Error!", Toast.LENGTH_SHORT).show();
					}
					catch (Exception ex)
					{
						Log.e(TAG, "Exception: " + ex.getLocalizedMessage());
					}
				}
			}
			else
			{
				// Not yet downloaded: show a placeholder of the map's size and queue the URL. If
				// the size lookup fails, nothing is queued, bmp stays null, and the activity
				// finishes below.
				Integer[] mapWidth = new Integer[1];
				Integer[] mapHeight = new Integer[1];
				if (GetMapSize(context, mapWidth, mapHeight))
				{					
					this.bmp = this.CreateLoadingBitmap(mapWidth[0], mapHeight[0]);
					this.imageLibrary.Register(this);
					this.imageLibrary.AddItem(this.mapName);
					this.imageLibrary.Download();
				}
			}
		}
		else
		{
			// Bundled maps are read from event_images by swapping the name's extension for .png,
			// so a name such as a.jpg opens event_images/a.png.
			int idx = this.mapName.lastIndexOf('.');
			String assetMapName = this.mapName.substring(0, idx);
			if (!assetMapName.equals(""))
			{
				this.CleanupBmp();
				
				AssetManager asset = context.getAssets();
				try {
					
					InputStream is = asset.open("event_images/" + assetMapName + ".png");
					 
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false;
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inTempStorage = new byte[32 * 1024];
					
					this.bmp = BitmapFactory.decodeStream(is,null,options);
	
			        is.close();
					
					// decodeStream returns null on undecodable data instead of throwing, so this
					// check is the only signal of a bad asset.
					if(this.bmp == null)
						Log.e("EPUtility","CreateBitampFromAssets: Unable to create bitmap");
	
				} 
				catch (OutOfMemoryError e)
				{
					Log.e(TAG, "OutOfMemoryError: " + e.getLocalizedMessage());
				}
				catch (IOException ioe)
				{
					Log.e(TAG, "IOException" + ioe.getLocalizedMessage());
				}
				
				if ((this.bmp == null) && ApplicationData.EP_DEBUG)
				{
					Log.i("DefinesImageView", "Unable to load map name: " + assetMapName);
				}
				
			}
		}
		// The zoom control, view and long-press listener are created once and reused when onResume
		// reloads the map. The aspect quotient is taken from the view, then the pan is centred at
		// zoom 1.
		if (this.mZoomControl == null)
		{
			this.mZoomControl = new BasicZoomControl();
			this.mZoomView = new ImageZoomView(context, null);
			this.mZoomListener = new LongPressZoomListener(ApplicationData.GetCurrentContext());
			this.mZoomListener.setZoomControl(this.mZoomControl);
			this.mZoomView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			this.mZoomView.setZoomState(this.mZoomControl.getZoomState());
			this.mZoomView.SetImageZoomViewHandler(this);
			this.mZoomView.setOnTouchListener(this.mZoomListener);
	
			this.mZoomControl.setAspectQuotient(this.mZoomView.getAspectQuotient());
			this.resetZoomState();
		}
		// Each successful load, including a placeholder, is pushed into the zoom view. Otherwise
		// the activity ends with result 12.
		if (this.bmp != null)
		{
			this.mZoomView.setImage(this.bmp);
		}
		else
		{
			Log.e(TAG, "Unable to create map view from image: " + this.mapName);
			this.setResult(12);
			this.finish();
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Animate runs on every focus gain, not only the first, so the pin drop repeats whenever the
	 * window comes back to the front.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		Context context = this.getBaseContext();
		if (hasFocus)
		{
			Animate(context);
		}
	}

	
	/**
	 * The listener is removed and the download cancelled before the bitmap is freed, so no
	 * download callback decodes into a paused activity. onResume reloads and registers again.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if (this.imageLibrary != null)
		{
			this.imageLibrary.UnRegister(this);
			this.imageLibrary.cancel();
		}
		this.CleanupBmp();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// reload the bitmap if it was recycled
		if (this.firstStartup)
		{
			this.firstStartup = false;
		}
		else
		{
			// mapName now holds the resolved path or URL. LoadMap re-decodes it because onPause
			// recycled the bitmap.
			if (!this.mapName.equals(""))
			{
				this.LoadMap(this.mapName);
			}
		}
	
		if (this.imageLibrary != null)
		{
			this.imageLibrary.Register(this);
		}
	}
	
	
	/**
	 * Needs both a bitmap and a maps-table row for the location, and does nothing otherwise. The
	 * row's map coordinates go into pinX and pinY, the bitmap size is saved for Update, and the
	 * final pin spot is computed before both animations start.
	 */
	public void Animate(Context context)
	{
				
	    MapsTable mapsTable = (MapsTable) ApplicationData.GetTable(this, "maps");
	    boolean foundMapLocation=mapsTable.GetTableData(this.location, this.mapsData);
		if(this.bmp != null && foundMapLocation)
		{
		
			this.pinX[0] = this.mapsData.GetMapX();
			this.pinY[0] = this.mapsData.GetMapY();
	
			this.mBmpWidth = this.bmp.getWidth();
			this.mBmpHeight = this.bmp.getHeight();
			
			CalculatePinFinalPos(this.mBmpWidth, this.mBmpHeight);
	
			// TranslateAnimation deltas are offsets from the container's layout position. Before
			// SetPinPosition has run, the container sits at relLayout's top-left, so these values
			// work as view coordinates. The pin falls 300 px straight down over 2 s, easing in and
			// out.
			this.pinAnim = new TranslateAnimation(Animation.ABSOLUTE, this.GetPinXPosition(), Animation.ABSOLUTE, 
	    			this.GetPinXPosition(), Animation.ABSOLUTE, this.GetPinYPosition() - 300, Animation.ABSOLUTE, this.GetPinYPosition());
		
			this.pinAnim.setDuration(2000);
			this.pinAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			
			if (this.pinAnim != null)
			{
				this.pinAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation)
					{
						SetPinPosition();
						// Setting this flag enables the zoom buttons and lets Update move the pin
						// and shadow from now on.
						animationFinished = true;
					}
					@Override public void onAnimationRepeat(Animation animation) {}
					@Override public void onAnimationStart(Animation animation) {}
				});
				this.pinLayout.startAnimation(this.pinAnim);
			}
			
			// The shadow slides in from 300 px to the right at its final height, over the same 2 s
			// as the pin, so both arrive together.
			this.shadowAnim = new TranslateAnimation(Animation.ABSOLUTE, this.GetShadowXPosition()+300, Animation.ABSOLUTE, 
	        		this.GetShadowXPosition(), Animation.ABSOLUTE, this.GetShadowYPosition(), Animation.ABSOLUTE, this.GetShadowYPosition());
		
			this.shadowAnim.setDuration(2000);
			this.shadowAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			
			
			if (this.shadowAnim != null)
			{
				this.shadowAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation)
				{
	    			// Without fillAfter the animated view returns to its layout position, so the
	    			// margins must be set here to keep the shadow where it landed.
	    			SetShadowPosition();
				}
				@Override public void onAnimationRepeat(Animation animation) {}
				@Override public void onAnimationStart(Animation animation) {}
				});
				this.shadowLayout.startAnimation(this.shadowAnim);
			}
		}
	}
	

	private void resetZoomState()
	{
		// A pan of 0.5 on both axes centres the bitmap, zoom 1 is the library's base zoom, and
		// notifyObservers makes the zoom view redraw with the new state.
		this.mZoomControl.getZoomState().setPanX(0.5f);
		this.mZoomControl.getZoomState().setPanY(0.5f);
		this.mZoomControl.getZoomState().setZoom(1f);
		this.mZoomControl.getZoomState().notifyObservers();
	}

	// button pressed
	public void onClick(View v)
	{
		
		// Views tagged HomeButton go to the base class. All other clicks are ignored until the pin
		// animation has finished.
		if (v.getTag() != null && v.getTag().equals("HomeButton"))
		{
			super.onClick(v);
		}
		else
		{
			if (this.animationFinished) 
			{
				Display display = getWindowManager().getDefaultDisplay(); 
				
				float screenPixX = display.getWidth();
				float screenPixY = display.getHeight();
						
				if ((this.relLayout != null) && (this.relLayout.width != 0))
				{
					screenPixX = this.relLayout.width;
					screenPixY = this.relLayout.height;
				}
	
				   		
				// Zooms by 1.2 in or 0.8 out around the pin's final position, given as a fraction
				// of the view size. Example: finalPos (117, 161) in a 480 by 800 view gives focus
				// (0.24, 0.20). A pin click changes nothing.
				if (v == button1)
				{
					if (this.location != null)
				   		this.mZoomControl.zoom(1.2f,this.finalPosX/screenPixX,this.finalPosY/screenPixY);
			   		else
			   			this.mZoomControl.zoom(1.2f,this.finalPosX/screenPixX,this.finalPosY/screenPixY);
				}
				else if (v == button2)
				{
					if (this.location != null)
			   			this.mZoomControl.zoom(0.8f,this.finalPosX/screenPixX,this.finalPosY/screenPixY);
			   		else
			   			this.mZoomControl.zoom(0.8f,this.finalPosX/screenPixX,this.finalPosY/screenPixY);
				}
				else if (v == pin)
				{
				}
		   		
		   		
		   		
		   		if (ApplicationData.EP_DEBUG) Log.i(TAG, "finalPosX = " + finalPosX + " finalPosY = " + finalPosY);
			}
		}
	}
	/**
	 * Unbinds drawables and points the zoom view at a 1 by 1 bitmap before recycling, so the view
	 * is never left drawing a recycled bitmap. Does nothing when no bitmap is held.
	 */
	private void CleanupBmp()
	{
		if (this.bmp != null)
		{
			EPUtility.UnbindDrawables(this.mZoomView);
			this.mZoomView.setImage(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
			this.bmp.recycle();
			this.bmp = null;
			System.gc();
		}
	}
	
	// create a loading bitmap based on the image height/width
	Bitmap CreateLoadingBitmap(int width, int height)
	{
		// Fills a full map-size RGB_565 bitmap with white and draws the loading text in black.
		// CleanupBmp sets bmp to null first, so an OutOfMemoryError here returns null and LoadMap
		// then finishes the activity.
		try
		{
			this.CleanupBmp();
			this.bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas();
			canvas.setBitmap(this.bmp);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			Rect rect = canvas.getClipBounds();
			canvas.drawRect(rect, paint);
			paint.setColor(Color.BLACK);
			paint.setTextSize(EPUtility.DP(40));
			canvas.drawText("Map Loading ...", 20, 80, paint);
		}
		catch (OutOfMemoryError e)
		{
			Log.e(TAG, "OutOfMemoryError: " + e.getLocalizedMessage());
			Toast.makeText(this, "Out of Memory Error!", Toast.LENGTH_SHORT).show();
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Exception: " + ex.getLocalizedMessage());
		}
		return this.bmp;
	}

	// download library handler
	@Override
	public void DownloadLibraryUpdate(String path)
	{
		// Only the completion for this map's URL counts. The listener is removed before decoding,
		// and the placeholder is replaced directly in the zoom view instead of through LoadMap.
		if (this.mapName.equals(path))
		{
			Log.e("DefinesImageView", "DownloadLibraryUpdate: " + path);
			this.imageLibrary.UnRegister(this);
			DownloadLibraryItem item = this.imageLibrary.GetItem(this.mapName);
			if (item != null)
			{
				try
				{
					Integer[] mapWidth = new Integer[1];
					Integer[] mapHeight = new Integer[1];
					if (GetMapSize(this, mapWidth, mapHeight))
					{					
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.outWidth = mapWidth[0];
						options.outHeight = mapHeight[0];
						options.inDither = false;
						options.inPurgeable = true;
						options.inInputShareable = true;
						options.inTempStorage = new byte[32 * 1024];
						options.inSampleSize = 1;
						Log.e(TAG,"pre-decode");
						this.CleanupBmp();
						this.bmp = BitmapFactory.decodeFile(item.GetFilePath(),options);
						Log.e(TAG,"post-decode");
					}
			    }
				catch (OutOfMemoryError e)
				{
					Log.e(TAG, "OutOfMemoryError: " + e.getLocalizedMessage());
					Toast.makeText(this, "Out of Memory Error!", Toast.LENGTH_SHORT).show();
				}
				if (this.bmp != null)
				{
					this.mZoomView.setImage(this.bmp);
					this.mZoomView.invalidate();
				}
				else
				{
					Log.e(TAG, "Unable to create map bitmap");
				}
			}
		}
	}

	/**
	 * Progress is ignored; the placeholder stays until the completion callback.
	 */
	@Override public void DownloadLibraryUpdatePercent(String path, int bytes) {}

	@Override
	public void DownloadLibraryUpdateFailed(String path, boolean bNoSpace)
	{
		// Reports failures only for this map's URL. The placeholder bitmap stays on screen.
		if (this.mapName.equals(path))
		{
			Log.e("DefinesImageView", "DownloadLibraryUpdateFailed: " + this.mapName);
			this.imageLibrary.UnRegister(this);
			if (bNoSpace)
			{
				Toast.makeText(this, "Failed to download map, insufficient space on device!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, "Failed to download map, check your connection!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void DownloadLibraryAuthenticationError(String url) 
	{
	
	}
	
	ImageView finalLocationImg;
	
	DefinesTitleButtonHeaderView resultsHeaderView;
	
	/**
	 * Gates zoom-button clicks and Update repositioning. It becomes true when the pin animation
	 * ends, or right away when there is no location.
	 */
	private boolean animationFinished = false;
	/**
	 * Changes only the testing visuals: coloured pin and shadow backgrounds, the blue point marker
	 * and the red grid.
	 */
	private boolean enableMarkers = false;
	
	EPRelativeLayout relLayout = null;
	
	private LinearLayout pinLayout = null;
	private LinearLayout shadowLayout = null;
	
	
	/**
	 * One-element holders for the pin's bitmap coordinates, filled in Animate from the maps data.
	 */
	Integer[] pinX = new Integer[1];
	Integer[] pinY = new Integer[1];
	
	int newPinWidth = 0;
	int newPinHeight = 0;
	
	int newShadowWidth = 0;
	int newShadowHeight = 0;
	
	
	/**
	 * Pin and shadow sizes in dp until DefinesBasicViewItemView scales them to pixels.
	 */
	Integer pinWidth = 45;
	Integer pinHeight = 93;
	
	Integer shadowWidth = 123;
	Integer shadowHeight = 24;
	
	float scaleFactorX = 1.0f;
	float scaleFactorY = 1.0f;
	
	float absPosPinX = 1.0f;
	float absPosPinY = 1.0f;
	

	Integer pinStartPosX = -100;
	Integer pinStartPosY = -100;

	Integer shadowStartPosX = -100;
	Integer shadowStartPosY = -100;
	
	/**
	 * Default pin position until CalculatePinFinalPos runs. The zoom buttons use it as their focus
	 * point even when there is no location.
	 */
	Integer finalPosX = 150;
	Integer finalPosY = 150;
	
	
	/**
	 * Shadow placement relative to the pin, and the pin tip's offset from the pin's corner. Both
	 * are in dp until scaled to pixels.
	 */
	Integer shadowOffsetX = 12;
	Integer shadowOffsetY = -14;
	
	Integer pinTipOffsetX = 0;
	Integer pinTipOffsetY = -12;
	
	/**
	 * Last zoom and pan values from the screen-position methods, and the bitmap size saved by
	 * Animate that Update reuses.
	 */
	float mzX = 0;
	float mzY = 0;
	float mapPanX = 0;
	float mapPanY = 0;
	float mBmpWidth = 0;
	float mBmpHeight = 0;
	
	/**
	 * A null location means no pin. The "" default still counts as non-null in the null checks.
	 */
	private String location = "";
	private Bitmap bmp = null;
	private Animation pinAnim = null;
	private Animation shadowAnim = null;
	
	private ImageZoomView mZoomView;
	private LongPressZoomListener mZoomListener;
	private BasicZoomControl mZoomControl;
	
	MapsData mapsData;
	
	private DownloadLibrary imageLibrary = null;
	/**
	 * Holds the resolved asset name or URL. It is also the key used to match download-library
	 * items and callbacks.
	 */
	protected String mapName = "";
	protected String mapNameLookup = "";
	
	
	private ImageButton button1 = null;
	private ImageButton button2 = null;
	
	private ImageButton pin = null;
	private ImageView shadow = null;
	
	

	/**
	 * Zoom-view callback. Once the pin has landed, it recomputes the pin's screen spot from the
	 * saved bitmap size and the current zoom state and moves both the pin and the shadow. The zoom
	 * and pan arguments are not used; the state is read again from the zoom control.
	 */
	@Override
	public void Update(float zoomX, float zoomY, float panX, float panY)
	{
		if (this.animationFinished && this.location != null)
		{
			// update pin positions
			this.CalculatePinFinalPos(this.mBmpWidth, this.mBmpHeight);
    		this.SetPinPosition();
    		this.SetShadowPosition();
		}
	}
}
