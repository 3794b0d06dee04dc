/*
 * Builds and refreshes an Android ImageView from an image name, and tags the view with its
 * DefinesImageView so later code can tell which views this class built. BuildView2 sizes the view
 * and calls BuildImageView, which picks a path from storeImages and from the form of the name.
 * http names go through the shared DownloadLibrary cache in BuildHttpImageView, other forms load
 * at once, and when images are not stored an ImageReceiver is given the callback. When a remote
 * file is not cached yet, the default resource shows and this object registers as handler.
 * DownloadLibraryUpdate then swaps in the file, resizes through AdjustImageView and notifies any
 * DefinesImageViewHandler.
 */
package com.norbera.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

/**
 * Image view that loads from drawable resources, asset or file paths,
 * "urn:norbera:all:file:res:" names or http URLs cached by the image library, with a default
 * image as fallback.
 */
public class DefinesImageView extends DefinesView implements DownloadLibraryHandler  {

	/**
	 * Fixed layout size in pixels; zero means unset. When only one side is set, BuildView2 fills
	 * the parent on the other side.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Applied as the view's minimum height only when it is nonzero.
	 */
	private int minHeight = 0;
	private String img = "";
	/**
	 * Created by whichever build method runs first and reused after that, so a rebuild keeps the
	 * same view and its tag.
	 */
	private ImageView iv = null;
	private boolean bRound = false;
	private DownloadLibrary imageLibrary = null;
	/**
	 * URL that download callbacks are matched against; SetImage and BuildView fill it only for
	 * http names.
	 */
	private String url = "";
	/**
	 * Resource shown while a remote image loads or after it fails; zero makes
	 * SetImageDefaultResource log instead of setting anything.
	 */
	private int defaultImgRes = 0;
	/**
	 * Kept even after the view exists, so BuildView2 reapplies it on each rebuild.
	 */
	private boolean hidden = false;
	/**
	 * Optional listener notified when a matching download completes; only the two-argument
	 * constructor sets it.
	 */
	private DefinesImageViewHandler imageViewHandler = null;
	
	/**
	 * Passes a null context to the parent; imageLibrary stays null until a build method fetches
	 * it.
	 */
	public DefinesImageView() {
		super(null);
	}	
	
	public DefinesImageView(Context context, DefinesImageViewHandler imageViewHandler) {
		super(context);
		this.imageViewHandler = imageViewHandler;
		this.imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
	}
	public DefinesImageView(NorbeRaElement element, Context context) {
		super(element, context);
		this.imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
	}

	public void SetDimensions(int width, int height) {
		this.width = width;
		this.height = height;		
	}
	public void SetMinimumHeight(int minHeight) {
		this.minHeight = minHeight;
	}
	public void SetImage(String imageSource) {
		this.img = imageSource;
		// Only http names become the watched URL, so DownloadLibraryUpdate treats callbacks for
		// other sources as not matching.
		if (imageSource.startsWith("http")) {
			url = imageSource;
		}
	}
	public void SetDefaultImgRes(int defaultImgRes) {
		this.defaultImgRes = defaultImgRes;
	}
	public void SetRounded(boolean val) {
		bRound = val;
	}
	/**
	 * The value is stored even when the view exists, so the next BuildView2 applies the same
	 * visibility.
	 */
	public void SetHidden(boolean val) {
		if (iv != null) {
			if (val) {
				iv.setVisibility(View.INVISIBLE);
			} else {
				iv.setVisibility(View.VISIBLE);
			}
		}
		hidden = val;
	}
	
	/**
	 * Resolves a remote image from the state of its library item. A local file shows at once, and
	 * a vanished file resets the entry. An unknown or not-yet-local item shows the default,
	 * registers handler and starts the download. It returns true on every path, so callers cannot
	 * tell a deferred load from one already shown.
	 */
	public boolean BuildHttpImageView(Context context, String imageName, ImageView iv, int defaultImgRes, DownloadLibraryHandler handler, boolean bRound) {
		imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
		DownloadLibraryItem item = imageLibrary.GetItem(imageName);
		if (item != null) {
			if (item.GetLocal()) {
				File f = new File(item.GetFilePath());
				if (f.exists() && !f.isDirectory()) {
					// Rounded images are decoded and rounded directly, skipping the density and
					// width adjustments of the other branch.
					if (bRound) {
						Bitmap bmp1 = BitmapFactory.decodeFile(item.GetFilePath());
						Bitmap bmp = EPUtility.getRoundedCornerBitmap(bmp1);
						iv.setImageBitmap(bmp);						
					} else {
						try {
							Resources res = context.getResources();
							BitmapDrawable drawable = new BitmapDrawable(
									res, BitmapFactory
											.decodeFile(item
													.GetFilePath()));
							int w = drawable.getIntrinsicWidth();
							int h = drawable.getIntrinsicHeight();
							// The target density follows NorbeRaActivity.bHighDensity: 240 on
							// high-density screens, 160 otherwise.
							if (NorbeRaActivity.bHighDensity) {
								drawable.setTargetDensity(240);
							} else {
								drawable.setTargetDensity(160);
							}
							// Only images wider than 320 pixels re-lay out the view through
							// AdjustImageView; narrower ones keep the current layout params.
							if (w > 320) {
								DefinesImageView.AdjustImageView(iv, w, h);
							} 
							iv.setImageDrawable(drawable); 
						} catch (OutOfMemoryError e) {
							Log.e("DefinesImageView", "setImageDrawable out of memory: " + e.getLocalizedMessage());
						} catch (Exception e) {
							Log.e("DefinesImageView", "setImageDrawable exception: " + e.getLocalizedMessage());
						}						
					}
				} else {
					// cached file is gone: reset the entry and show the default image
					imageLibrary.ResetItem(item.GetURL());
					SetImageDefaultResource(defaultImgRes, iv);
				}
			} else {
				// Known but not local yet: show the default image and register before the download
				// so completion updates this view.
				SetImageDefaultResource(defaultImgRes, iv);
				imageLibrary.Register(handler);
				item.Download();
			}
		} else {
			SetImageDefaultResource(defaultImgRes, iv);
			imageLibrary.Register(handler);
			// A failed add is only logged, in debug builds; the default image stays and the
			// handler stays registered.
			if (!imageLibrary.AddItem(imageName)) {
				if (ApplicationData.EP_DEBUG) Log.i("DefinesImageView", "BuildView2: failure to add item - " + imageName);
			}
		}

		return true;
	}
	
	/**
	 * Static path used when images are not stored. An empty name shows the default. An http name
	 * shows the default and hands the URL, callback and view to a new ImageReceiver. Any other
	 * name is looked up as a drawable resource.
	 */
	public static boolean BuildReceiverImageView(Context context,String imageName, ImageView iv, int defaultImgRes, ImageReceivedCallback callback) {
		
		if (imageName.equals("")) {
			SetImageDefaultResourceStatic(defaultImgRes, iv);
		} else if (imageName.startsWith("http")) {
			SetImageDefaultResourceStatic(defaultImgRes, iv);
			
			 try {
				 new ImageReceiver(imageName, callback, iv);
			 } catch (Exception e) {
				 // Exceptions from starting the receiver are rethrown unchecked, so they reach the
				 // caller instead of making the method return false.
				 throw new RuntimeException(e);
			 }
			 
		} else {
			int resID = ApplicationData.GetDrawableResource(imageName, context);
			iv.setImageResource(resID);				
		}
		
		return true;
		
	}
	/**
	 * Returns false only when a slash path fails to decode or runs out of memory; the other
	 * branches log problems and still return true. The tests run in order: http first, then any
	 * slash, then the urn prefix. So a name with a slash is read as a file path even if it starts
	 * with the urn prefix.
	 */
	public boolean BuildImageView(Context context,String imageName, ImageView iv, boolean storeImages, int defaultImgRes, ImageReceivedCallback callback, DownloadLibraryHandler handler, boolean bRound) {
		boolean ret = true;
		
		if (storeImages) {
		
			if (imageName.startsWith("http")) {
				
				ret = BuildHttpImageView(context,imageName, iv, defaultImgRes, handler,bRound);
				
			} else if (imageName.contains("/")) {

					try {
						Bitmap bmp = BitmapFactory.decodeFile(imageName);
						if (bmp == null) return false;
						// Only views tagged by this class are resized to the bitmap's aspect
						// ratio.
						DefinesImageView diTag = (DefinesImageView) iv.getTag();
						if (diTag != null)
							DefinesImageView.AdjustImageView(iv, bmp.getWidth(), bmp.getHeight());
						iv.setImageBitmap(bmp);
					} catch (OutOfMemoryError e) {
						Log.e("DefinesImageView",
								"OutOfMemoryError: " + e.getLocalizedMessage());
						// Out of memory also shows a short toast, so the user sees why the image
						// is missing.
						Toast.makeText(context, "Out of Memory Error!", Toast.LENGTH_SHORT).show();
						ret = false;
					} catch (Exception e) {
						Log.e("DefinesImageView",
								"Exception: " + e.getLocalizedMessage());
						ret = false;
					}
			} else if (imageName.startsWith("urn:norbera:all:file:res:")) {
				// For example "urn:norbera:all:file:res:logo.png" splits into six parts,
				// leaving "logo.png"; other shapes keep the whole string.
				String urnArray[] = imageName.split(":");
				if (urnArray.length == 6 ) {
					imageName = urnArray[5];
				}
				// Drawable resources are tried first; zero means not found, and the name is then
				// retried as an asset under images/.
				int resID = ApplicationData.GetDrawableResourceWithOptions(imageName, context, true);
				if (resID != 0) {
					iv.setImageResource(resID);						
				} else {
					String imgStr = "images/" + imageName;
					Bitmap bmp = ApplicationData.GetBitmapFromAssetImages(imgStr, context);
					DefinesImageView diTag = (DefinesImageView) iv.getTag();
					if (bmp != null) {
						if (diTag != null)
							DefinesImageView.AdjustImageView(iv, bmp.getWidth(), bmp.getHeight());
						iv.setImageBitmap(bmp);
					} else {						
						Log.e("DefinesImageView","Unable to set bmp, invalid");
					}
				}
			} else {
				// Plain names go through SetImageDefaultResource, so a name that resolves to zero
				// is logged rather than set.
				if (!imageName.equals("")) {
					int resID = ApplicationData.GetDrawableResource(imageName, context);
					SetImageDefaultResource(resID, iv);		
				} else {
					SetImageDefaultResource(defaultImgRes, iv);
				}
			}
		} else {
			ret = DefinesImageView.BuildReceiverImageView(context, imageName,
					iv, defaultImgRes, callback);
		}
		return ret;
        
	}
	/**
	 * Sets LinearLayout params from the image size and the static screen width. With a known size
	 * the view takes the screen width and keeps the aspect ratio. For example, an 800x400 image on
	 * a 480-wide screen gets height 480*400/800 = 240, giving 480x240. On screens that are not
	 * high-density, an integer width/height ratio of exactly 4 takes a fixed banner shape instead.
	 */
	public static void AdjustImageView(ImageView iv, int width, int height) {
		if (width > 0 && height > 0) {
			if (NorbeRaActivity.bHighDensity) {
				int oh = (int)((float)(NorbeRaActivity.screenWidth * height) / width);
	    		iv.setLayoutParams(new LinearLayout.LayoutParams(NorbeRaActivity.screenWidth,oh));
			} else if (NorbeRaActivity.screenWidth >=600) {
    			
	    		// The division is an integer division: 1000x240 gives 4 and takes the fixed
	    		// 600x150 banner, while 900x240 gives 3 and keeps its aspect ratio.
	    		if (width / height != 4) {
	    			int oh = (int)((float)(NorbeRaActivity.screenWidth * height) / width);
		    		iv.setLayoutParams(new LinearLayout.LayoutParams(NorbeRaActivity.screenWidth,oh));
	    		} else {
	    			iv.setLayoutParams(new LinearLayout.LayoutParams(600,150));
	    		}
	    	} else if (NorbeRaActivity.screenWidth < 600) {
				if (width / height != 4) {
	    			int oh = (int)((float)(NorbeRaActivity.screenWidth * height) / width);
		    		iv.setLayoutParams(new LinearLayout.LayoutParams(NorbeRaActivity.screenWidth,oh));
				} else {
					iv.setLayoutParams(new LinearLayout.LayoutParams(NorbeRaActivity.screenWidth,NorbeRaActivity.screenWidth/4));
				}
			}
		} else if (NorbeRaActivity.bHighDensity) {
			if (NorbeRaActivity.screenWidth >=480) {
    			
    			iv.setLayoutParams(new LinearLayout.LayoutParams(480,120));
    		} else if (NorbeRaActivity.screenWidth < 480) {
				
					iv.setLayoutParams(new LinearLayout.LayoutParams(NorbeRaActivity.screenWidth,NorbeRaActivity.screenWidth/4));
				}
		} else if (NorbeRaActivity.screenWidth >=480) {
			
			iv.setLayoutParams(new LinearLayout.LayoutParams(480,120));
		} else if (NorbeRaActivity.screenWidth < 480) {
			
				iv.setLayoutParams(new LinearLayout.LayoutParams(NorbeRaActivity.screenWidth,NorbeRaActivity.screenWidth/4));
			}
	}
	
	/**
	 * Reuses the existing view, applies size, minimum height and FIT_CENTER, then loads the image
	 * through BuildImageView with itself as both callback and handler, and applies hidden last.
	 * The library is fetched here again, so download callbacks have a library even when the
	 * no-argument constructor was used.
	 */
	public View BuildView2(Context context) {
		
		if (iv == null) {
			iv = new ImageView(context);
			// The tag is what BuildImageView and DownloadLibraryUpdate check before calling
			// AdjustImageView.
			iv.setTag(this);
			iv.setBackgroundColor(Color.TRANSPARENT);
		}
		// Both sizes set give a fixed box, and one size fills the parent in the other direction.
		// With neither set, any existing layout params are left as they are.
		if (width != 0 && height != 0) {
			iv.setLayoutParams(new ViewGroup.LayoutParams(width,height));
		} else {
			if (width != 0) {
				iv.setLayoutParams(new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.FILL_PARENT));
			} else if (height != 0) {
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,height));
			}
		}
		if (minHeight != 0) {
			iv.setMinimumHeight(minHeight);
		}
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
		if (!BuildImageView(context,img,iv,storeImages, defaultImgRes, this, this,bRound)) {
			Log.e("DefinesImageView","BuildView2:BuildImageView Failed "  + img );
		}
		if (hidden) {
			iv.setVisibility(View.INVISIBLE);
		} else {
			iv.setVisibility(View.VISIBLE);
		}
				
		return iv;
		
	}
	
	/**
	 * Simpler build: http names are only recorded for callbacks and nothing is downloaded. Slash
	 * names load from assets and other names from drawables, and hidden is applied only on the
	 * drawable branch.
	 */
	@Override
	public View BuildView(Context context) {		
		if (iv == null) {
			iv = new ImageView(context);
			iv.setTag(this);
		}
		
		if (img.startsWith("http")) {
			url = img;
		} else {
			
			if (img.contains("/")) {
				iv.setImageBitmap(ApplicationData.GetBitmapFromAssetImages(img, context));
			} else {						
				if (!img.equals("")) {
					int resID = ApplicationData.GetDrawableResource(img, context);
					iv.setImageResource(resID);	
					if (hidden) {
						iv.setVisibility(View.INVISIBLE);
					} else {
						iv.setVisibility(View.VISIBLE);
					}
				} else Log.e("DefinesImageView", "No name specified for image");
			}
		}
		
		return iv;
		
	}
	
	/**
	 * Sets the resource only when the ID is nonzero and the view exists; the other cases are
	 * logged. Exceptions and OutOfMemoryError from setting it are caught and logged, so the caller
	 * never sees them.
	 */
	protected void SetImageDefaultResource(int defaultImgRes, ImageView iv) {
		try {
			if (defaultImgRes != 0) {
				if (iv != null) {
					iv.setImageResource(defaultImgRes);			
				} else {
					Log.e("DefinesImageView", "SetImageDefaultResource:: ImageView is null");
				}
			} else {
				Log.e("DefinesImageView", "SetImageDefaultResource:: Invalid ImageView");
			}
		} catch (OutOfMemoryError e) {
			Log.e("DefinesImageView", "SetImageDefaultResource:: Out of memory: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("DefinesImageView", "SetImageDefaultResource:: Exception: " + e.getLocalizedMessage());
			
		}		
	}
	
	/**
	 * Same logic as SetImageDefaultResource, for the static helpers, which have no instance to
	 * call it on.
	 */
	public static void SetImageDefaultResourceStatic(int defaultImgRes, ImageView iv) {
		try {
			if (defaultImgRes != 0) {
				if (iv != null) {
					iv.setImageResource(defaultImgRes);			
				} else {
					Log.e("DefinesImageView", "SetImageDefaultResource:: ImageView is null");
				}
			} else {
				Log.e("DefinesImageView", "SetImageDefaultResource:: Invalid ImageView");
			}
		} catch (OutOfMemoryError e) {
			Log.e("DefinesImageView", "SetImageDefaultResource:: Out of memory: " + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("DefinesImageView", "SetImageDefaultResource:: Exception: " + e.getLocalizedMessage());
			
		}		
	}
	/**
	 * Falls back to the default image whenever the static update returns false; the handler is
	 * notified only when the URL matches this view's URL.
	 */
	@Override
	public void DownloadLibraryUpdate(String remoteUrl) {
		if (!DownloadLibraryUpdate(this.url,remoteUrl, iv, imageLibrary, this)) {
			SetImageDefaultResource(defaultImgRes, iv);
		}
		if (this.imageViewHandler != null) {
			if (remoteUrl.equals(this.url)) {
				if (ApplicationData.EP_DEBUG) Log.i("DefinesImageView","OnDefinesImageViewUpdate(" + remoteUrl + ")" );
				this.imageViewHandler.OnDefinesImageViewUpdate(this.url);				
			} 
		}
	}
	@Override
	public void DownloadLibraryUpdatePercent(String url, int val) {
	}

	@Override
	public void DownloadLibraryUpdateFailed(String remoteUrl, boolean bNoSpace) {
		DownloadLibraryUpdateFailed(this.url, remoteUrl, iv, defaultImgRes, imageLibrary, this);
	}

	@Override
	public void DownloadLibraryAuthenticationError(String url) {	
	}

	/**
	 * Returns true only after the cached file for a matching URL becomes a drawable on the view. A
	 * URL that does not match returns false without touching the library. A match unregisters the
	 * handler before loading, so this handler gets no more updates from the library even if the
	 * load fails.
	 */
	public static boolean DownloadLibraryUpdate(String localUrl, String remoteUrl, ImageView iv, DownloadLibrary imageLibrary, DownloadLibraryHandler handler) {
		Drawable drw = null;
		if (localUrl.equals(remoteUrl)) {
			if (imageLibrary != null && iv != null) {
				imageLibrary.UnRegister(handler);
				DownloadLibraryItem item = imageLibrary.GetItem(localUrl);
				if (item != null) {
					File f = new File(item.GetFilePath());
					// The existence check only feeds debug logs; loading is tried either way.
					if (f.exists()) {
						if (ApplicationData.EP_DEBUG) Log.i("DefinesImageView", "createFromPath: iv=" + iv + " path=" + item.GetFilePath());
					} else if (ApplicationData.EP_DEBUG) {
						Log.i("DefinesImageView", "image path does not exist: " + item.GetFilePath());
					}
					
					try {
						// Paths ending in a slash are not passed to createFromPath and are logged
						// as directory paths.
						if (!item.GetFilePath().endsWith("/") ) {
							drw = Drawable.createFromPath(item.GetFilePath());
							if (drw != null ) {
								int w = drw.getIntrinsicWidth();
								int h = drw.getIntrinsicHeight();
						
								DefinesImageView diTag = (DefinesImageView) iv.getTag();
								// Only views tagged by this class are resized, using the
								// drawable's intrinsic size.
								if (diTag != null) DefinesImageView.AdjustImageView(iv,w, h);
								
								iv.setImageDrawable(drw);
								return true;
							} else {
								Log.e("DefinesImageView", "Unable to create drawable from path: " + item.GetFilePath());
							}
						} else {
							Log.e("DefinesImageView", "Unable to create drawable from dir path: " + item.GetFilePath());
						}
					} catch (OutOfMemoryError e) {
						Log.e("DefinesImageView", "OutOfMemoryError: " + e.getLocalizedMessage());
					}
					
				} else {
					Log.e("DefinesImageView", "Unable to retrieve item from library");
				}
			} else {
				Log.e("DefinesImageView", "Invalid imageLibrary in DownloadLibraryUpdate");
			}
		}
		return false;
	}
	
	/**
	 * Shows the default only for the matching URL; the handler stays registered and no result is
	 * returned.
	 */
	public static void DownloadLibraryUpdateFailed(String localUrl, String remoteUrl, ImageView iv, int defaultImgRes, DownloadLibrary imageLibrary, DownloadLibraryHandler handler) {
		if (localUrl.equals(remoteUrl)) {
			Log.e("DefinesImageView", "DownloadLibraryUpdateFailed: " + localUrl);
			SetImageDefaultResourceStatic(defaultImgRes, iv);
		}
	}

}
