/*
 * Static helpers used across the app for display-density conversion, hashing, zip and asset
 * extraction, URN building and parsing, date and time conversion, color math and file cleanup.
 * Most methods stand alone, but some share class-level state. DP and the pixel conversions read
 * the density that GetDensity stores; until it is stored that value is 0 and DP returns 0. Most
 * current-time helpers go through GetTimeMs, which on its first call works out and caches an
 * offset between the device zone and the configured TIMEZONE define. Date strings come in two
 * shapes: MM/DD/YYYY for the plain methods and YYYY-MM-DD for most methods whose names end in 2.
 * URNs take the form urn:norbera:all:<activity>:<type>:<values>; CreateURN writes them and the
 * Parse methods and table lookups read them back.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norbera.epbaseinfo.EPBaseInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds only static members and is never instantiated here. Its static fields act as process-wide
 * caches shared by every caller.
 */
public class EPUtility
{
  /**
   * Buffer size in bytes (4096) used by copy and by CopyFileToFile's buffered streams.
   */
  private static final int IO_BUFFER_SIZE = 4 * 1024;
  /**
   * Baseline dpi that the DP, GetDPSize, PixelWidth and PixelHeight conversions scale against. A
   * device at 240 dpi gets a factor of 240/180, about 1.33.
   */
  private static final float NOMINAL_DENSITY = 180.0f;
  /**
   * Read and cleared by GetTimeMs, so the TIMEZONE define is read and the offset computed only on
   * the first call in the process.
   */
  private static boolean checkForTimeZoneCorrection = true;
  /**
   * Milliseconds added to the device clock to give the conference wall-clock time. It stays 0
   * until GetTimeMs first runs.
   */
  private static long timeZoneCorrectionMs = 0;
  /**
   * Maps full entity text, including the leading & and trailing ;, to its replacement, because
   * unescapeHTML looks up exactly that substring.
   */
  private static HashMap<String, String> htmlEntities;
  /**
   * The three pixelSize fields cache DP results for 5, 10 and 20 dips. A value of 0 means "not
   * computed yet", so a stored 0 is recomputed on each call.
   */
  private static int pixelSize5 = 0;
  private static int pixelSize10 = 0;
  private static int pixelSize20 = 0;

  /**
   * Runs once when the class loads, so the entity table is ready before any call to unescapeHTML.
   */
  static
  {
    htmlEntities = new HashMap<String, String>();
    htmlEntities.put("&lt;", "<");
    htmlEntities.put("&gt;", ">");
    htmlEntities.put("&amp;", "&");
    htmlEntities.put("&quot;", "\"");
    htmlEntities.put("&agrave;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Agrave;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&acirc;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&auml;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Auml;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Acirc;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&aring;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Aring;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&aelig;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&AElig;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&ccedil;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Ccedil;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&eacute;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Eacute;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&egrave;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Egrave;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&ecirc;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Ecirc;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&euml;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Euml;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&iuml;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Iuml;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&ocirc;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Ocirc;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&ouml;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Ouml;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&oslash;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Oslash;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&szlig;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&ugrave;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Ugrave;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&ucirc;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Ucirc;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&uuml;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    htmlEntities.put("&Uuml;", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    // Maps to an ordinary space, not a non-breaking space.
    htmlEntities.put("&nbsp;", " ");
    htmlEntities.put("&copy;", "\u00a9");
    htmlEntities.put("&reg;", "\u00ae");
    htmlEntities.put("&euro;", "\u20ac");
  }	
  
  /**
   * Converts dips to pixels as density/180 * dips, rounded to the nearest pixel by adding 0.5 and
   * truncating. For example, at 240 dpi and 10 dips: 1.333 * 10 + 0.5 = 13.83, giving 13.
   */
  public static int DP(int dips)
  {  
	/* Cache common values used for display */ 
	int iSize;

	// Once one of the three cached sizes is non-zero, it is reused even if the stored density
	// changes later.
	if (dips == 5)
	{
	 if (pixelSize5 == 0)
	 {
		 pixelSize5=(int) ((NorbeRaActivity.iDensity/EPUtility.NOMINAL_DENSITY)*dips + 0.5f); 
	 }
	 iSize = pixelSize5;
	}
	else if (dips == 10)
	{
	  if (pixelSize10 == 0)
	  {
	    pixelSize10=(int) ((NorbeRaActivity.iDensity/EPUtility.NOMINAL_DENSITY)*dips + 0.5f); 
	  }
	  iSize = pixelSize10;
	}
	else if (dips == 20)
	{
		if (EPUtility.pixelSize20 == 0)
		{
			EPUtility.pixelSize20=(int) ((NorbeRaActivity.iDensity/EPUtility.NOMINAL_DENSITY)*dips + 0.5f);	
		}
		iSize = EPUtility.pixelSize20; 	  
	}
	else
	{
	  // Uncached path for any other dip value. It uses the same formula, so 7 dips at 240 dpi
	  // gives (int)(9.33 + 0.5) = 9.
	  iSize=(int) ((NorbeRaActivity.iDensity/EPUtility.NOMINAL_DENSITY)*dips + 0.5f); 
	}
	
    return(iSize);
  }

  /**
   * Inverse of DP: 180/density * (pixels + 0.5), truncated. For example, 30 pixels at 240 dpi
   * gives 0.75 * 30.5 = 22.875, so 22. It expects GetDensity to have stored a non-zero density
   * first.
   */
  public static int GetDPSize(int pixels)
  {
    return (int) ((EPUtility.NOMINAL_DENSITY / NorbeRaActivity.iDensity * (pixels + 0.5f)));
  }

  /**
   * Fills the shared display settings from the activity's default display. It must run before the
   * density-based conversions give meaningful sizes.
   */
  public static void GetDensity(Activity activity)
  {
	// Runs only while the density is still 0, so later calls with another activity leave the first
	// values in place.
	if (NorbeRaActivity.iDensity == 0)
	{  
	  DisplayMetrics metrics = new DisplayMetrics();
	  activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	  NorbeRaActivity.iDensity = metrics.densityDpi;
	  
	  // Anything above 160 dpi is flagged as high density; exactly 160 is not.
	  if (metrics.densityDpi > 160)
	  {
		  NorbeRaActivity.bHighDensity = true;
	  }
	  
	  // Screens wider than 1000 pixels get 7 tabs, all others 5. For example, 1080 pixels gives 7
	  // and 800 gives 5.
	  if (metrics.widthPixels > 1000)
	  {
		  NorbeRaActivity.maxTabs = 7;
	  }
	  else
	  {
	      NorbeRaActivity.maxTabs = 5;
	  }
	}
  }

  /**
   * Scales the drawable's intrinsic width by density/180 and truncates without rounding. For
   * example, a width of 48 at 240 dpi gives 64.
   */
  public static int PixelWidth(Drawable drawable)
  {
    return (int) ((NorbeRaActivity.iDensity / EPUtility.NOMINAL_DENSITY) * drawable
        .getIntrinsicWidth());
  }

  /**
   * Same scaling as PixelWidth, applied to the intrinsic height.
   */
  public static int PixelHeight(Drawable drawable)
  {
    return (int) ((NorbeRaActivity.iDensity / EPUtility.NOMINAL_DENSITY) * drawable
        .getIntrinsicHeight());
  }

  /**
   * Copies all the file content from an input stream to an output stream.
   */
  public static void copy(InputStream in, OutputStream out) throws IOException
  {
    // Reads until the stream reports -1 and writes only the bytes actually read in each pass.
    // Neither stream is closed here; the caller owns both.
    byte[] b = new byte[IO_BUFFER_SIZE];
    int read;
    while ((read = in.read(b)) != -1)
    {
      out.write(b, 0, read);
    }
  }

  /**
   * Produces two lowercase hex digits per byte, high nibble first. For example, the byte 0x3C
   * becomes "3c".
   */
  private static String ConvertToHex(byte[] data)
  {
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < data.length; i++)
    {
      // Unsigned shift plus the mask gives the high nibble even for negative bytes. For example,
      // (byte)0xF0 yields 15.
      int halfbyte = (data[i] >>> 4) & 0x0F;
      int two_halfs = 0;
      do
      {
        if ((0 <= halfbyte) && (halfbyte <= 9))
        {
          buf.append((char) ('0' + halfbyte));
        }
        else
        {
          buf.append((char) ('a' + (halfbyte - 10)));
        }
        // Second pass uses the low nibble. The do-while runs exactly twice per byte because
        // two_halfs goes 0, then 1.
        halfbyte = data[i] & 0x0F;
      }
      while (two_halfs++ < 1);
    }
    return buf.toString();
  }

  /**
   * Returns the lowercase hex SHA-1 of the text, 40 characters long. If the encoding or the
   * algorithm is unavailable, it logs the error and returns "".
   */
  public static String SHA1(String text)
  {
    try
    {
      MessageDigest md;
      md = MessageDigest.getInstance("SHA-1");
      // ISO-8859-1 encodes every char as one byte, so text.length() equals the byte count passed
      // to update. Chars outside that charset are replaced by a substitute byte before hashing.
      md.update(text.getBytes("iso-8859-1"), 0, text.length());
      byte[] sha1hash = md.digest();
      return ConvertToHex(sha1hash);
    }
    catch (UnsupportedEncodingException e)
    {
      Log.e("EPUtility", "UnsupportedEncodingException: " + e.getLocalizedMessage());
    }
    catch (NoSuchAlgorithmException e)
    {
      Log.e("EPUtility", "NoSuchAlgorithmException: " + e.getLocalizedMessage());
    }
    // Reached only after one of the two exceptions; callers see an empty string rather than null.
    return "";
  }
  
  /**
   * Hash of the app auth id followed by the config id, both read from EPBaseInfo.
   */
  public static String GenAuthParam1()
  {
    String confid = EPBaseInfo.GetAppConfid();
    String authId = EPBaseInfo.GetAppAuthId();
    return SHA1(authId + confid);
  }

  /**
   * Same as GenAuthParam1, except the config id is reversed before concatenation. For example,
   * "abc" becomes "cba".
   */
  public static String GenAuthParam2()
  {
    String confid = EPBaseInfo.GetAppConfid();
    String authId = EPBaseInfo.GetAppAuthId();
    // StringBuffer.reverse keeps surrogate pairs together, so a reversed config id stays valid
    // UTF-16.
    String reversedConfid = new StringBuffer(confid).reverse().toString();
    return SHA1(authId + reversedConfid);
  }

  /**
   * Single-file mode: every entry is written to the same output path.
   */
  public static boolean Unzip(InputStream is, String output)
  {
    return (Unzip(is, output, false));
  }

  /**
   * Extracts an already-open zip stream. With bUnzipDir false, each entry overwrites the output
   * file, so only the last entry's bytes remain. With bUnzipDir true, entries go under the output
   * directory by their names. Returns false on an IOException or when no file entry was written.
   */
  public static boolean Unzip(InputStream is, String output, boolean bUnzipDir)
  {
    ZipEntry ze;
    int cnt = 0;

    try
    {
      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
      // getNextEntry positions the stream at the next entry's data, so the read loop below stops
      // at that entry's end rather than the archive's end.
      while ((ze = zis.getNextEntry()) != null)
      {
        FileOutputStream fout;
        if (bUnzipDir)
        {
          // Both slash kinds in entry names are normalised to the platform separator, so "a\b/c"
          // becomes a/b/c on Android.
          String entryName = output + File.separatorChar + ze.getName();
          entryName = entryName.replace('/', File.separatorChar);
          entryName = entryName.replace('\\', File.separatorChar);

          File newFile = new File(entryName);
          // Directory entries are created and skipped before the output stream is opened. They do
          // not increase cnt.
          if (ze.isDirectory())
          {
            // mkdirs returns false for a directory that already exists, so isDirectory accepts
            // that case. A true failure stops the whole loop, and the result then depends on how
            // many files were already written.
            if (!newFile.mkdirs() && !newFile.isDirectory())
            {
              break;
            }
            continue;
          }
          fout = new FileOutputStream(entryName);
        }
        else
        {
          // The same path is reopened for each entry and truncated each time.
          fout = new FileOutputStream(output);
        }

        BufferedOutputStream out = new BufferedOutputStream(fout);
        byte b[] = new byte[1024];
        int n;
        // zis.read returns -1 at the end of the current entry, which ends this copy.
        while ((n = zis.read(b, 0, 1024)) >= 0)
        {
          out.write(b, 0, n);
        }
        out.close();
        zis.closeEntry();
        cnt++;
      }

      zis.close();
      // An archive holding no entries, or only directory entries, counts as a failure.
      if (cnt == 0)
      {
        return (false);
      }
    }
    catch (IOException e)
    {
      Log.e("EPUtility", "Unzip: " + e.getLocalizedMessage());
      return (false);
    }

    return (true);
  }

  /* TODO: We should replace this code with the above shared Unzip code. */
  public static boolean Unzip(String path, String zipname)
  {
    // Extracts the zip named zipname from folder path into that same folder. The two strings are
    // concatenated directly, so path must end with a separator. Returns true only after the whole
    // archive is written; any IOException, including the folder check below, gives false.
    try
    {
      int size;
      InputStream is = new FileInputStream(path + zipname);
      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
      ZipEntry ze;
      while ((ze = zis.getNextEntry()) != null)
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        // Entry names are used as given, so names with subfolders need those folders to exist
        // already, or FileOutputStream fails.
        String filename = ze.getName();
        // An entry called manifest.xml is stored as manifest_tmp.xml, so an existing manifest in
        // the folder is not overwritten by the extraction.
        if (filename.equals("manifest.xml"))
        {
          filename = "manifest_tmp.xml";
        }

        // An entry is only written inside the folder that the package unzips to
        if (!new File(path + filename).getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator))
        {
          throw new IOException("Entry outside " + path + ": " + filename);
        }
        FileOutputStream fout = new FileOutputStream(path + filename);
        // Each chunk passes through the byte buffer, is written, and the buffer is reset, so the
        // memory used stays at one chunk.
        while ((size = zis.read(buffer)) != -1)
        {
          baos.write(buffer, 0, size);
          byte[] bytes = baos.toByteArray();
          fout.write(bytes);
          baos.reset();
        }
        fout.close();
        zis.closeEntry();
      }
      zis.close();
      return (true);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    // Reached only after an IOException was printed; partly written files stay on disk.
    return (false);
  }

  /**
   * Unzips a file out of the asset manager to file storage.
   */
  public static boolean UnzipAssetToFile(Context context, String assetPath, String filePath)
  {
    // Delegates with bUnzipDir false, so the archive's last entry becomes the single output file.
    return (UnzipAssetToFile(context, assetPath, filePath, false));
  }

  /**
   * Opens the asset and extracts it to the app's local path for filePath under the current config
   * id. A missing asset is logged and returns false.
   */
  public static boolean UnzipAssetToFile(Context context, String assetPath, String filePath,
      boolean bUnzipDir)
  {
    AssetManager asset = context.getAssets();
    InputStream is = null;
    boolean result = true;

    try
    {
      is = asset.open(assetPath);
    }
    catch (IOException e1)
    {
      Log.e("ManifestDownload", "IOException: " + filePath + ": " + e1.getLocalizedMessage());
    }
    if (is != null)
    {
      // Unzip's result is passed through, so an asset that opens but holds no files still yields
      // false.
      result = Unzip(is, ApplicationData.GetLocalPath(filePath,
          ApplicationData.GetCurrentConfid(context)), bUnzipDir);
    }
    else
    {
      Log.e("EPUtility", "Invalid asset stream: " + assetPath);
      result = false;
    }

    return (result);
  }

  /**
   * Copies a file out of the asset manager to file storage.
   */
  public static boolean CopyAssetToFile(Context context, String assetPath, String filePath)
  {
    // Copies an asset byte for byte to the file ApplicationData opens for filePath. Returns true
    // only when the copy and both closes succeed.
    AssetManager asset = context.getAssets();
    InputStream is = null;
    boolean result = false;

    try
    {
      is = asset.open(assetPath);
    }
    catch (IOException e1)
    {
      Log.e("ManifestDownload", "IOException: " + filePath + ": " + e1.getLocalizedMessage());
    }
    if (is != null)
    {
      try
      {
        // A null stream from ApplicationData is logged and leaves result false, without throwing.
        FileOutputStream fos = ApplicationData.OpenFileOutput(context, filePath);
        if (fos != null)
        {
          copy(is, fos);
          fos.close();
          is.close();
          result = true;
        }
        else
        {
          Log.e("ManifestDownload", "Unable to open file: " + filePath);
        }
      }
      catch (FileNotFoundException e)
      {
        Log.e("ManifestDownload", "FileNotFoundException: " + filePath + ": "
            + e.getLocalizedMessage());
      }
      catch (IOException e)
      {
        Log.e("ManifestDownload", "IOException: " + filePath + ": " + e.getLocalizedMessage());
      }
    }
    else
    {
      Log.e("EPUtility", "Invalid asset stream: " + assetPath);
    }

    return (result);
  }

  /**
   * Adds a round corner to a bitmap.
   */
  public static Bitmap getRoundedCornerBitmap(Bitmap bitmap)
  {
    // Output is 2 pixels wider and taller than the source, leaving room on the right and bottom
    // for the shadow lines drawn below.
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + 2, bitmap.getHeight() + 2,
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    final int color = 0xff424242;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint paintShadow = new Paint();
    // Source and destination rectangles match the source size, so the image is drawn 1:1 at the
    // top-left corner.
    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    final RectF rectF = new RectF(rect);
    final float roundPx = 10;

    paint.setAntiAlias(true);
    // Clears the new bitmap to fully transparent before the mask is drawn.
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(color);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

    // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn and scales them
    // by its alpha. The mask color's RGB therefore does not show; only its full alpha matters.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);

    // Draw the shadow effects
    paintShadow.setDither(true);
    // Translucent black, 2 pixels wide, for the straight shadow along the right and bottom edges.
    // It stops roundPx from each end so the corners are handled separately.
    paintShadow.setColor(0x66000000);
    paintShadow.setStrokeWidth(2.0f);

    // right
    canvas.drawLine(bitmap.getWidth(), bitmap.getHeight() - roundPx - 1, bitmap.getWidth(), roundPx,
        paintShadow);

    // bottom
    canvas.drawLine(roundPx, bitmap.getHeight(), bitmap.getWidth() - roundPx - 1,
        bitmap.getHeight(), paintShadow);

    // bottom right
    float right = bitmap.getWidth() - roundPx - 1;
    // The corner arc is centred at (right, bottom) with radius 11. The first loop steps along x
    // and the second along y, so the curve has no gaps where it turns steeply.
    float bottom = bitmap.getHeight() - roundPx - 1;
    float radius = roundPx + 1;
    paintShadow.setColor(0x33000000);
    // For y from 0 to 9, x offset = round(sqrt(121 - y*y)). For example, y = 0 gives 11 and y = 9
    // gives round(6.32) = 6.
    for (int y = 0; y < roundPx; y++)
    {
      double yy = Math.sqrt(radius * radius - ((float) y * (float) y));
      canvas.drawPoint(y + right, (float) Math.round(yy) + bottom, paintShadow);
    }
    // Mirror of the first loop with the axes swapped, filling the part of the arc the first loop
    // skips.
    for (int x = 0; x < roundPx; x++)
    {
      double xx = Math.sqrt(radius * radius - ((float) x * (float) x));
      canvas.drawPoint((float) Math.round(xx) + right, x + bottom, paintShadow);
    }

    // right
    paintShadow.setColor(0x33000000);
    // Lighter segment from 8 to 10 pixels along each edge, extending the shadow toward the
    // top-right and bottom-left corners.
    canvas.drawLine(bitmap.getWidth(), 8, bitmap.getWidth(), roundPx, paintShadow);

    // bottom
    canvas.drawLine(8, bitmap.getHeight(), roundPx, bitmap.getHeight(), paintShadow);

    // right
    paintShadow.setColor(0x11000000);
    // Faintest segment, from 6 to 8 pixels, so the shadow fades out in three steps of decreasing
    // alpha.
    canvas.drawLine(bitmap.getWidth(), 6, bitmap.getWidth(), 8, paintShadow);

    // bottom
    canvas.drawLine(6, bitmap.getHeight(), 8, bitmap.getHeight(), paintShadow);

    return output;
  }

  /**
   * Determines if a string is a URN or not.
   */
  public static boolean IsURN(String urn)
  {
    // Requires the full "urn:norbera:" prefix with its colon. The match is case-sensitive, and a
    // null argument throws.
    return (urn.startsWith("urn:norbera:"));
  }

  /**
   * Returns false only when the URN parses to exactly one value of type id and the matching table
   * has no row for it. Non-URNs, unparsable URNs, multi-value URNs, other types and unlisted
   * activities all return true.
   */
  public static boolean IsUrnIdValid(Context context, String urn)
  {
    if (EPUtility.IsURN(urn))
    {
      String[] activityStr = new String[1];
      String[] typeStr = new String[1];
      ArrayList<String> valueList = new ArrayList<String>();

      EPUtility.ParseURNForTypeAndActivity(urn, activityStr, typeStr, valueList);

      // When parsing fails, valueList stays empty, so this test also screens out invalid URNs.
      if (valueList.size() == 1)
      {
        // The activity keys checked here are agenda, expo, members, speaker and media; each maps
        // to its own table name for the lookup.
        if (typeStr[0].equals("id"))
        {
          // make sure the id is still valid

          if (activityStr[0].equals("agenda") && typeStr[0].equals("id"))
          {
            // the urn type must be agenda and type must be id
            AgendaData agendaData = new AgendaData();
            AgendaTable agendaTable = (AgendaTable) ApplicationData.GetTable(context, "agenda");

            if (!agendaTable.GetTableData(valueList.get(0), agendaData))
            {
              return false;
            }
          }
          else if (activityStr[0].equals("expo"))
          {
            ExhibitorData expoData = new ExhibitorData();
            ExhibitorsTable expoTable = (ExhibitorsTable) ApplicationData.GetTable(context, "exhibitors");

            if (!expoTable.GetTableData(valueList.get(0), expoData))
            {
              return false;
            }
          }
          else if (activityStr[0].equals("members"))
          {
            MembersData memberData = new MembersData();
            MembersTable memberTable = (MembersTable) ApplicationData.GetTable(context, "members");

            if (!memberTable.GetTableData(valueList.get(0), memberData))
            {
              return false;
            }
          }
          else if (activityStr[0].equals("speaker"))
          {
            SpeakerData speakerData = new SpeakerData();
            SpeakerTable speakerTable = (SpeakerTable) ApplicationData.GetTable(context, "speakers");

            if (!speakerTable.GetTableData(valueList.get(0), speakerData))
            {
              return false;
            }
          }
          else if (activityStr[0].equals("media"))
          {
            MediaData mediaData = new MediaData();
            MediaTable mediaTable = (MediaTable) ApplicationData.GetTable(context, "media");

            if (!mediaTable.GetTableData(valueList.get(0), mediaData))
            {
              return false;
            }
          }
        }
      }
    }

    // Default result for every case not rejected by a failed lookup above.
    return (true);
  }

  /**
   * Determines if a string contains mecard information
   */
  public static boolean IsMECARD(String str)
  {
    // Case-sensitive prefix test; a null string throws.
    return (str.startsWith("MECARD:"));
  }

  /**
   * Determines if a string contains a HTTP reference
   */
  public static boolean IsHTTP(String urn)
  {
    // Any string starting with "http" matches, including https URLs.
    return (urn.startsWith("http"));
  }

  /**
   * Converts a string so it can be used in a SQLite query.
   */
  public static String ConditionSearchTermForQuery(String term)
  {
    // Return a modified version of the search term for use in a query. Some
    // special characters need to be quoted.

    return term.replace("'", "''");
  }

  /**
   * Returns the activity field of a six-part URN, or "" otherwise. split drops trailing empty
   * fields, so "urn:norbera:all:agenda:id:" has five parts and gives "".
   */
  public static String URNActivity(String urn)
  {
    if (urn.startsWith("urn:norbera"))
    {
      String[] array = urn.split(":");

      // Index 3 is the activity because parts 0 to 2 are "urn", "norbera" and "all".
      if (array.length == 6)
      {
        if (array[2].equals("all"))
        {
          return (array[3]);
        }
      }
    }

    return ("");
  }

  /**
   * Creates a URN from the specified activity, type and value
   */
  public static String CreateURN(String activity, String type, ArrayList<String> valueList)
  {
    // Builds "urn:norbera:all:<activity>:<type>:<v1|v2|...>". For example, agenda, id and [12, 15]
    // give "urn:norbera:all:agenda:id:12|15". An empty list leaves the value field empty.
    String urn = "urn:norbera:";

    // The second field must be "all"
    urn += "all";
    urn += ":";
    urn += activity;
    urn += ":";
    urn += type;
    urn += ":";
    // The separator goes between values only, never after the last one.
    for (int idx = 0; idx < valueList.size(); idx++)
    {
      urn += valueList.get(idx);

      if (idx < valueList.size() - 1)
      {
        urn += "|";
      }
    }

    return (urn);
  }

  /**
   * Single-value form of the builder. The value is appended as is, so a value containing '|' reads
   * back as several values when parsed.
   */
  public static String CreateURN(String activity, String type, String value)
  {
    String urn = "urn:norbera:";

    // The second field must be "all"
    urn += "all";
    urn += ":";
    urn += activity;
    urn += ":";
    urn += type;
    urn += ":";
    urn += value;

    return (urn);
  }

  /**
   * Parses an URN for its activity and type, returning a list of string of
   * values associated with that URN.
   */
  public static boolean ParseURNForTypeAndActivity(String urn, String[] activity, String[] type,
      ArrayList<String> valueList)
  {
    // Output parameters are one-element arrays for activity and type, and values are appended to
    // the caller's list. For example, "urn:norbera:all:agenda:id:42" gives agenda, id and [42].
    // Returns true only on success, with a log line for each kind of failure.
    if (urn.startsWith("urn:norbera"))
    {
      // The -1 limit keeps a trailing empty value field, so "...:agenda:id:" still has six parts.
      String[] array = urn.split(":", -1); // Make sure we return empty strings
      if (array.length == 6)
      {
        if (array[2].equals("all"))
        {
          // The value fields are split by the '|' character.
          activity[0] = array[3];
          type[0] = array[4];
          // split drops trailing empty strings. A value field of "|" therefore yields an empty
          // array and takes the "no value" branch, while "" yields one empty string and succeeds.
          String[] valArray = array[5].split("\\|");
          // Values are appended, not replaced, so a list reused across calls accumulates entries.
          if (valArray.length > 0)
          {
            for (int idx = 0; idx < valArray.length; idx++)
            {
              valueList.add(valArray[idx]);
            }

            return (true);
          }
          else
          {
            Log.e("EPUtility", "Invalid URN no value specified");
          }
        }
        else
        {
          Log.e("EPUtility", "Invalid URN platform: " + array[2] + " only all accepted");
        }
      }
      else
      {
        Log.e("EPUtility", "Invalid URN length: " + array.length + " should be 6");
      }
    }
    else
    {
      Log.e("EPUtility", "Invalid URN does not start with urn:norbera: " + urn);
    }

    return (false);
  }

  /**
   * Like ParseURNForTypeAndActivity, but the caller supplies the expected activity and type, and
   * the values are returned only when both match exactly. A type mismatch is logged only in debug
   * builds; the other failures always log.
   */
  public static boolean ParseURN(String urn, String activity, String type,
      ArrayList<String> valueList)
  {
    if (urn.startsWith("urn:norbera"))
    {
      String[] array = urn.split(":", -1); // Make sure we return empty strings
      if (array.length == 6)
      {
        if (array[2].equals("all"))
        {
          // Activity and type comparisons are case-sensitive string equality.
          if (activity.equals(array[3]))
          {
            if (type.equals(array[4]))
            {
              // The value fields are split by the '|' character.
              String[] valArray = array[5].split("\\|");
              if (valArray.length > 0)
              {
                for (int idx = 0; idx < valArray.length; idx++)
                {
                  valueList.add(valArray[idx]);
                }

                return (true);
              }
              else
              {
                Log.e("EPUtility", "Invalid URN no value specified");
              }
            }
            else
            {
              // Type mismatches may be routine, so this log is limited to debug builds.
              if (ApplicationData.EP_DEBUG)
              {
                Log.e("EPUtility", "Invalid URN type: " + array[4]);
              }
            }
          }
          else
          {
            Log.e("EPUtility", "Invalid URN activity: " + array[3]);
          }
        }
        else
        {
          Log.e("EPUtility", "Invalid URN platform: " + array[2] + " only all accepted");
        }
      }
      else
      {
        Log.e("EPUtility", "Invalid URN length: " + array.length + " should be 6");
      }
    }
    else
    {
      Log.e("EPUtility", "Invalid URN does not start with urn:norbera: " + urn);
    }

    return (false);
  }

  /**
   * Extract the first lookup title from a URN.
   */
  public static boolean GeTitleFromURN(Context context, String urn, String[] title)
  {
    // Fills title[0] only when a case below matches and a lookup succeeds; otherwise title[0]
    // keeps whatever the caller put there.
    String[] activity = new String[1];
    String[] type = new String[1];
    ArrayList<String> valueList = new ArrayList<String>();

    // First parse out the URN information
    EPUtility.ParseURNForTypeAndActivity(urn, activity, type, valueList);
    // Only single-value URNs get a title. A failed parse leaves the list empty and skips straight
    // to the return.
    if (valueList.size() == 1)
    {
      if (activity[0].equals("agenda"))
      {
        if (type[0].equals("track"))
        {
          // For now always make title "Agenda Tracks"
          if (valueList.get(0).equals("all"))
          {
            title[0] = "Agenda Tracks";
          }
        }
        else if (type[0].equals("filter"))
        {
          title[0] = "Filtered Session List";
        }
        else if (type[0].equals("id"))
        {
          AgendaData agendaData = new AgendaData();
          AgendaTable agendaTable = (AgendaTable) ApplicationData.GetTable(context, "agenda");
          if (agendaTable.GetItemFromId(valueList.get(0), agendaData))
          {
            title[0] = agendaData.GetTitle();
          }
        }
      }
      else if (activity[0].equals("media"))
      {
        if (type[0].equals("id"))
        {
          MediaData mediaData = new MediaData();
          MediaTable mediaTable = (MediaTable) ApplicationData.GetTable(context, "media");
          if (mediaTable.GetItemFromId(valueList.get(0), mediaData))
          {
            title[0] = mediaData.GetName();
          }
        }
      }
      else if (activity[0].equals("custom"))
      {
        if (type[0].equals("id"))
        {
          MediaData mediaData = new MediaData();
          MediaTable mediaTable = (MediaTable) ApplicationData.GetTable(context, "custom");
          if (mediaTable.GetItemFromId(valueList.get(0), mediaData))
          {
            title[0] = mediaData.GetName();
          }
        }
      }
      else if (activity[0].equals("speakers"))
      {
        if (type[0].equals("id"))
        {
          SpeakerData data = new SpeakerData();
          SpeakerTable table = (SpeakerTable) ApplicationData.GetTable(context, "speakers");
          if (table.GetItemFromId(valueList.get(0), data))
          {
            title[0] = data.GetName();
          }
        }
      }
      else if (activity[0].equals("members"))
      {
        if (type[0].equals("id"))
        {
          SpeakerData data = new SpeakerData();
          SpeakerTable table = (SpeakerTable) ApplicationData.GetTable(context, "members");
          if (table.GetItemFromId(valueList.get(0), data))
          {
            title[0] = data.GetName();
          }
        }
      }
      else if (activity[0].equals("expo"))
      {
        if (type[0].equals("id"))
        {
          ExhibitorData data = new ExhibitorData();
          ExhibitorsTable table = (ExhibitorsTable) ApplicationData.GetTable(context, "exhibitors");
          if (table.GetItemFromId(valueList.get(0), data))
          {
            title[0] = data.GetTitle();
          }
        }
      }
    }

    // The result reflects title[0] as it ends up, so a non-empty title the caller passed in also
    // counts as success.
    return (title[0] != null && title[0].length() > 0);
  }

  /**
   * Asks EPLocal for a locale code from the ISO-3 language and country, then maps the codes it
   * knows onto string indexes 1 to 7. Every other code becomes 0.
   */
  public static int GetLocalForAtivLocal(Activity activity)
  {
    String lang = activity.getResources().getConfiguration().locale.getISO3Language();
    String locale = activity.getResources().getConfiguration().locale.getISO3Country();

    if (ApplicationData.EP_DEBUG)
    {
      Log.i("NorbeRaBaseMain", "Language: " + lang + " Locale: " + locale);
    }

    // The mapping below is order-independent; code 6 and code 7 keep their own values as indexes.
    int iLocale = EPLocal.GetLocale(lang, locale);

    // Convert to a string index
    if (iLocale == 12)
    {
      iLocale = 1;
    }
    else if (iLocale == 8)
    {
      iLocale = 2;
    }
    else if (iLocale == 2)
    {
      iLocale = 3;
    }
    else if (iLocale == 15)
    {
      iLocale = 4;
    }
    else if (iLocale == 16)
    {
      iLocale = 5;
    }
    else if (iLocale == 6)
    {
      iLocale = 6;
    }
    else if (iLocale == 7)
    {
      iLocale = 7;
    }
    else
    {
      iLocale = 0;
    }

    return (iLocale);
  }

  /**
   * Returns the text after the last '/'. For example, "a/b/c.png" gives "c.png". A path ending in
   * '/' gives the segment before it, because split drops trailing empties.
   */
  public static String GetLastPathItemFromString(String path)
  {
    // A path made only of slashes splits to an empty array, which takes the "" return.
    String[] pathSplit = path.split("/");
    if (pathSplit.length > 0)
    {
      return (pathSplit[pathSplit.length - 1]);
    }

    return ("");
  }

  /**
   * Returns the text after the last dot. For example, "x/clip.tar.gz" gives "gz". A dot at index
   * 0, as in ".hidden", or no dot at all gives "".
   */
  public static String GetPathFileExtension(String path)
  {
    int pos = path.lastIndexOf(".");

    // pos > 0 rather than >= 0 is what excludes names that start with a dot.
    if (pos > 0)
    {
      String extension = path.substring(pos + 1, path.length());
      return (extension);
    }
    else
    {
      return ("");
    }
  }

  public static String GetURLPathExtension(String url)
  {
    int pos = url.lastIndexOf(".");

    if (pos > 0)
    {
      String pathSplit = url.substring(pos + 1, url.length());
      // When '?' comes right after the dot (pos2 is 0), the query is kept, because only a positive
      // index truncates.
      int pos2 = pathSplit.indexOf("?");

      if (pos2 > 0)
      {
        return (pathSplit.substring(0, pos2));
      }
      return (pathSplit);
    }

    return ("");
  }

  /**
   * Deletes everything under the directory but leaves the directory itself. Returns false for null
   * or when listFiles gives null, as for a plain file or an unreadable folder, and true otherwise,
   * even if some deletes failed.
   */
  public static boolean recursiveDelete(File fileList)
  {
    int i;

    // Delete the files
    if (fileList != null)
    {
      File tmpf;
      File[] filenames = fileList.listFiles();

      if (filenames != null)
      {
        // Subdirectories are emptied first, because File.delete removes a directory only when it
        // is empty.
        for (i = 0; i < filenames.length; i++)
        {
          tmpf = filenames[i];
          if (tmpf.isDirectory())
          {
            recursiveDelete(tmpf);
            tmpf.delete();
          }
          else
          {
            tmpf.delete();
          }
        }
        return (true);
      }
    }

    return (false);
  }

  /**
   * Decodes an image from the assets into a Bitmap. Returns null on an IOException, on an
   * OutOfMemoryError, or when the data cannot be decoded.
   */
  public static Bitmap CreateBitampFromAssets(Context context, String path)
  {
    AssetManager asset = context.getAssets();
    Bitmap bmp = null;

    try
    {
      InputStream is = asset.open(path);
      BitmapFactory.Options ops = new BitmapFactory.Options();

      // Dithering is off, and a 32 KB scratch buffer is supplied for decoding instead of letting
      // the decoder allocate its own.
      ops.inDither = false;
      ops.inInputShareable = true;
      ops.inTempStorage = new byte[32 * 1024];

      bmp = BitmapFactory.decodeStream(is, null, ops);

      is.close();
      if (bmp == null)
      {
        Log.e("EPUtility", "CreateBitampFromAssets: Unable to create bitmap");
      }
    }
    catch (OutOfMemoryError e)
    {
      Log.e("EPUtility", "OutOfMemoryError: " + e.getLocalizedMessage());
    }
    catch (IOException e)
    {
      Log.e("EPUtility", "IOException" + e.getLocalizedMessage());
      return (null);
    }

    return (bmp);
  }

  /**
   * Copies inFilePath to outFilePath through 4 KB buffers and replaces any existing target.
   * Returns false if the source cannot be opened or the copy fails.
   */
  public static boolean CopyFileToFile(Context context, String inFilePath, String outFilePath)
  {
    File file = new File(inFilePath);
    FileInputStream fis = null;

    try
    {
      fis = new FileInputStream(file);
    }
    catch (FileNotFoundException e)
    {
      Log.e("EPUtility", "Exception: " + e.getLocalizedMessage());
      return (false);
    }

    if (fis != null)
    {
      File file2 = new File(outFilePath);

      // The old target is removed first; if the copy then fails, no old file remains.
      file2.delete(); // Remove if already there
      try
      {
        FileOutputStream fos = new FileOutputStream(file2);
        BufferedInputStream in = new BufferedInputStream(fis, IO_BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(fos, IO_BUFFER_SIZE);

        copy(in, out);

        in.close();
        out.close();
      }
      catch (FileNotFoundException e)
      {
        Log.e("UnitTest:RunNorbeRaXmlIndexerTest",
            "FileNotFoundException: " + e.getLocalizedMessage());
        return (false);
      }
      catch (IOException e)
      {
        Log.e("UnitTest:RunNorbeRaXmlIndexerTest", "IOException: " + e.getLocalizedMessage());
        return (false);
      }
    }

    // Reached after a successful copy, because each failure path returns false earlier.
    return (true);
  }

  /**
   * Renders the drawable at its intrinsic size into a new ARGB_4444 bitmap, which has 4 bits per
   * channel. Drawables with no intrinsic size report -1, and Bitmap.createBitmap rejects sizes
   * below 1.
   */
  public static Bitmap DrawableToBitmap(Drawable drawable)
  {
    Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
        Bitmap.Config.ARGB_4444);
    Canvas c = new Canvas(bmp);
    // The bounds must be set before draw, or the drawable paints into its previous bounds.
    drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
    drawable.draw(c);

    return (bmp);
  }

  /**
   * Returns the uppercase hex MD5 of the input, 32 characters long. Returns "" if MD5 is
   * unavailable.
   */
  public static String md5(String input)
  {
    String result = "";

    try
    {
      MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
      // Encodes with the platform default charset, so non-ASCII input hashes the same only where
      // that charset matches.
      digest.update(input.getBytes());
      byte[] messageDigest = digest.digest();
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < messageDigest.length; i++)
      {
        // Masking with 0xFF turns negative bytes into 0 to 255, and the loop below pads values
        // such as 0x0A to "0A".
        String h = Integer.toHexString(0xFF & messageDigest[i]).toUpperCase();
        while (h.length() < 2)
        {
          h = "0" + h;
        }
        hexString.append(h);
      }
      result = hexString.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }

    return result;
  }

  public static String GetURLExt(String url)
  {
    String[] urlArray = url.split("\\.");

    if (urlArray.length > 1)
    {
      String ext = urlArray[urlArray.length - 1];
      int len = ext.length();

      // This length limit is what makes URL2MD5 return "" for URLs without a short plain
      // extension.
      if (len == 3 || len == 4)
      {
        return (ext);
      }
    }
    return ("");
  }

  // Helper function to convert a URL to a md5 file reference
  public static String URL2MD5(String url, String md5)
  {
    String ext = GetURLExt(url);
    if (!ext.equals(""))
    {
      return (md5 + "." + ext);
    }
    return ("");
  }

  // Helper function to convert a URL to a md5 file reference
  public static String URL2MD5(String url)
  {
    // Hashes the whole URL, query included. The same URL therefore always maps to the same file
    // name, and URLs differing only in the query map to different names.
    String ext = GetURLExt(url);
    if (!ext.equals(""))
    {
      return (md5(url) + "." + ext);
    }
    return ("");
  }

  /**
   * Same uppercase hex result as md5.
   */
  public static String MD5(String str)
  {
    return (md5(str));
  }

  /**
   * Parses "YYYY-MM-DD HH:MM[:SS]" into minutes since midnight. For example, "2011-05-03 14:30:00"
   * gives 14*60 + 30 = 870. Input without exactly one space, or with a time of other than 2 or 3
   * parts, gives 0; non-numeric parts throw NumberFormatException.
   */
  public static int GetTimeInMinutesFromDateTime(String datetime)
  {
    int result = 0;

    // The date time field is in the format YYYY-MM-DD HH:MM:SS
    String[] dateTimeSplit = datetime.split(" ");
    if (dateTimeSplit.length == 2)
    {
      String[] timeSplit = dateTimeSplit[1].split(":");
      // Seconds are accepted but ignored.
      if (timeSplit.length == 2 || timeSplit.length == 3)
      {
        int min = Integer.parseInt(timeSplit[1]);
        int hour = Integer.parseInt(timeSplit[0]);

        result = hour * 60 + min;
      }
    }

    return (result);
  }

  /**
   * Currently returns exactly what GetTimeInMinutesFromDateTime returns.
   */
  public static int GetTimeInMinutesFromDateTime2(String datetime)
  {
    /* TODO: Add timezone conversion here if needed */
    return (GetTimeInMinutesFromDateTime((datetime)));
  }

  /**
   * Hour field of a "date time" string. For example, "2011-05-03 09:15:00" gives 9. Malformed
   * shapes give 0.
   */
  public static int GetHourFromDateTime(String datetime)
  {
    int result = 0;

    // The date time field is in the format YYYY-MM-DD HH:MM:SS
    String[] dateTimeSplit = datetime.split(" ");
    if (dateTimeSplit.length == 2)
    {
      String[] timeSplit = dateTimeSplit[1].split(":");
      if (timeSplit.length == 2 || timeSplit.length == 3)
      {
        result = Integer.parseInt(timeSplit[0]);
      }
    }

    return (result);
  }

  public static int GetHourFromDateTime2(String datetime)
  {
    /* TODO: Add timezone conversion here if needed */
    return (GetHourFromDateTime((datetime)));
  }

  /**
   * Minute field of a "date time" string. For example, "2011-05-03 09:15:00" gives 15. Malformed
   * shapes give 0.
   */
  public static int GetMinuteFromDateTime(String datetime)
  {
    // The date time field is in the format YYYY-MM-DD HH:MM:SS
    String[] dateTimeSplit = datetime.split(" ");
    if (dateTimeSplit.length == 2)
    {
      String[] timeSplit = dateTimeSplit[1].split(":");
      if (timeSplit.length == 2 || timeSplit.length == 3)
      {
        return (Integer.parseInt(timeSplit[1]));
      }
    }

    return (0);
  }

  public static int GetMinuteFromDateTime2(String datetime)
  {
    /* TODO: Add timezone conversion here if needed */
    return (GetMinuteFromDateTime((datetime)));
  }

  /**
   * Returns the text before the single space unchanged, whatever its format. A string with no
   * space, or with more than one, gives "".
   */
  public static String GetDateFromDateTime(String datetime)
  {
    // The date time field is in the format MM/DD/YYYY HH:MM:SS
    String[] dateTimeSplit = datetime.split(" ");
    if (dateTimeSplit.length == 2)
    {
      return (dateTimeSplit[0]);
    }

    return ("");
  }

  /**
   * Same split as GetDateFromDateTime. For example, "2011-05-03 09:15:00" gives "2011-05-03".
   */
  public static String GetDateFromDateTime2(String datetime)
  {
    // The date time field is in the format YYYY-MM-DD HH:MM:SS
    String[] dateTimeSplit = datetime.split(" ");
    if (dateTimeSplit.length == 2)
    {
      return (dateTimeSplit[0]);
    }

    return ("");
  }

  /**
   * Day from "MM/DD/YYYY hh:mm:ss". For example, "05/03/2011 09:15:00" gives 3. A date part with
   * fewer than two '/'-separated fields throws ArrayIndexOutOfBoundsException.
   */
  public static int GetDayFromDateTime(String datetime)
  {
    // The date time field is in the format MM/DD/YYYY HH:MM:SS
    String[] dateTimeSplit = datetime.split(" ");
    if (dateTimeSplit.length == 2)
    {
      String[] dateSplit = dateTimeSplit[0].split("/");

      // Leading zeros are accepted by parseInt, so "03" gives 3.
      return (Integer.parseInt(dateSplit[1]));
    }

    return (0);
  }

  /**
   * Day from "YYYY-MM-DD hh:mm:ss". For example, "2011-05-03 09:15:00" gives 3.
   */
  public static int GetDayFromDateTime2(String datetime)
  {
    // The date time field is in the format YYYY-MM-DD HH:MM:SS

    String[] dateTimeSplit = datetime.split(" ");
    if (dateTimeSplit.length == 2)
    {
      String[] dateSplit = dateTimeSplit[0].split("-");

      return (Integer.parseInt(dateSplit[2]));
    }

    return (0);
  }

  /**
   * Month from the first '/' field. For example, "05/03/2011 09:15:00" gives 5.
   */
  public static int GetMonthFromDateTime(String datetime)
  {
    // The date time field is in the format MM/DD/YYYY HH:MM:SS
    String[] dateTimeSplit = datetime.split(" ");
    if (dateTimeSplit.length == 2)
    {
      String[] dateSplit = dateTimeSplit[0].split("/");

      return (Integer.parseInt(dateSplit[0]));
    }

    return (0);
  }

  /**
   * Month from the middle '-' field. For example, "2011-05-03 09:15:00" gives 5.
   */
  public static int GetMonthFromDateTime2(String datetime)
  {
    // The date time field is in the format YYYY-MM-DD HH:MM:SS

    String[] dateTimeSplit = datetime.split(" ");
    if (dateTimeSplit.length == 2)
    {
      String[] dateSplit = dateTimeSplit[0].split("-");

      return (Integer.parseInt(dateSplit[1]));
    }

    return (0);
  }

  /**
   * Year from the third '/' field. For example, "05/03/2011 09:15:00" gives 2011.
   */
  public static int GetYearFromDateTime(String datetime)
  {
    // The date time field is in the format MM/DD/YYYY HH:MM:SS
    String[] dateTimeSplit = datetime.split(" ");
    if (dateTimeSplit.length == 2)
    {
      String[] dateSplit = dateTimeSplit[0].split("/");

      return (Integer.parseInt(dateSplit[2]));
    }

    return (0);
  }

  /**
   * Year from the first '-' field. For example, "2011-05-03 09:15:00" gives 2011.
   */
  public static int GetYearFromDateTime2(String datetime)
  {
    // The date time field is in the format YYYY-MM-DD HH:MM:SS

    String[] dateTimeSplit = datetime.split(" ");
    if (dateTimeSplit.length == 2)
    {
      String[] dateSplit = dateTimeSplit[0].split("-");

      return (Integer.parseInt(dateSplit[0]));
    }

    return (0);
  }

  // Helper to generate the time ms from a year, month, day, hour, minute value.
  public static long GetTimeMs(Context context, int year, int month, int day, int hour, int min)
  {
    // Builds epoch milliseconds for a wall-clock time in the device's default zone, with seconds
    // set to 0. The context is not used.
    Time time = new Time();

    // android.text.format.Time counts months from 0, so a 1-based month such as 5 for May is
    // passed as 4.
    time.set(0, min, hour, day, month - 1, year);
    return (time.toMillis(false));
  }
  
  
  /**
   * Formats hour:minute in the device zone without zero padding. For example, 9:05 comes out as
   * "9:5".
   */
  public static String ConvertMsToTime(Context context, long ms)
  {
    // Format the hours and minutes of the given time
    Calendar cal = Calendar.getInstance();

    cal.setTimeInMillis(ms);
    // Both getters are deprecated Date methods that read the default time zone.
    return (cal.getTime().getHours() + ":" + cal.getTime().getMinutes());
  }
  

  /**
   * Current epoch time in whole seconds. The GMT calendar does not change the value, because
   * Date.getTime is zone-independent.
   */
  public static long GetUTCTimeInSec(Context context) {
      Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

      Date currentDate = new Date(System.currentTimeMillis());
      cal.setTime(currentDate);
      // Integer division drops the milliseconds, for example 1500 ms becomes 1 s.
      return cal.getTime().getTime() / 1000;
  } 
  
  /**
   * Returns the device clock shifted to the conference wall clock. When the result is formatted in
   * the device zone, it shows conference-local time. The first call computes the shift; later
   * calls reuse it.
   */
  public static long GetTimeMs(Context context)
  {
    long ms = System.currentTimeMillis();

    // On the first call the cached shift is still 0, so this branch is skipped and the block below
    // applies the shift instead. This keeps the shift from being added twice.
    if (timeZoneCorrectionMs != 0)
    {
      ms = ms + timeZoneCorrectionMs;
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(ms);
      if (ApplicationData.EP_DEBUG)
      {
        Log.i("EPUtility", "Timezone correction(hrs): " + (timeZoneCorrectionMs / 3600000));
      }
      if (ApplicationData.EP_DEBUG)
      {
          Log.i("EPUtility", "Time: " + cal.getTime().getHours() + ":" + cal.getTime().getMinutes());
      }
    }
    // Runs once per process. If the shift works out to 0, later calls add nothing, which matches
    // having no shift.
    if (checkForTimeZoneCorrection)
    {
      String confTimeZone = ApplicationData.GetDefine(context, "TIMEZONE");
      Time val1 = new Time(confTimeZone);
      Time val2 = new Time();

      // Both Time objects hold 1970-01-01 00:00 wall time, one in each zone, so their millisecond
      // difference is the offset between the zones at that date. For example, device zone GMT and
      // TIMEZONE GMT-05:00 give 0 - 18,000,000 = -5 hours, turning 15:00 into 10:00.
      timeZoneCorrectionMs = (val2.toMillis(true) - val1.toMillis(true));
      if (ApplicationData.EP_DEBUG)
      {
        Log.i("EPUtility", "Timezone correction(hrs): " + (timeZoneCorrectionMs / 3600000));
      }
      // Cleared before returning, so a shift of 0 is still not recomputed.
      checkForTimeZoneCorrection = false;
      ms = ms + timeZoneCorrectionMs;
    }
	
    return (ms);
  }

  /**
   * Formats the current conference time with the app's time format. The incoming time value is
   * overwritten, so only the clock decides the result.
   */
  public static String GetTimeForDisplay(String time, Context context)
  {
    long ms = GetTimeMs(context);

    Calendar cal = Calendar.getInstance();

    cal.setTimeInMillis(ms);

    String timeFormat = ApplicationData.Get(context).GetTimeFormat();
    SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);

    // SimpleDateFormat uses the default locale and zone, which is why the pre-shifted milliseconds
    // print as conference time.
    time = sdf.format(cal.getTime());
    return time;
  }

  /**
   * Current conference date in the app's configured date format.
   */
  public static String DisplayCurrentDate(Context context)
  {
    long ms = GetTimeMs(context);
    Calendar cal = Calendar.getInstance();

    cal.setTimeInMillis(ms);
    SimpleDateFormat sdf = new SimpleDateFormat(ApplicationData.Get(context).GetDateFormat());

    return (sdf.format(cal.getTime()));
  }

  /**
   * Uses GetDateFormat from ApplicationData, the same source as DisplayCurrentDate.
   */
  public static String DisplayCurrentDateLong(Context context)
  {
    long ms = GetTimeMs(context);
    Calendar cal = Calendar.getInstance();

    cal.setTimeInMillis(ms);
    String longDateFormat = ApplicationData.Get(context).GetDateFormat();
    SimpleDateFormat sdf = new SimpleDateFormat(longDateFormat);

    return (sdf.format(cal.getTime()));
  }

  public static String DisplayCurrentTime(Context context)
  {
    long ms = GetTimeMs(context);
    Calendar cal = Calendar.getInstance();

    cal.setTimeInMillis(ms);

    String timeFormat = ApplicationData.Get(context).GetTimeFormat();
    SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);

    return (sdf.format(cal.getTime()));
  }
  
  /**
   * Date part "YYYY-MM-DD" of the current time in the conference zone.
   */
  public static String GetConferenceDate(Context context)
  {
      return (EPUtility.GetDateFromDateTime2(GetConferenceDateTime(context)));
  }
  
  /**
   * Formats "now" as "yyyy-MM-dd HH:mm:ss" in the zone named by the TIMEZONE define.
   * TimeZone.getTimeZone falls back to GMT for an ID it does not recognise. This path reads the
   * real UTC clock, not the shifted GetTimeMs value.
   */
  public static String GetConferenceDateTime(Context context)
  {
    Calendar calendar = Calendar.getInstance();
    
    TimeZone tz = TimeZone.getTimeZone(ApplicationData.GetDefine(context, "TIMEZONE"));
    String formatStr = "yyyy-MM-dd HH:mm:ss";
    
    SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
    sdf.setTimeZone(tz);
    // Milliseconds are lost in the seconds conversion; the formatted output shows only whole
    // seconds, so it is unaffected.
    long ts = GetUTCTimeInSec(context)*1000;
    Date currentDate = new Date(ts);
    String confTime = sdf.format(currentDate);
    Log.d("Conference Time: ", confTime);
    return confTime;
  }

  /**
   * Reorders "YYYY-MM-DD" to "MM/DD/YYYY". For example, "2011-05-03" gives "05/03/2011". Input
   * without two dashes throws ArrayIndexOutOfBoundsException.
   */
  public static String GetDateFromDate2(String date2)
  {
    String[] date2Split = date2.split("-");
    String date = date2Split[1] + "/" + date2Split[2] + "/" + date2Split[0];
    return (date);
  }

  /**
   * Reorders "MM/DD/YYYY" to "YYYY-MM-DD". For example, "05/03/2011" gives "2011-05-03".
   */
  public static String GetDate2FromDate(String date)
  {
    String[] dateSplit = date.split("/");
    String date2 = dateSplit[2] + "-" + dateSplit[0] + "-" + dateSplit[1];
    return (date2);
  }

  /**
   * Current conference date as "MM/dd/yyyy", the shape the plain date helpers and CompareDate
   * expect.
   */
  public static String GetCurrentDate(Context context)
  {
    long ms = GetTimeMs(context);
    Calendar cal = Calendar.getInstance();

    cal.setTimeInMillis(ms);
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    return (sdf.format(cal.getTime()));
  }

  /**
   * Current conference date as "yyyy-MM-dd", the shape the "2" helpers and CompareDate2 expect.
   */
  public static String GetCurrentDate2(Context context)
  {
    long ms = GetTimeMs(context);
    Calendar cal = Calendar.getInstance();

    cal.setTimeInMillis(ms);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    return (sdf.format(cal.getTime()));
  }

  /**
   * Reformats a date string. If parsing fails, the error is logged and the current date and time
   * are formatted instead, so the caller gets a value but not the one asked for. Both formats use
   * the default locale.
   */
  public static String DateStrToDateStr(String inDate, String inFormat, String outFormat)
  {
    SimpleDateFormat curFormater = new SimpleDateFormat(inFormat);
    Date dateObj = new Date();

    try
    {
      // parse reads from the start of the string and ignores any trailing text after a match.
      dateObj = curFormater.parse(inDate);
    }
    catch (ParseException e)
    {
      Log.e("EPUtility", "ParseException:" + e.getLocalizedMessage());
    }

    SimpleDateFormat postFormater = new SimpleDateFormat(outFormat);

    return (postFormater.format(dateObj));
  }

  public static String DateToDateStr(Date inDate, String outFormat)
  {
    SimpleDateFormat postFormater = new SimpleDateFormat(outFormat);

    return (postFormater.format(inDate));
  }

  /**
   * Parses with Locale.US, so month and am/pm names must be English. A failed parse returns the
   * current date and time.
   */
  public static Date DateStrToDate(String inDate, String inFormat)
  {
    // Locale.US fixes how text fields such as "PM" or "May" are read, whatever the device
    // language.
    SimpleDateFormat curFormater = new SimpleDateFormat(inFormat, Locale.US);
    Date dateObj = new Date();

    try
    {
      dateObj = curFormater.parse(inDate);
    }
    catch (ParseException e)
    {
      Log.e("EPUtility", "ParseException:" + e.getLocalizedMessage());
    }

    return (dateObj);
  }

  /**
   * A time-only pattern gives a Date on 1970-01-01 at that time.
   */
  public static Date DBTimeToDate(String dbTime)
  {
    return (DateStrToDate(dbTime, "HH:mm:ss"));
  }

  /**
   * For example, "2:30 PM" gives "14:30:00". The parse uses the default locale, so the am/pm text
   * must match it.
   */
  public static String HRTimeDBTime(String hrTime)
  {
    return (DateStrToDateStr(hrTime, "h:mm a", "HH:mm:ss"));
  }

  public static String DBTimeHRTime(String dbTime)
  {
    return (DateStrToDateStr(dbTime, "HH:mm:ss", "h:mm a"));
  }

  /**
   * For example, a Date at 14:30 gives "2:30 PM" in an English locale.
   */
  public static String DateToHRTime(Date date)
  {
    return (DateToDateStr(date, "h:mm a"));
  }

  public static String HRTimeToDBTime(String hrTime)
  {
    return (DateStrToDateStr(hrTime, "h:mm a", "HH:mm:ss"));
  }

  public static Date HRTimeToDate(String hrTime)
  {
    return (DateStrToDate(hrTime, "h:mm a"));
  }

  /**
   * Parses "2011-05-03" as midnight of that day in the default zone.
   */
  public static Date DBDateToDate(String dbDate)
  {
    return (DateStrToDate(dbDate, "yyyy-MM-dd"));
  }

  /**
   * Expects the full month name, for example "May 03, 2011", read in English.
   */
  public static Date HRDateToDate(String dbDate)
  {
    return (DateStrToDate(dbDate, "MMMM dd, yyyy"));
  }

  public static String DateToHRDate(Date date)
  {
    return (DateToDateStr(date, "MMMM dd, yyyy"));
  }

  public static String HRDateToDBDate(String dbDate)
  {
    return (DateStrToDateStr(dbDate, "MMMM dd, yyyy", "yyyy-MM-dd"));
  }

  public static String DBDateToHRDate(String dbDate)
  {
    return (DateStrToDateStr(dbDate, "yyyy-MM-dd", "MMMM dd, yyyy"));
  }

  /**
   * Minutes since midnight of the conference clock. For example, 14:30 gives 870.
   */
  public static int GetCurrentMinutes(Context context)
  {
    long ms = GetTimeMs(context);
    Calendar cal = Calendar.getInstance();

    cal.setTimeInMillis(ms);

    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int min = cal.get(Calendar.MINUTE);

    return (hour * 60 + min);
  }

  /**
   * Zero-padded "HH:MM" of the conference clock. For example, 9:05 gives "09:05".
   */
  public static String GetCurrentTime(Context context)
  {
    long ms = GetTimeMs(context);
    Calendar cal = Calendar.getInstance();

    cal.setTimeInMillis(ms);

    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int min = cal.get(Calendar.MINUTE);
    String hourStr = "";
    // Values below 10 get a leading "0" so the result is always two digits.
    if (hour < 10)
    {
      hourStr = "0";
    }

    hourStr += String.valueOf(hour);

    String minStr = "";
    if (min < 10)
    {
      minStr = "0";
    }
    minStr += String.valueOf(min);

    return (hourStr + ":" + minStr);
  }

  /**
   * Seconds since midnight of the conference clock. For example, 01:02:03 gives 3600 + 120 + 3 =
   * 3723.
   */
  public static int GetCurrentSeconds(Context context)
  {
    long ms = GetTimeMs(context);
    Calendar cal = Calendar.getInstance();

    cal.setTimeInMillis(ms);

    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int min = cal.get(Calendar.MINUTE);
    int sec = cal.get(Calendar.SECOND);

    return (hour * 60 * 60 + min * 60 + sec);
  }

  // MM/DD/YYYY
  public static int CompareDate(String date1, String date2)
  {
    // An empty date sorts before any other. Because date1 is checked first, comparing two empty
    // strings gives -1, not 0.
    if (date1.equals(""))
    {
      return (-1);
    }

    // Non-empty values must have three numeric '/'-separated parts, or parseInt or the array index
    // throws.
    if (date2.equals(""))
    {
      return (1);
    }

    String[] date1Split = date1.split("/");
    int month1 = Integer.parseInt(date1Split[0]);
    int day1 = Integer.parseInt(date1Split[1]);
    int year1 = Integer.parseInt(date1Split[2]);

    String[] date2Split = date2.split("/");
    int month2 = Integer.parseInt(date2Split[0]);
    int day2 = Integer.parseInt(date2Split[1]);
    int year2 = Integer.parseInt(date2Split[2]);

    // Year, then month, then day decide the result, so "12/31/2010" is less than "01/01/2011" even
    // though the text would sort the other way.
    if (year1 < year2)
    {
      return (-1);
    }

    if (year1 > year2)
    {
      return (1);
    }

    if (month1 < month2)
    {
      return (-1);
    }

    if (month1 > month2)
    {
      return (1);
    }

    if (day1 < day2)
    {
      return (-1);
    }

    if (day1 > day2)
    {
      return (1);
    }

    return (0);
  }

  // YYYY-MM-DD format
  public static int CompareDate2(String date1, String date2)
  {
    // Same ordering as CompareDate for "YYYY-MM-DD" strings. There is no empty-string case, so ""
    // throws NumberFormatException.
    String[] date1Split = date1.split("-");
    int year1 = Integer.parseInt(date1Split[0]);
    int month1 = Integer.parseInt(date1Split[1]);
    int day1 = Integer.parseInt(date1Split[2]);

    String[] date2Split = date2.split("-");
    int year2 = Integer.parseInt(date2Split[0]);
    int month2 = Integer.parseInt(date2Split[1]);
    int day2 = Integer.parseInt(date2Split[2]);

    if (year1 < year2)
    {
      return (-1);
    }

    if (year1 > year2)
    {
      return (1);
    }

    if (month1 < month2)
    {
      return (-1);
    }

    if (month1 > month2)
    {
      return (1);
    }

    if (day1 < day2)
    {
      return (-1);
    }

    if (day1 > day2)
    {
      return (1);
    }

    return (0);
  }

  /**
   * Escapes the four XML-significant characters. For example, a<b & "c" becomes a&lt;b &amp;
   * &quot;c&quot;.
   */
  public static String ReplaceXmlText(String str)
  {
    // & must go first. Otherwise the & inside each entity added later would be escaped again, so
    // "<" would end up as "&amp;lt;".
    String tmp = str.replace("&", "&amp;");
    tmp = tmp.replace("<", "&lt;");
    tmp = tmp.replace(">", "&gt;");
    tmp = tmp.replace("\"", "&quot;");

    return (tmp);
  }

  /**
   * Replaces known entities left to right, starting the search at start, and returns the new
   * string. Processing stops at the first '&' whose text up to the next ';' is not in the table,
   * so the entities after it are left as they are.
   */
  public static final String unescapeHTML(String source, int start)
  {
    int i = source.indexOf("&", start);

    if (i > -1)
    {
      // The entity runs from '&' to the first ';' after it. A '&' with no later ';' ends the scan.
      int j = source.indexOf(";", i);
      if (j > i)
      {
        String entityToLookFor = source.substring(i, j + 1);
        String value = (String) htmlEntities.get(entityToLookFor);

        if (value != null)
        {
          source = new StringBuffer().append(source.substring(0, i)).append(value)
              .append(source.substring(j + 1)).toString();

          // Restarts one char past the replacement. A literal "&" produced from &amp; is therefore
          // not read again, so "&amp;lt;" becomes "&lt;" rather than "<".
          return (unescapeHTML(source, i + 1)); // recursive call
        }
      }
    }
    return source;
  }

  /**
   * Reads "yyyy-MM-dd HH:mm:ss" as wall time in the TIMEZONE zone and returns it in UTC as
   * "yyyyMMddTHHmmssZ". For example, with GMT+02:00, "2011-05-03 14:30:00" gives
   * "20110503T123000Z". A parse failure formats the current time instead.
   */
  public static String GetUTCFromDateTime2(Context context, String datetime)
  {
    String timezone = ApplicationData.GetDefine(context, "TIMEZONE");
    TimeZone tz = TimeZone.getTimeZone(timezone);
    String inDate = datetime;
    String inFormat = "yyyy-MM-dd HH:mm:ss";
    String outFormat = "yyyyMMdd'T'HHmmss'Z'";

    SimpleDateFormat curFormater = new SimpleDateFormat(inFormat);
    Date dateObj = new Date();
    
    try
    {
      // The zone must be set before parse, or the string would be read in the device's zone.
      curFormater.setTimeZone(tz) ; 
      dateObj = curFormater.parse(inDate);
    }
    catch (ParseException e)
    {
      Log.e("EPUtility", "ParseException:" + e.getLocalizedMessage());
    }
    
    Calendar calValue  = Calendar.getInstance(tz); 
    calValue.setTime(dateObj);

    // Passing through the calendar leaves the instant unchanged; the UTC formatter alone decides
    // the printed fields.
    SimpleDateFormat postFormater = new SimpleDateFormat(outFormat);
    postFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
    
    return(postFormater.format(calValue.getTime()));
  }
  
  /**
   * Turns "MM/DD/YYYY" into text using the LONG_DATE_FORMAT define, whose words day, month and num
   * stand for the weekday name, month name and two-digit day. For example, "day, month num"
   * becomes "EEEE, MMMM dd".
   */
  public static String GetLocalizedLongDate(Context context, String date)
  {
    String format = ApplicationData.GetDefine(context, "LONG_DATE_FORMAT");
    String[] dateParts = date.split("/");
    Calendar cal = Calendar.getInstance();
    cal.set(Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[0]) - 1, Integer
        .parseInt(dateParts[1]));

    // Replacements run in the fixed order day, month, num. Any literal occurrence of these words
    // in the define is also replaced.
    String temp = format.replace("day", "EEEE");
    temp = temp.replace("month", "MMMM");
    temp = temp.replace("num", "dd");
    return (DateFormat.format(temp, cal).toString());
  }

  /**
   * Long-date formatting for "YYYY-MM-DD" input, with the same tokens as GetLocalizedLongDate.
   * Null or empty input gives "".
   */
  public static String GetLocalizedLongDate2(Context context, String date)
  {
    if ((date != null) && (date.length() != 0))
    {
      String format = ApplicationData.GetDefine(context, "LONG_DATE_FORMAT");
      String[] dateParts = date.split("-");
      Calendar cal = Calendar.getInstance();
      cal.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1, Integer
          .parseInt(dateParts[2]));

      String temp = format.replace("day", "EEEE");
      temp = temp.replace("month", "MMMM");
      temp = temp.replace("num", "dd");
      return (DateFormat.format(temp, cal).toString());
    }

    return ("");
  }

  /**
   * Formats "MM/DD/YYYY" with the DATE_FORMAT define as an Android DateFormat pattern. Null or
   * empty input gives "".
   */
  public static String GetLocalizedShortDate(Context context, String date)
  {
    if ((date != null) && (date.length() != 0))
    {
      String format = ApplicationData.GetDefine(context, "DATE_FORMAT");
      String[] dateParts = date.split("/");
      Calendar cal = Calendar.getInstance();

      cal.set(Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[0]) - 1, Integer
          .parseInt(dateParts[1]));

      return (DateFormat.format(format, cal).toString());
    }

    return ("");
  }

  /**
   * Fixed "MMM d" output. For example, "2011-05-03" gives "May 3" in an English locale.
   */
  public static String GetLocalizedShortDate2(Context context, String date)
  {
    if ((date != null) && (date.length() != 0))
    {
      String format = "MMM d";
      String[] dateParts = date.split("-");
      Calendar cal = Calendar.getInstance();

      cal.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1, Integer
          .parseInt(dateParts[2]));

      return (DateFormat.format(format, cal).toString());
    }

    return ("");
  }

  /**
   * Fixed "EEE MMM d" output. For example, "2011-05-03" gives "Tue May 3" in an English locale.
   */
  public static String ConvertDateToDayOfWeekPlusShortDate(Context context, String date)
  {
    if ((date != null) && (date.length() != 0))
    {
      String format = "EEE MMM d";
      String[] dateParts = date.split("-");
      Calendar cal = Calendar.getInstance();

      cal.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1, Integer
          .parseInt(dateParts[2]));

      return (DateFormat.format(format, cal).toString());
    }

    return ("");
  }

  /**
   * Returns its argument unchanged.
   */
  public static String ConvertTimeToTime2(String inTime)
  {
    return (inTime);
  }

  /**
   * Converts an "HH:mm" time with a numeric zone offset into the TIME_FORMAT define's style. Null,
   * empty or unparsable input gives "".
   */
  public static String GetLocalizedTime(Context context, String time)
  {
    if ((time != null) && (time.length() != 0))
    {
      // Z needs an RFC 822 offset, so the input looks like "14:30-0500". The parsed instant is
      // then printed in the device zone, which can move the hour.
      SimpleDateFormat df = new SimpleDateFormat("HH:mmZ");
      Date date;
      // Convert the configured format: tt becomes the am/pm marker and HH a
      // 12 hour (0-11) field

      String timeFormat = ApplicationData.GetDefine(context, "TIME_FORMAT");
      timeFormat = timeFormat.replace("tt", "a");
      timeFormat = timeFormat.replace("HH", "K");

      SimpleDateFormat df2 = new SimpleDateFormat(timeFormat);
      try
      {
        date = df.parse(time);
      }
      catch (ParseException e)
      {
        Log.e("EPUtility", "ParseException: " + e.getLocalizedMessage());
        return ("");
      }

      return (df2.format(date));

    }

    return ("");
  }

  
  /**
   * Parses "HH:mm:ss" and prints it in the default locale's short time style. For example,
   * "14:30:00" gives "2:30 PM" in a US locale. Null, empty or unparsable input gives "".
   */
  public static String GetLocalizedTime2(Context context, String time)
  {
    if ((time != null) && (time.length() != 0))
    {
      SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
      Date date;

      String timeFormat = ApplicationData.GetDefine(context, "TIME_FORMAT");
      timeFormat = timeFormat.replace("tt", "a");
      timeFormat = timeFormat.replace("HH", "K");

      try
      {
        date = df.parse(time);
      }
      catch (ParseException e)
      {
        Log.e("EPUtility", "ParseException: " + e.getLocalizedMessage());
        return ("");
      }

      // The output follows the device locale, not the TIME_FORMAT define.
      return (java.text.DateFormat.getTimeInstance(java.text.SimpleDateFormat.SHORT).format(date));

    }

    return ("");
  }
  
  /**
   * Gives how long ago a UTC ISO-8601 time such as "2011-05-03T12:00:00Z" was, as "Nm ago", "Nh
   * ago" or "Nd ago". The comparison is against the device clock. Null, empty or unparsable input
   * gives "".
   */
  public static String GetTimeSinceGMTTime(Context context, String time)
  {
    if ((time != null) && (time.length() != 0))
    {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

      long ms = GetTimeMs(context);
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(ms);

      Date curDate = new Date();
      curDate.getDate();
      Date twitterDate = new Date();

      try
      {
        twitterDate = sdf.parse(time);
      }
      catch (ParseException e)
      {
        e.printStackTrace();
        return ("");
      }

      // The difference uses new Date(), the unshifted device clock, and not the conference-shifted
      // milliseconds computed above.
      long diff = curDate.getTime() - twitterDate.getTime();
      long sec = (diff) / 1000;
      // Each unit truncates. For example, 5400 s gives "1h ago", 3599 s gives "59m ago", and 30
      // hours gives "1d ago".
      if (sec < 60 * 60)
      {
        return ((sec / 60) + "m ago");
      }
      else if (sec < 24 * 60 * 60)
      {
        return ((sec / (60 * 60)) + "h ago");
      }
      else
      {
        return ((sec / (24 * 60 * 60)) + "d ago");
      }
    }

    return ("");
  }
  
  /**
   * Formats minutes since midnight as zero-padded "HH:MM". For example, 545 gives "09:05". Values
   * of 1440 or more give hours of 24 and above.
   */
  public static String TsiTo24HourTimeNoSec(int tsi)
  {
    String hourStr;
    int hour = tsi/60;

    if (hour < 10)
    {
      hourStr = "0" + String.valueOf(hour);
    }
    else
    {
      hourStr = String.valueOf(hour);
    }

    // Remainder by 60 gives the minutes within the hour.
    int min = tsi%60;
    String minStr; 
    if (min < 10)
    {
      minStr = "0" + String.valueOf(min);
    }
    else
    {
      minStr = String.valueOf(min);
    }

    return(hourStr + ":" + minStr);
  }

  
  /**
   * Like TsiTo24HourTimeNoSec with ":00" appended. For example, 545 gives "09:05:00", the
   * "HH:mm:ss" shape the time parsers read.
   */
  public static String TsiTo24HourTime(int tsi)
  {
    String hourStr;
    int hour = tsi/60;

    if (hour < 10)
    {
      hourStr = "0" + String.valueOf(hour);
    }
    else
    {
      hourStr = String.valueOf(hour);
    }

    int minute = tsi%60;
    String minStr; 
    if (minute < 10)
    {
      minStr = "0" + String.valueOf(minute);
    }
    else
    {
      minStr = String.valueOf(minute);
    }

    return(hourStr + ":" + minStr + ":00");
  }
  
  /**
   * Parses the string first, so non-numeric input throws NumberFormatException.
   */
  public static String TsiTo24HourTime(String tsiStr)
  {
    int tsi = Integer.parseInt(tsiStr);
    return (TsiTo24HourTime(tsi));
  }
  
  /**
   * String form of TsiTo24HourTimeNoSec. For example, "870" gives "14:30".
   */
  public static String TsiTo24HourTimeNoSec(String tsiStr)
  {
    int tsi = Integer.parseInt(tsiStr);
    return (TsiTo24HourTimeNoSec(tsi));
  }

  /**
   * Computes the difference between two colors.
   */
  public static double ColorDifference(int color1, int color2)
  {
    // Break the colors out into their red, green and blue values.
    int r1 = (color1 >> 16) & 0xff;
    int g1 = (color1 >> 8) & 0xff;
    int b1 = (color1 >> 0) & 0xff;

    // Alpha is ignored. The result is the straight-line RGB distance, from 0 for equal colors to
    // about 441.67 for black against white (sqrt(3 * 255 * 255)).
    int r2 = (color2 >> 16) & 0xff;
    int g2 = (color2 >> 8) & 0xff;
    int b2 = (color2 >> 0) & 0xff;

    // Now compute a diff value
    return (Math.sqrt((r2 - r1) * (r2 - r1) + (g2 - g1) * (g2 - g1) + (b2 - b1) * (b2 - b1)));
  }

  /**
   * Treats a color as light when its weighted brightness is above 127. The weights 0.2126, 0.7152
   * and 0.0722 add up to 1, so grey 0x808080 scores 128 and is light, while 0x7F7F7F scores 127
   * and is not.
   */
  public static boolean ColorIsLight(int color)
  {
    char red; // hex color red
    char green; // hex color green

    char blue; // hex color blue

    red = (char) ((color & 0xFF0000) >> 16);
    green = (char) ((color & 0xFF00) >> 8);
    blue = (char) (color & 0x00FF);

    // Green weighs most. Pure green 0x00FF00 scores about 182 and is light, while pure blue scores
    // about 18 and is dark.
    if ((0.2126f * red + 0.7152f * green + 0.0722 * blue) > 127)
    {
      return (true);
    }
    else
    {
      return (false);
    }
  }

  /**
   * Scales each RGB channel by darken/255 and keeps alpha. The byte is read as unsigned, 0 to 255.
   * For example, 0xFF804020 with darken 128 gives 0xFF402010; 255 leaves the color unchanged and 0
   * turns it black.
   */
  public static int DarkenColor(int color, byte darken)
  {
    byte alpha, red, green, blue;
    int val = 0;

    // The sign-extending shift makes alpha a signed byte. Shifting it back left by 24 still
    // restores the original top 8 bits, because the extended bits are pushed out.
    alpha = (byte) ((color & 0xFF000000) >> 24);
    // Multiplying before dividing keeps precision: 128 * 128 / 255 = 64.25, truncated to 64.
    red = (byte) (((color & 0x00FF0000) >> 16) * (darken & 0xFF) / 255);
    green = (byte) (((color & 0x0000FF00) >> 8) * (darken & 0xFF) / 255);
    blue = (byte) ((color & 0x000000FF) * (darken & 0xFF) / 255);

    // Each channel is masked back to 0 to 255 before shifting, so negative bytes do not spill into
    // other channels.
    val |= alpha << 24;
    val |= (red & 0xFF) << 16;
    val |= (green & 0xFF) << 8;
    val |= blue & 0xFF;

    return (val);
  }

  public static int LightenColor(int color, byte lighten)
  {
    byte alpha, red, green, blue;
    int val = 0;

    // Alpha passes through unchanged, as in DarkenColor. A lighten of 255 keeps the color, and 0
    // turns it white.
    alpha = (byte) ((color & 0xFF000000) >> 24);
    // As DarkenColor scales the distance to black, this scales the distance to white
    red = (byte) (255 - (255 - ((color & 0x00FF0000) >> 16)) * (lighten & 0xFF) / 255);
    // For example, a channel of 128 with lighten 128 gives 255 - 127 * 128 / 255 = 255 - 63 = 192.
    green = (byte) (255 - (255 - ((color & 0x0000FF00) >> 8)) * (lighten & 0xFF) / 255);
    blue = (byte) (255 - (255 - (color & 0x000000FF)) * (lighten & 0xFF) / 255);

    val |= alpha << 24;
    val |= (red & 0xFF) << 16;
    val |= (green & 0xFF) << 8;
    val |= blue & 0xFF;

    return val;
  }

  /**
   * Converts "yyyy-MM-dd HH:mm:ss" to "MM/dd/yyyy", and returns "" if parsing fails. For example,
   * "2011-05-03 09:15:00" gives "05/03/2011".
   */
  static String ConvertSqlDateTimeToShortDate(Context context, String date)
  {
    // Special cases for conferences which don't have group start and end days,
    // shown as unknown.
    if (date.equals("1900-02-01 00:00:00"))
    {
      return ("Unknown");
    }

    // Both 1900 sentinel values give "Unknown" before any parsing happens.
    if (date.equals("1900-01-01 00:00:00"))
    {
      return ("Unknown");
    }

    // Stays "" unless parsing succeeds, so a malformed date gives an empty string instead of an
    // exception.
    String dateFormat = "";
    String format = "yyyy-MM-dd HH:mm:ss";
    SimpleDateFormat sdf = new SimpleDateFormat(format);

    Date date_data;
    try
    {
      date_data = sdf.parse(date);

      format = "MM/dd/yyyy";
      SimpleDateFormat sdf2 = new SimpleDateFormat(format);
      dateFormat = sdf2.format(date_data);
    }
    catch (ParseException e)
    {
      Log.e("EPUtility", "ParseException: " + e.getLocalizedMessage());
    }

    return (dateFormat);
  }

  // Function to delete a directory
  public static void DeleteRecursive(File fileOrDirectory)
  {
    // Deletes children depth-first, then the file or directory itself. Unlike recursiveDelete, the
    // starting directory is removed too.
    if (fileOrDirectory.isDirectory())
    {
      for (File child : fileOrDirectory.listFiles())
      {
        DeleteRecursive(child);
      }
    }
    // Runs for plain files and for directories after they are emptied. Any failure is silent,
    // because the boolean result is ignored.
    fileOrDirectory.delete();
  }

  // Minutes since midnight for a time or date-time string
  public static int TimeSinceMidnight(String fieldValue)
  {
    // Minutes since midnight from "hh:mm:ss" or from "YYYY-MM-DD hh:mm:ss". For example,
    // "09:15:00" gives 555. Null, "hh:mm" without seconds, or any other shape gives 0.
    int result = 0;

    if (fieldValue != null)
    {
      String[] dateTimeElems = fieldValue.split(" ");
      if (dateTimeElems.length == 1)
      {
        // Format should be hh:mm:ss
        String[] timeElems = dateTimeElems[0].split(":");
        // Exactly three time parts are needed, so "14:30" gives 0 here although
        // GetTimeInMinutesFromDateTime accepts two parts.
        if (timeElems.length == 3)
        {
          result = Integer.parseInt(timeElems[0]) * 60 + Integer.parseInt(timeElems[1]);
        }
      }
      else if (dateTimeElems.length == 2)
      {
        // Format should be YYYY-MM-DD hh:mm:ss
        String[] timeElems = dateTimeElems[1].split(":");
        if (timeElems.length == 3)
        {
          result = Integer.parseInt(timeElems[0]) * 60 + Integer.parseInt(timeElems[1]);
        }
      }
    }

    return (result);
  }
  
  /**
   * Free space on the internal data partition in whole megabytes. The activity argument is not
   * used.
   */
  public static long GetInternalDiskSpace(Activity activity)
  {
    // Get the internal storage and the path to it.
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    
    long blockSize = stat.getBlockSize();
    long availableBlocks = stat.getAvailableBlocks();
    
    // Integer division rounds down, so 3.9 MB of free space reports 3.
    return (availableBlocks * blockSize)/(1024*1024);
  }
  
  /**
   * Delete all the images / bitmaps associated with a view within the screen.
   * @param view View to destroy all the images for.
   */
  public static void UnbindDrawables(View view) 
  {
    // Walks the view tree depth-first, detaching each background drawable's callback and then
    // removing all children from each group. Null views are skipped.
    if (view != null)
    {
      // Clearing the callback stops the drawable from referencing its view.
      if (view.getBackground() != null)
      {
        view.getBackground().setCallback(null);
      }
      // Children are cleaned before removeAllViews, because getChildAt can no longer reach them
      // afterwards.
      if (view instanceof ViewGroup)
      {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        {
          // Make sure all child views are remove
          EPUtility.UnbindDrawables(((ViewGroup) view).getChildAt(i));
        }
        ((ViewGroup) view).removeAllViews();
      }
    }
  }
  
  /**
   * Trims a string so it fits within a maximum number of UTF8 bytes.
   * 
   * @param s Input string to trunk
   * @param maxBytes Maximum number of UTF-8 bytes
   * @return Trunked string
   */
  public static String truncateWhenUTF8(String s, int maxBytes) 
  {
      // Returns the longest prefix that fits in maxBytes of UTF-8 and never splits a character or
      // surrogate pair. For example, "aé€" with 5 bytes costs 1 + 2 = 3 before "€" would make it
      // 6, so the result is "aé". A maxBytes of 0 or less gives "".
      int byteCount = 0;

      int i = 0;
      while (i < s.length()) 
      {
          // Bytes needed to encode this char in UTF-8
          int skip = 0;
          int more;
          int c = s.charAt(i);
          // The byte cost follows UTF-8 ranges: up to 0x7F costs 1, up to 0x7FF costs 2, and the
          // rest of the Basic Multilingual Plane costs 3.
          if (c <= 0x007f) 
          {
              more = 1;
          } 
          else if (c <= 0x07FF) 
          {
              more = 2;
          }
          else if (c <= 0xd7ff) 
          {
              more = 3;
          }
          else if (c <= 0xDFFF) 
          {
              // surrogate area, consume next char as well
              more = 4;
              // Any char in 0xD800 to 0xDFFF is taken as the first half of a pair. The pair counts
              // 4 bytes and advances 2 chars.
              skip = 1;
          }
          else 
          {
              more = 3;
          }

          // Stops before a character that would overflow, so the prefix ends on a full code point.
          if (byteCount + more > maxBytes) 
          {
              return s.substring(0, i);
          }
          
          byteCount += more;
          // Moves past the character just counted: 1 char normally, or 2 for a surrogate pair.
          i += skip + 1;
      }

      return s;
  }  
}
