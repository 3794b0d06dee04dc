/*
 * Shows a user's profile header above a one-row settings list with a visibility toggle, and on the
 * user's own profile lets them replace or remove their icon image. Tapping the image opens either
 * a camera/file choice or a remove confirmation. A chosen image comes back through
 * onActivityResult and is scaled, compressed and posted as base64 by ImgurAsyncTask off the UI
 * thread. The returned address is stored in the user profile and queued in the shared image
 * library, which calls DownloadLibraryUpdate when the image arrives; the activity is registered
 * with the library only between onResume and onPause. userTable and userData are re-read from the
 * table before most reads, and photoFile carries the camera's output path across recreation
 * through the saved instance state.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UserProfileActivity extends NorbeRaListActivity implements DefinesProfileViewHandler, DownloadLibraryHandler
{
	/**
	 * Sources passed to GetImageForImgur by the upload dialog.
	 */
	private static final int   IMAGE_FROM_CAMERA  = 10;
	private static final int   IMAGE_FROM_FILE    = 20;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a picker result
	 * from a camera result.
	 */
	private static final int   INTENT_GET_FILEPATH  = 0;
	private static final int   INTENT_TAKE_PICTURE	= 1;
		
	/**
	 * Shared by the list view, the settings row and its description text.
	 */
	private static int BACKGROUND_COLOR = Color.parseColor("#E6E7E8");
	
	/**
	 * Path the camera writes its picture to; saved in onSaveInstanceState and restored in
	 * BeforeActivityCreated so the result can still be found if the activity is recreated
	 * meanwhile, and deleted in onDestroy.
	 */
	private File photoFile = null;
	
	/**
	 * Re-filled through GetTableData(userid, userData) before the image or state is read, so each
	 * read sees the latest stored values.
	 */
	private UserTable	  		userTable = null;
	private UserData			userData = new UserData ();
	private String				userid = "";
	/**
	 * Key compared in OnDefinesProfileViewUpdate; reset to empty in BeforeActivityCreated.
	 */
	private String				url = "";
	/**
	 * Table name from the intent extra "table"; stays empty when that extra is absent, and also
	 * decides the filter icon in onResume.
	 */
	private String				table = "";
		
	private DefinesProfileView	profileView = null;
	private ImgurAsyncTask 	    imgurAsyncTask = null;
	
	/**
	 * Replaced each time the visibility row is built and read by VisibleSwitchPressed; null until
	 * the row is first built.
	 */
	ToggleButton visibleToggle = null;
	
	@Override
	protected boolean BeforeActivityCreated (Bundle savedState)
	{
		try {
			
			// get fields from bundle

			Bundle extras = getIntent().getExtras();
			// If the intent has no extras, getExtras returns null and this call throws; the catch
			// logs it and userid and table keep their empty defaults.
			userid = extras.getString("userid");

			if (extras.getString("table") != null)
				table = extras.getString("table");

		} catch (Exception e) {
			Log.e("UserProfileActivity", "BeforeActivityCreated: " + e.getLocalizedMessage());
		}

		// The cast requires the named table to be a UserTable; userData is then filled for userid
		// before the name and image are read below.
		userTable = (UserTable)ApplicationData.GetTable(this, table);
		userTable.GetTableData(userid, userData);
		
		// Restores the camera target saved by onSaveInstanceState, so a picture taken while the
		// activity was destroyed is still found by onActivityResult.
		if (savedState != null && savedState.getString("photoFile") != null)
			photoFile = new File(savedState.getString("photoFile"));
		
		String img = userData.GetImage();
		String first = userData.GetFirst();
		String last = userData.GetLast();
		
		url = "";

		// profileView must exist before SetCameraButtonImage runs, since that method does nothing
		// while it is null.
		profileView = new DefinesProfileView(this, this);
		profileView.SetStoreImages(this, true);
		profileView.SetIconImage(img);
		SetCameraButtonImage(img);
		profileView.SetParameters(first, last, "", "");

		title = "User Profile";
		
		// The caption replaces the default title only when captions are enabled and the user
		// caption is non-empty.
		if (ApplicationData.GetDefine(this, "EP_ENABLE_CAPTIONS").equals("true") && ApplicationData.GetDefine(this, "EP_CAPTION_USER").length() > 0)
			title = ApplicationData.GetDefine(this, "EP_CAPTION_USER");
		
		return true;
	}
	
	public void SetCameraButtonImage(String img)
	{
		if (profileView != null)
		{
			if (IsMyProfile())
			{
				if (img.equals(""))
				{
					if (bHighDensity) 
						profileView.SetForegroundDrawable("button_camera@2x");
					else
						profileView.SetForegroundDrawable("button_camera");
				}
	
				else
				{
					if (bHighDensity) 
						profileView.SetForegroundDrawable("button_x@2x");
					else
						profileView.SetForegroundDrawable("button_x");
				}
			}
		}
	}
	@Override
	protected DefinesView SetHandler (DefinesView definesView)
	{
		// Builds the screen as a vertical stack: title header, profile view, then the expandable
		// list, added in that order.
		DefinesLinearView verLayout = new DefinesLinearView(this, false);
		verLayout.SetBackgroundColor(Color.DKGRAY);
		verLayout.SetWidthWrap(false);
		
		resultsHeaderView = new
			DefinesTitleButtonHeaderView(this, this, IsRoot());

		resultsHeaderView.SetTitle(title);
		
		expListView = new DefinesExpListView(this);
		expListView.SetHandler(this);
		expListView.SetBackgroundColor(UserProfileActivity.BACKGROUND_COLOR);
	
		verLayout.AddDefinesView(resultsHeaderView, this);
		verLayout.AddDefinesView(profileView, this);
		verLayout.AddDefinesView(expListView, this);
			
		return verLayout;
	}
	
	@Override
	public View CreateGroupView (int gp, boolean bExpanded)
	{
		return NorbeRaViewFactory.CreateGroupView(this, bExpanded);
	}

	@Override
	public View FillGroupView (int gp, View gpView, boolean bExpanded)
	{
		return NorbeRaViewFactory.FillGroupView(this, gpView, GetSectionTitle(gp), bExpanded);
	}

	
	/**
	 * Registers for image-library callbacks while visible (undone in onPause). For the speakers
	 * and members tables with filtering enabled, it shows the _inv filter icon when neither the
	 * metaid1 nor the metaid2 selector is set, and the plain icon otherwise.
	 */
	public void onResume()
	{
		super.onResume();	

		DownloadLibrary imageLibrary = ApplicationData.Get(this).GetImageLibrary(this);
		imageLibrary.Register(this); 
		
		if (  (table.equals("speakers") && ApplicationData.Get(this).EP_ENABLE_SPEAKERS_FILTERING)
			||(table.equals("members") && ApplicationData.Get(this).EP_ENABLE_MEMBERS_FILTERING) )
		{
			if (userTable.GetSelectorValue("metaid1").equals("") && userTable.GetSelectorValue("metaid2").equals(""))
			{
				if (resultsHeaderView != null) resultsHeaderView.SetImg(this, "menuab_filter_inv_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
			}
			else
			{
				if (resultsHeaderView != null) resultsHeaderView.SetImg(this, "menuab_filter_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
			}
		}
		
		GetExpListViewAdapter().notifyDataSetChanged();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Unregisters the listener added in onResume so download callbacks stop reaching this
		// activity while it is paused.
		DownloadLibrary imageLibrary = ApplicationData.Get(this).GetImageLibrary(this);
		imageLibrary.UnRegister(this);
	}
	
	public boolean NoteAdd(String uid)
	{
		// Adds a "note" entry for uid under this activity's table and returns Add's result.
		return ApplicationData.GetUserProfile().Add(table,"note",uid,"0","store",uid);
	} // NoteAdd

	public void OnDefinesProfileViewUpdateFailed(String url) {}
	
	public boolean IsMyProfile()
	{
		// Compares userid with the id from GetMyId; the image controls react only when they match.
		return userid.equals(ApplicationData.GetUserProfile().GetMyId());
	} // IsMyProfile
	
	/**
	 * With a camera present the user picks Camera, File or Cancel; Cancel has no listener and just
	 * closes the dialog. Without a camera the file picker opens straight away.
	 */
	public void ImgurUploadOptionDialog()
	{
		//Check if device has a camera
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("You are about to upload an icon image for your profile. Where would you like to get your image?");
			builder.setPositiveButton("Camera", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					GetImageForImgur(IMAGE_FROM_CAMERA);
				}
			});
			builder.setNeutralButton("File", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id)
				{
					GetImageForImgur(IMAGE_FROM_FILE);
				}
			});
			builder.setNegativeButton("Cancel", null);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		else
			GetImageForImgur(IMAGE_FROM_FILE);
	}
	
	
	
	public void GetImageForImgur(int imageSource)
	{
		if(imageSource == IMAGE_FROM_FILE)
		{
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Image File"), INTENT_GET_FILEPATH);
		}
		else if(imageSource == IMAGE_FROM_CAMERA)
		{
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			
			try
			{
				// createTempFile yields a unique name on external storage. The empty file is then
				// removed so only its path goes to the camera as EXTRA_OUTPUT, and photoFile keeps
				// that path for onActivityResult.
				photoFile = File.createTempFile("tempImg", ".jpg", Environment.getExternalStorageDirectory());
				photoFile.delete();
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, INTENT_TAKE_PICTURE);
			}
			catch (Exception e)
			{
				// If the file cannot be created no camera is started, so neither a result nor a
				// progress indicator follows.
				Log.i("UserProfileActivity","Can't create file to take picture.");
			}
		}
	}
	
	/**
	 * On confirmation removes the stored profile photo entry, clears the cached photo for the
	 * current user and resets the view to the empty image, which brings back the camera icon;
	 * localized strings 13 and 82 label the buttons.
	 */
	public void RemoveImageDialog()
	{	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Remove image?");
		
		builder.setNegativeButton(EPLocal.GetString(13), null);
		
		builder.setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() 
		{
        public void onClick(DialogInterface dialog, int id) {
            UserProfile up = ApplicationData.GetUserProfile();
            up.Remove("user", "profile", "photo", "0");
            up.AddUserPhoto(up.GetMyId(), "");
            profileView.SetIconImage("");
            SetCameraButtonImage("");
            profileView.Refresh();
        	}
		});
		
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// If the user selected a file or took a picture and didn't cancel it, do the upload.
		if(resultCode == Activity.RESULT_OK)
		{
			// The progress indicator shown here is hidden by ImgurUploadFailure, or after a
			// successful upload by DownloadLibraryUpdate once the new image arrives.
			profileView.SetProgressVisible(true);
			
			// Stays empty if the picker returned no data or the request code matches neither
			// branch; the task then gets an empty path, decodeFile yields no bitmap, and the
			// failure path hides the progress indicator.
			String fullFilePath = "";
			
			//we received an intent for introducing file (bypassing camera)
			//so we need to grab the image path from the intent data
			if(data != null && requestCode == INTENT_GET_FILEPATH)
			{
				Uri imgUri = data.getData();
				fullFilePath = GetFullPathFromURI(imgUri);
			}
			//we took a picture from the camera (saved into photoFile)
			else if(requestCode == INTENT_TAKE_PICTURE)
			{
				// photoFile may have been restored from saved state if the activity was recreated
				// while the camera ran.
				fullFilePath = photoFile.getPath();
			}
			
			imgurAsyncTask  = new ImgurAsyncTask(fullFilePath);	
			imgurAsyncTask.execute();	
		}
	}
	
	/**
	 * Reads the MediaStore DATA column of the first row that the content resolver returns for uri;
	 * yields null when the query has no rows.
	 */
	private String GetFullPathFromURI(Uri uri)
	{
		String s=null;
		
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor.moveToFirst())
		{
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			s=cursor.getString(idx);
		}
		else
		{
			Log.e("UserProfileActivity","Unable to move cursor");
		}
		return s;
	}
		
	/**
	 * Runs decoding, scaling, compression and upload off the UI thread. doInBackground sets
	 * success and newUrl, and onPostExecute then reads them on the UI thread to call
	 * ImgurUploadSuccess or ImgurUploadFailure.
	 */
	private class ImgurAsyncTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Stays false on every early return or failed step, which sends onPostExecute to the
		 * failure path.
		 */
		protected boolean success = false;
		protected String newUrl;
		protected String filePath;
		
		public ImgurAsyncTask(String path)
		{
			filePath = path;
		}
		
		protected Void doInBackground(Void... urls)
		{
			//Get bitmap from file
			Bitmap bmp = BitmapFactory.decodeFile(filePath);
			
			if (bmp!=null)
			{
				//Create the output byte stream
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Bitmap.CompressFormat format = null;
			
				//Check file extension..
				if (filePath.toLowerCase().endsWith(".png"))
				{
					format = Bitmap.CompressFormat.PNG;
				}
				else if(filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".jpeg"))
				{
					format = Bitmap.CompressFormat.JPEG;
				}
				else
				{
					//reject all other file types
					return null;
				}
			
				//calculate scWidth and scHeight with constant height..
				int height = bmp.getHeight();
				int width = bmp.getWidth();
			
				int scHeight = 150;
				// Keeps the aspect ratio at a fixed height of 150: a 600x400 image gives scWidth =
				// 600*150/400 = 225, and integer division truncates any fraction.
				int scWidth = (width*scHeight)/height;
			
				//bitmap scaling to make image size smaller..
				Bitmap scBmp = Bitmap.createScaledBitmap(bmp, scWidth, scHeight, true);
			
				//put scBmp into the byte stream now, with specified format and quality.
				if(scBmp.compress(format, 20, baos))
				{
					// the image is posted to imgur as a base64 string
					String data = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			
					// form fields for the upload
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
					// Three form fields: the base64 image, its encoding type and the API key.
					nameValuePairs.add(new BasicNameValuePair("image",data));
					nameValuePairs.add(new BasicNameValuePair("type", "base64"));
					nameValuePairs.add(new BasicNameValuePair("key","YOUR_IMGUR_API_KEY"));

					DefaultHttpClient client = new DefaultHttpClient();
					HttpResponse httpResponse = null;
					HttpPost hpost = new HttpPost("http://api.imgur.com/2/upload");

					//send the fields as a url-encoded form
					try {hpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));}
					catch (UnsupportedEncodingException e) {Log.e("UserProfileActivity", "MalformedURLException: " + e.toString());}

					//post the form
					try {httpResponse = client.execute(hpost);}
					catch (ClientProtocolException e){Log.e("UserProfileActivity", "Client Protocol Exception: " + e.toString());}
					catch (IOException e){Log.e("UserProfileActivity", "IOException: " + e.toString());}

					//parse the resulting imgur response.
					String xmlResponse = null;
					// Each failure above is only logged; a null response skips parsing and leaves
					// success false.
					if (httpResponse != null)
					{
						try{xmlResponse = EntityUtils.toString(httpResponse.getEntity());}
						catch (ParseException e) {Log.e("UserProfileActivity", "Parse Exception: " + e.toString());}
						catch (IOException e){Log.e("UserProfileActivity", "IOException: " + e.toString());}
					}

					//only a response that holds the image's address counts as success
					if (xmlResponse != null)
					{
						// Takes the text between the "original" tags; a response without that
						// element gives null, so success stays false.
						newUrl = xmlElementValue(xmlResponse, "original");
						success = (newUrl != null);
					}
				}
				else
				{
					Log.e("UserProfileActivity","Unable to compress bitmap to ByteArrayOutputStream.");
				}
			}
			else
			{
				Log.e("UserProfileActivity","Unable to decode file to bitmap. Pathname was: '"+filePath+"'.");
			}
				
			return null;
		} // doInBackground

		protected void onPostExecute(Void unused)
		{
			if (success)
				ImgurUploadSuccess(newUrl);
			else
				ImgurUploadFailure();
		} // onPostExecute
		
	} // ImgurAsyncTask
		
	/**
	 * Stores newUrl as the profile photo with "disc" permission, updates the cached photo for the
	 * current user and queues the image in the library. The progress indicator stays visible until
	 * DownloadLibraryUpdate sees this key.
	 */
	public void ImgurUploadSuccess(String newUrl)
	{
		UserProfile up = ApplicationData.GetUserProfile();
		up.AddWithPerm("disc", "user", "profile", "photo", "0", "store", newUrl);
		up.AddUserPhoto(ApplicationData.GetUserProfile().GetMyId(), newUrl);
		
		DownloadLibrary imgLib = ApplicationData.Get(this).GetImageLibrary(this); 
		if (imgLib != null)
		{
			// A false return from AddItem is only logged.
			if (imgLib.AddItem(newUrl) == false)
				Log.e("UserProfileActivity","Unable to download user photo: "+newUrl);
		}
		
		if (ApplicationData.EP_DEBUG) Log.i("UserProfileActivity", "MyUserProfile image changed successfully.");
	}
	
	/**
	 * Only hides the progress indicator; the previous image and button icon stay as they were.
	 */
	public void ImgurUploadFailure()
	{
		profileView.SetProgressVisible(false);
	}
	
	/**
	 * Helper to read from an InputStream. Converts stream to buffered and does a simple read to return
	 * the result as a String. Simply put: it just takes the stream and spits out the String.
	 * @param in InputStream to be outputted.
	 */
	public static String readInputStreamAsString(InputStream in) throws IOException
	{
	    // Reads byte by byte until read returns -1; toString decodes the collected bytes with the
	    // platform default charset.
	    BufferedInputStream bis = new BufferedInputStream(in);
	    ByteArrayOutputStream buf = new ByteArrayOutputStream();
	    int result = bis.read();
	    while(result != -1) {
	      byte b = (byte)result;
	      buf.write(b);
	      result = bis.read();
	    }        
	    return buf.toString();
	}
	
	//Crudely parses xml and returns only the value of the requested element.
	private String xmlElementValue(String xml, String element)
	{	
		// Starts one character (the >) after the first occurrence of element and ends two
		// characters (the </) before its last occurrence. For "<original>abc</original>" the first
		// index is 1, so start = 1+8+1 = 10; the last index is 15, so end = 13; the result is
		// "abc". Returns null when element is absent.
		return (xml.indexOf(element)>=0?xml.substring(xml.indexOf(element) + element.length()+1, xml.lastIndexOf(element)-2):null);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Paired with the restore in BeforeActivityCreated so the camera target survives
		// recreation.
		if (photoFile != null) outState.putString("photoFile", photoFile.getPath());
	}
	
	//Delete the temporary camera file
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(photoFile != null) photoFile.delete();
	}	
	
	public void DownloadLibraryUpdate(String imgKey)
	{
		// Re-reads the user so the comparison uses the image stored now, which after an upload may
		// be the new address; keys for other images are ignored.
		ApplicationData.GetTable(this, table).GetTableData(userid, userData);
		String img = userData.GetImage();
		
		if (imgKey.equals(img))
		{
			// Center-crop, hidden progress, the new icon and the matching camera/x button are all
			// applied before a single Refresh.
			profileView.SetScaleType(ImageView.ScaleType.CENTER_CROP);
			profileView.SetProgressVisible(false);
			profileView.SetIconImage(imgKey);
			SetCameraButtonImage(imgKey);
			profileView.Refresh();
		}
		
	}
	
	/**
	 * Progress, failure and authentication reports from the library are ignored here, so the
	 * progress indicator is left as it is.
	 */
	public void DownloadLibraryUpdatePercent(String key, int percent) {}
	public void DownloadLibraryUpdateFailed(String key, boolean bNoSpace) {}
	public void DownloadLibraryAuthenticationError(String key) {}
	
	//
	// Listview methods
	//

	@Override
	protected int GetNumberOfSections()
	{
		// One section holding one row, the visibility setting.
		return 1;
	}

	@Override
	protected String GetSectionTitle(int gp)
	{
		switch (gp)
		{
			// Title comes from localized string 108; any other section number gets an empty title.
			case 0: return EPLocal.GetString(108);
		}
		return "";
	}

	@Override
	protected int GetNumberOfRows(int gp)
	{
		switch (gp)
		{
			case 0: return 1;
		}

		return 0;
	} // GetNumberOfRows
	
	/**
	 * For section 0, row 0, builds the visibility row as a new layout on every call and ignores
	 * the passed view; any other position returns the passed view unchanged. The toggle starts
	 * checked unless the stored state is "hide", and visibleToggle is replaced by the new button
	 * each time.
	 */
	public View DefinesExpListViewItemView (View definesView, int gp, int idx, boolean isLastChild)
	{
		// 10 dp converted to pixels, used as padding throughout the row.
		int margin = EPUtility.DP(10);
		
		if (gp == 0 && idx == 0)
		{
			LinearLayout layout = new LinearLayout(this);
	
			definesView = layout;
			layout.setOrientation(LinearLayout.VERTICAL);
			AbsListView.LayoutParams layoutParams =
				new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
			layout.setLayoutParams(layoutParams);
			layout.setBackgroundColor(BACKGROUND_COLOR);
	
			// description text
			TextView messageText = new TextView(this);
			messageText.setText("Visible set to On allows you to participate in messaging and commenting " +
								"features in the app. Visible set to Off hides your profile");
			messageText.setTextColor(Color.DKGRAY);
			messageText.setTextSize(20);
			messageText.setBackgroundColor(BACKGROUND_COLOR);
			messageText.setPadding(margin, margin, margin, margin);
			layout.addView(messageText);
	
			LinearLayout horLayout = new LinearLayout(this);
			horLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			horLayout.setGravity(Gravity.CENTER_VERTICAL);
			horLayout.setBackgroundColor(Color.WHITE);
			layout.addView(horLayout);

			TextView visibleText = new TextView(this);
			visibleText.setText("Visible");
			visibleText.setTextColor(Color.BLACK);
			visibleText.setTextSize(20);
			visibleText.setPadding(margin, margin, margin, margin);
			visibleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			horLayout.addView(visibleText);
			
			LinearLayout visibleLayout = new LinearLayout(this);
			visibleLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			visibleLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			visibleLayout.setPadding(margin, margin, margin, margin);
			horLayout.addView(visibleLayout);
				
			visibleToggle = new ToggleButton(this);
			
			// Re-read so the toggle reflects the state last stored, for example after
			// VisibleSwitchPressed.
			userTable = (UserTable)ApplicationData.GetTable(this, table);
			userTable.GetTableData(userid, userData);
			boolean bVisible = !userData.GetState().equals("hide");
			
			visibleToggle.setChecked(bVisible);
			visibleToggle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					VisibleSwitchPressed();
				}
			});
			visibleLayout.addView(visibleToggle);
			
		} // if (gp == 0 && idx == 0)
		
		return definesView;
	}
	
	/**
	 * Writes the new state twice: into the local user state for the current user and as a "disc"
	 * profile entry. A checked toggle maps to "avail"; an unchecked or null toggle maps to "hide".
	 */
	void VisibleSwitchPressed()
	{
		UserProfile up = ApplicationData.GetUserProfile();
		if (visibleToggle != null && visibleToggle.isChecked() == true)
		{
			up.AddUserState(this, up.GetMyId(), "avail");
			up.AddWithPerm("disc", "user", "profile", "state", "0", "store", "avail");
		}
		else
		{
			up.AddUserState(this, up.GetMyId(), "hide");
			up.AddWithPerm("disc", "user", "profile", "state", "0", "store", "hide");
		}
		
	} // VisibleSwitchPressed
	
	@Override
	public void OnDefinesProfileViewUpdate(String imgKey)
	{
		// Only a key equal to url updates the button and refreshes the view.
		if(url.equals(imgKey))
		{
			SetCameraButtonImage(imgKey);
			profileView.Refresh();
		}
	}
	
	/**
	 * Acts only on the user's own profile: a stored image that is blank after trim opens the
	 * upload choice, and anything else opens the remove confirmation, matching the icon set by
	 * SetCameraButtonImage.
	 */
	public void OnDefinesProfileImageClick()
	{		
		if(IsMyProfile())
		{
			userTable = (UserTable)ApplicationData.GetTable(this, table);
			userTable.GetTableData(userid, userData);
			
			String image = userData.GetImage(); 
			if(image.trim().equals(""))
			{
				ImgurUploadOptionDialog();
			}
			else
			{
				RemoveImageDialog();
			}
		}
	}
	


	/**
	 * Redraws the list after a sync so the visibility row can show the updated data.
	 */
	public void UserProfileSyncSuccess()
	{
		GetExpListViewAdapter().notifyDataSetChanged();
	}

} // class UserProfileActivity
