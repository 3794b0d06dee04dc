/*
 * Builds a list row for one speaker: an icon cell (photo or monogram, an optional foreground badge
 * and an optional background image), the name, title and organisation texts, and a strip of four
 * mini icons. The setters store trimmed text in fields. BuildView then creates the view tree with
 * fixed ids and hands it to BuildViewFromTags, which looks those ids up and fills them from the
 * fields, so it can also refill any tree that uses the same ids. ReuseView refills the views kept
 * from the last BuildView, so BuildView must run first. Image library download callbacks pass the
 * result to DefinesImageView's static helpers and then on to the handler.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefinesSpeakerView extends DefinesImageView implements DownloadLibraryHandler {
	/**
	 * Ids given with setId in BuildView and looked up again in BuildViewFromTags; both sides must
	 * use the same value or the lookup finds nothing.
	 */
	private final static int BG_IMG_VIEW = 100;
	static final int ICON_IMG_VIEW = 101;
	private final static int NAME_TEXT_VIEW = 102;
	private final static int TITLE_TEXT_VIEW = 103;
	private final static int ORG_TEXT_VIEW = 104;
	private final static int ICON_IMG_FG_VIEW = 105;
	private final static int MONOGRAM_VIEW = 10100;

	private String first = "";
	private String last = "";
	private String name = "";
	private String title = "";
	private String subTitle = "";
	private boolean message = false;
	private boolean note = false;
	private boolean like = false;

	private ImageView bgIv = null;
	private ImageView iconIv = null;	 
	private LinearLayout horLayout = null;
	private String iconImg = "";
	private String iconImgFg = "";
	private TextView nameTv = null;
	private TextView titleTv = null;
	private TextView subtitleTv = null;
	private DownloadLibrary imageLibrary = null;
	private String url = "";
	/**
	 * Stays 0 until BuildIconImageView resolves defaultSpeakerImgStr, so the first
	 * setImageResource call in BuildViewFromTags passes 0.
	 */
	private int defaultSpeakerImgRes = 0;
	private String defaultSpeakerImgStr = "";
	private DefinesSpeakerViewHandler handler = null;
	private boolean bMonogram = false;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	/**
	 * Sizes in dp, converted with EPUtility.DP in BuildView; they set the photo size inside the
	 * 80x95 dp icon cell.
	 */
	private int iconWidth = 70;
	private int iconHeight = 85;

	public DefinesSpeakerView(Context context, DefinesSpeakerViewHandler speakerHandler ) {
		super( context, null );
		handler = speakerHandler;
		imageLibrary = ApplicationData.Get(context).GetImageLibrary( context );

		// Picks the placeholder by theme: "default_speaker" only when the background colour parses
		// to exactly white, otherwise "default_speaker_w". Color.parseColor throws
		// IllegalArgumentException on a string it cannot parse.
		defaultSpeakerImgStr = "default_speaker_w";
		if( Color.parseColor( ApplicationData.Get(context).EP_BACKGROUND_COLOR ) == Color.WHITE ) {
			defaultSpeakerImgStr = "default_speaker";
		}
	}
	
	/**
	 * The full name is joined with a space and then trimmed by SetName, so "Ann" plus "" gives
	 * "Ann". The three flags are read only when BuildView creates the mini icons; ReuseView does
	 * not touch them.
	 */
	public void SetParameters( String firstName, String lastName, String title, String org, boolean note, boolean like, boolean msg )
	{
		first = firstName;
		last = lastName;
		SetName( first + " " + last );
		SetTitle( title );
		SetSubTitle( org );
		this.message = msg;
		this.note = note;
		this.like = like;
	}
	
	/**
	 * Read by BuildViewFromTags to choose between the photo and the initials monogram.
	 */
	public void SetMonogram( boolean value ) { bMonogram = value; }

	/**
	 * Subclasses return a drawable name here; an empty string means BuildView creates no
	 * background image view.
	 */
	protected String GetCellBackground() { return( "" ); }
		
	public void SetName( String value ) { if( value != null ){ this.name = value.trim(); } }
	public void SetFirstName( String value ) { if( value != null ){ this.first = value.trim(); } }
	public void SetLastName( String value ) { if( value != null ){ this.last = value.trim(); } }
	public void SetTitle( String value ) { if( value != null ){ this.title = value.trim(); } }
	public void SetSubTitle( String value ) { if( value != null ){ this.subTitle = value.trim(); } }
	/**
	 * Unlike the text setters, image names are stored without trimming.
	 */
	protected void SetIconImage( String img ) { if( img != null ){ this.iconImg = img; } }
	protected void SetForegroundDrawable( String fg ) { if( fg != null ){ this.iconImgFg = fg; } }

	/**
	 * Finds the icon by the tag AddMiniIcon gave it ("newmsg", "msg", "like" or "note") and does
	 * nothing if no view has that tag. INVISIBLE keeps the icon's slot, so the icons beside it do
	 * not shift.
	 */
	public static void SetMiniIcon( View v, boolean val, String name )
	{
		ImageView iv = (ImageView)v.findViewWithTag( name );
		if( iv != null ) {
	        if( val )
	        	iv.setVisibility( View.VISIBLE );			        		        	
		     else
		    	iv.setVisibility( View.INVISIBLE );
		}
	}
	
	/**
	 * Each icon is an 18 dp square with 3 dp of right padding and CENTER_INSIDE scaling, so the
	 * bitmap is never enlarged past the square. The tag is what SetMiniIcon searches for later.
	 */
	public ImageView AddMiniIcon( Context context, LinearLayout layout, String imageName, String name, boolean visible )
	{
		ImageView iv = new ImageView(context);
		iv.setBackgroundColor( Color.CYAN );
		iv.setTag( name );
        if( visible )
        	iv.setVisibility( View.VISIBLE );			        		        	
	     else
	    	iv.setVisibility( View.INVISIBLE );

     	int padding = EPUtility.DP( 3 );
     	int iconSize = EPUtility.DP( 18 );
     	iv.setLayoutParams( new ViewGroup.LayoutParams( iconSize, iconSize ) );	 
     	iv.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
     	iv.setBackgroundColor( 0 );
     	iv.setPadding( 0, 0, padding, 0 );
 		Bitmap bitmap = ApplicationData.GetBitmap( imageName, context );
 		iv.setImageBitmap( bitmap );
 		
 		layout.addView( iv );

 		return( iv );
	}

	/**
	 * Saves img in url, because the download callbacks pass url to DefinesImageView to match the
	 * finished download against this view. Loading is handed to a new DefinesImageView, with this
	 * as its download handler. A failure is only logged, and iv is returned either way.
	 */
	protected ImageView BuildIconImageView( Context context, ImageView iv, String img ) {
		url = img;
		iv.setBackgroundColor( 0 );
		defaultSpeakerImgRes = ApplicationData.GetDrawableResource( defaultSpeakerImgStr, context );
		DefinesImageView definesImageView = new DefinesImageView();
		if( !definesImageView.BuildImageView( context, img, iv, storeImages, defaultSpeakerImgRes, null, this, false ) ) {
			Log.e( "DefinesSpeakerView", "BuildIconImageView:BuildImageView Failed " + img );
		}
		return( iv );
	}
	
	protected ImageView CreateIconImage( Context context, String img ) {
		ImageView iv = new ImageView( context );
		return( BuildIconImageView( context, iv, img ) );
	}

	
	/**
	 * Each part is looked up by id and skipped when it is missing, so a tree with only some of the
	 * ids is still filled. In monogram mode the photo is shown only when the image library already
	 * holds a local copy; otherwise the download is queued, the initials are shown and the photo
	 * is hidden. Without monogram mode the photo is always loaded.
	 */
	public View BuildViewFromTags( Context context, View v )
	{
		final ImageView bg_iv = (ImageView) v.findViewById( BG_IMG_VIEW );
		if( bg_iv != null ) {
			// The BG_IMG_VIEW view exists only when BuildView saw a non-empty GetCellBackground.
			int resID = ApplicationData.GetDrawableResource( GetCellBackground(), context );
			bg_iv.setImageResource(resID);		
		}

		if( bMonogram )
		{
			// Fetched again, so the lookup still works after Destroy has cleared the field.
			imageLibrary = ApplicationData.Get(context).GetImageLibrary( context );
			DownloadLibraryItem item = imageLibrary.GetItem( iconImg );
			if( item != null  && item.GetLocal() )
			{
				ImageView icon_iv = (ImageView) v.findViewById(	ICON_IMG_VIEW );
				if( icon_iv != null ) {
					icon_iv.setVisibility( View.VISIBLE );							
					// OutOfMemoryError is caught along with other exceptions, so a photo that
					// fails to decode only leaves this row without a picture.
					try {
						icon_iv.setImageResource( defaultSpeakerImgRes );
						BuildIconImageView( context, icon_iv, iconImg );
			        } catch (OutOfMemoryError e) {
		        		Log.e( "DefinesSpeakerView", "OutOfMemoryError: " + e.getLocalizedMessage() );
			        } catch( Exception e ) {
		        		Log.e( "DefinesSpeakerView", "Exception: " + e.getLocalizedMessage() );
			        }
				}
				View mv = v.findViewById(MONOGRAM_VIEW);
				if( mv != null ) {
					mv.setVisibility( View.GONE );							
				}
			}
			else
			{
				// Only a non-empty name is queued. The monogram stays until a later build finds
				// the item stored locally.
				if( iconImg.length() > 0 )
					imageLibrary.AddItem( iconImg );

				View mv = v.findViewById(MONOGRAM_VIEW);
				if( mv != null ) {
					DefinesMonogramView monogramView = new DefinesMonogramView( context );
					monogramView.SetName( first, last );
					monogramView.BuildViewFromTags( mv );
				}
				ImageView icon_iv = (ImageView) v.findViewById(	ICON_IMG_VIEW );
				if( icon_iv != null ) {
					icon_iv.setVisibility( View.GONE );														
				}
			}
		}
		else
		{
			ImageView icon_iv = (ImageView) v.findViewById(	ICON_IMG_VIEW );
			if( icon_iv != null ) {
				try {
					icon_iv.setImageResource( defaultSpeakerImgRes );
					BuildIconImageView(context, icon_iv, iconImg);
		        } catch (OutOfMemoryError e) {
	        		Log.e( "DefinesSpeakerView", "OutOfMemoryError: " + e.getLocalizedMessage() );
		        } catch( Exception e ) {
	        		Log.e( "DefinesSpeakerView", "Exception: " + e.getLocalizedMessage() );
		        }
			}
		}
		
		// The badge view exists only when iconImgFg was non-empty at BuildView time; it is loaded
		// from the assets path "images/" followed by that name.
		final ImageView icon_iv2 = (ImageView) v.findViewById(ICON_IMG_FG_VIEW);
		if( icon_iv2 != null ) {					
			try {
				Bitmap bitmap = ApplicationData.GetBitmapFromAssetImages( "images/" + iconImgFg, context );
				icon_iv2.setImageBitmap( bitmap );
	        } catch (OutOfMemoryError e) {
        		Log.e( "DefinesSpeakerView", "OutOfMemoryError: " + e.getLocalizedMessage() );
	        } catch( Exception e ) {
        		Log.e( "DefinesSpeakerView", "Exception: " + e.getLocalizedMessage() );
	        }
		}
		
		// These locals hide the fields of the same names; they are looked up in v, which need not
		// be the tree built by BuildView.
		final TextView nameTv = (TextView)v.findViewById( NAME_TEXT_VIEW );
		if( nameTv != null ){ nameTv.setText( name ); }
		final TextView titleTv = (TextView)v.findViewById( TITLE_TEXT_VIEW );
		if( titleTv != null ){ titleTv.setText( title ); }
		final TextView subtitleTv = (TextView)v.findViewById( ORG_TEXT_VIEW );
		if( subtitleTv != null ){ subtitleTv.setText( subTitle ); }
		return( v );
	}	
		
	/**
	 * Builds horLayout as a horizontal row holding relLayout (the icon cell) and verLayout (name
	 * and mini icons, then title, then organisation). The icon cell is 80x95 dp with centred
	 * content, so the default 70x85 dp photo leaves (80-70)/2 = 5 dp on each side and (95-85)/2 =
	 * 5 dp above and below.
	 */
	public View BuildView( Context context )
    {
    	int w = EPUtility.DP(iconWidth);
    	int tw = EPUtility.DP(80);
    	int h = EPUtility.DP(iconHeight);
    	int th = EPUtility.DP(95);
		int w_fg = EPUtility.DP(30);
    	int h_fg = EPUtility.DP(30);

		RelativeLayout relLayout = new RelativeLayout( context );
		relLayout.setMinimumWidth( tw );
		relLayout.setMinimumHeight( th );
		relLayout.setGravity( Gravity.CENTER_VERTICAL );
		relLayout.setBackgroundColor( Color.TRANSPARENT );
		relLayout.setLayoutParams( new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT) );
		// bgIv is created here but added to relLayout last, so RelativeLayout draws it above the
		// icon and the badge.
		if( !GetCellBackground().equals("") )
		{
			bgIv = new ImageView( context );
			bgIv.setId( BG_IMG_VIEW );
		}
			
		LinearLayout iconLayout = new LinearLayout( context );
		iconLayout.setLayoutParams( new ViewGroup.LayoutParams( tw, th ) );
		iconLayout.setBackgroundColor( Color.TRANSPARENT );
		iconLayout.setGravity( Gravity.CENTER );

		iconIv = new ImageView( context );
		iconIv.setMinimumWidth(w);
		iconIv.setMinimumHeight(h);
		iconIv.setLayoutParams( new LinearLayout.LayoutParams( w, h ) );
		iconIv.setId(ICON_IMG_VIEW);
		iconIv.setScaleType( scaleType );
		// The tap goes to the handler only when one was given to the constructor.
		iconIv.setOnClickListener( 
				new View.OnClickListener() {
					public void onClick( View v ) {
						if( handler != null )
							handler.OnDefinesSpeakerImageClick();
					}
				});

		iconLayout.addView( iconIv );

		// Added hidden under MONOGRAM_VIEW; BuildViewFromTags shows it and fills in the initials
		// when the photo is not stored locally.
		DefinesMonogramView monogramView = new DefinesMonogramView( context );

		View v = monogramView.BuildView( context );
		v.setId( MONOGRAM_VIEW );
		v.setVisibility( View.GONE );
		iconLayout.addView( v );
		
		relLayout.addView( iconLayout );		
			
		if( !iconImgFg.equals("") )
		{
			LinearLayout iconLayout2 = new LinearLayout( context );
			iconLayout2.setLayoutParams( new ViewGroup.LayoutParams( tw, h ) );
			// Padding is in raw pixels, not dp, and places the 30 dp badge at the bottom right of
			// the icon area.
			iconLayout2.setPadding( 0, 0, 3, 3 );
			iconLayout2.setBackgroundColor( Color.TRANSPARENT );
			iconLayout2.setGravity( Gravity.CENTER | Gravity.BOTTOM | Gravity.RIGHT );		

			final ImageView iconIv2 = new ImageView( context );
			iconIv2.setMinimumWidth((int) (w_fg));
			iconIv2.setMinimumHeight((int) (h_fg));
			iconIv2.setLayoutParams( new LinearLayout.LayoutParams( w_fg, h_fg ) );
			iconIv2.setScaleType( ScaleType.FIT_CENTER);						
			iconIv2.setId( ICON_IMG_FG_VIEW );
			iconLayout2.addView( iconIv2 );
			
			relLayout.addView( iconLayout2 );
		}				
		
		if( !GetCellBackground().equals("") )
			relLayout.addView( bgIv );				

		horLayout = new LinearLayout( context );
		horLayout.setGravity( Gravity.CENTER_VERTICAL );		
		// The tag holds this object, so code that gets the row back can reach its
		// DefinesSpeakerView through getTag().
		horLayout.setTag( this );
		horLayout.setOrientation( LinearLayout.HORIZONTAL );
		// AbsListView.LayoutParams lets the row be used directly as a list item; its height equals
		// the icon cell's 95 dp.
		horLayout.setLayoutParams( new AbsListView.LayoutParams( LayoutParams.MATCH_PARENT, th ) );
		
		LinearLayout verLayout = new LinearLayout( context );
		verLayout.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) );
		verLayout.setOrientation( LinearLayout.VERTICAL );

		LinearLayout titleLayout = new LinearLayout( context );
		// Weight 1 shares horLayout1's width with the fixed 120 dp miniLayout.
		titleLayout.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f ) );
		titleLayout.setOrientation( LinearLayout.HORIZONTAL );  // Default
		
		nameTv = new TextView( context );
		nameTv.setPadding( 0, 5, 10, 3 );
		nameTv.setTextSize( 18.0f );		
		nameTv.setTextColor( Color.parseColor( ApplicationData.Get(context).EP_FOREGROUND_COLOR ) );
		nameTv.setText( name );
		nameTv.setId( NAME_TEXT_VIEW );
		nameTv.setBackgroundColor( Color.TRANSPARENT );
		nameTv.setLayoutParams( new ViewGroup.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
		titleLayout.addView( nameTv );
		
		titleTv = new TextView( context );
		titleTv.setPadding( 10, 0, 10, 0 );
		titleTv.setTextSize( 14.0f );		
		titleTv.setTextColor( Color.GRAY );
		titleTv.setText( title );
		titleTv.setId( TITLE_TEXT_VIEW );
		titleTv.setLayoutParams( new ViewGroup.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );

		subtitleTv = new TextView( context );
		subtitleTv.setPadding( 10, 0, 10, 3 );
		subtitleTv.setTextSize( 14.0f );		
		subtitleTv.setTextColor( Color.GRAY );
		subtitleTv.setText( subTitle );
		subtitleTv.setId( ORG_TEXT_VIEW );
		subtitleTv.setLayoutParams( new ViewGroup.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );

		
		LinearLayout horLayout1 = new LinearLayout( context );
		horLayout1.setGravity( Gravity.LEFT );		
		horLayout1.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
		horLayout1.setOrientation( LinearLayout.HORIZONTAL );  // Default
		
		LinearLayout miniLayout = new LinearLayout( context );
		miniLayout.setGravity( Gravity.RIGHT );		
		miniLayout.setPadding( 0, EPUtility.DP( 3 ), 0, 0 );
		miniLayout.setLayoutParams( new LinearLayout.LayoutParams( EPUtility.DP( 120 ), LayoutParams.WRAP_CONTENT ) );
		miniLayout.setOrientation( LinearLayout.HORIZONTAL );  // Default

		// Both message icons follow the same flag. The order of these calls sets the left-to-right
		// order of the icons.
		AddMiniIcon( context, miniLayout, "mini_messagenew", "newmsg", message  );
		AddMiniIcon( context, miniLayout, "mini_message", "msg", message );
		AddMiniIcon( context, miniLayout, "mini_star", "like", like );
		AddMiniIcon( context, miniLayout, "mini_note", "note", note );

		horLayout1.addView( titleLayout );
		horLayout1.addView( miniLayout );
		verLayout.addView( horLayout1 ) ;
		verLayout.addView( titleTv );
		verLayout.addView( subtitleTv );
		horLayout.addView(relLayout);
		horLayout.addView(verLayout);
		
    	// The new tree is filled at once, so a newly built row already shows its data.
    	return( BuildViewFromTags( context, horLayout ) );
	}

	
	/**
	 * Must follow BuildView and come before Destroy, since it uses the saved views, which are null
	 * before BuildView and after Destroy and then throw NullPointerException. It reloads only the
	 * photo and the three texts; the monogram, badge and mini icons keep their old state.
	 */
	public View ReuseView( Context context )
	{
		BuildIconImageView( context, iconIv, iconImg );

		nameTv.setText( name );
		titleTv.setText( title );
		subtitleTv.setText( subTitle );
        
		return( horLayout );
	}
	
	/**
	 * Passes url, the image last requested, together with newUrl so the helper can update iconIv,
	 * then tells the handler.
	 */
	public void DownloadLibraryUpdate( String newUrl )
	{
		DefinesImageView.DownloadLibraryUpdate( url, newUrl, iconIv, imageLibrary, this );
		if( handler != null )
			handler.OnDefinesSpeakerViewUpdate( newUrl );
	}

	/**
	 * Same as a successful update, but the helper is also given the placeholder resource for
	 * iconIv.
	 */
	public void DownloadLibraryUpdateFailed( String newUrl )
	{
		DefinesImageView.DownloadLibraryUpdateFailed( url, newUrl, iconIv, defaultSpeakerImgRes, imageLibrary, this );
		if( handler != null )
			handler.OnDefinesSpeakerViewUpdateFailed( newUrl );
	}
	
	/**
	 * Download progress is not shown.
	 */
	public void DownloadLibraryUpdatePercent( String url, int percent ) {}


	/**
	 * Drops the saved views and the library reference. Refresh checks for null and does nothing
	 * afterwards, but ReuseView would throw.
	 */
	public void Destroy()
	{
		bgIv = null;
		iconIv = null;
		horLayout = null;
		nameTv = null;
		titleTv = null;
		subtitleTv = null;
		imageLibrary = null;
	}

	/**
	 * Used only when BuildView creates iconIv, so it has to be set before BuildView to take
	 * effect.
	 */
	public void SetScaleType( ScaleType scaleType )
	{
		this.scaleType = scaleType;
	}

	/**
	 * Asks the photo and background views to redraw, for example after their image has changed.
	 */
	public void Refresh()
	{
    	if( iconIv != null )
    		iconIv.invalidate();

    	if( bgIv != null )
    		bgIv.invalidate();
	}
}
