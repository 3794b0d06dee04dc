/*
 * Decides whether a file looks like an issue or a journal document by reading at most its first
 * four lines and searching them for an opening tag. ValidateIssue and ValidateJournal differ only
 * in the tag they pass to SimpleValidate. SimpleValidate opens the file through
 * OpenFileInputStream and returns false when the file can't be opened, can't be read or lacks the
 * tag.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class XsdValidation
{
  static boolean ValidateIssue(Activity activity, String filename)
  {
    if (ApplicationData.EP_DEBUG)
    Log.i("XsdValidation","Attempting to validate Issue" + filename);

    return SimpleValidate( activity, filename, "<issue");
  }
  
  static boolean ValidateJournal(Activity activity, String filename)
  {
    if (ApplicationData.EP_DEBUG)
    Log.i("XsdValidation","Attempting to validate Journal" + filename);

    return SimpleValidate( activity, filename, "<journal");
  }

  // Looks for validString in the first four lines of the file.
  static boolean SimpleValidate(Activity activity, String filename,String validString)
  {
    StringBuilder total = new StringBuilder();
    String line = "";
    int index = -1;
    int counter = 0;

    try
    {
      InputStream is = XsdValidation.OpenFileInputStream(activity,filename);
      // A null stream leaves total empty, so indexOf gives -1 and the method falls through to
      // false.
      if (is != null)
      {
        BufferedReader r = new BufferedReader(new InputStreamReader(is));

        // readLine runs before the counter test, so a fifth line is read and dropped. Lines are
        // joined without separators, so a match may span a line break.
        while ((line = r.readLine()) != null && counter < 4)
        {
          total.append(line);
          counter++;
        }
      }
      else
      {
        Log.e("XsdValidation","Unable to open file: " + filename);
      }

      index = total.indexOf(validString);
      if (index >= 0)
      {
        if (ApplicationData.EP_DEBUG)
        Log.i("XsdValidation","Xml is valid: " + filename);
        return true;
      }
    }
    catch(IOException e)
    {
      Log.e("XsdValidation","Unable to get: " + filename);
    }
    
    if (ApplicationData.EP_DEBUG)
    Log.e("XsdValidation","Xml is invalid: " + filename);
    
    return false;
  }
  
  public static InputStream OpenFileInputStream(Context context, String name)
  {
    InputStream fis = null;

    File file = new File(name);
    // Missing paths and directories fail isFile and give null without logging, and name is used
    // directly as a filesystem path.
    if (file.isFile())
    {
      final int IO_BUFFER_SIZE = 1024;
      try
      {
        if (ApplicationData.EP_DEBUG)
          Log.i("ManifestItem", "OpenFileInputStream: " + name);

        fis = new FileInputStream(name);
        // The returned stream wraps the file in a 1024-byte buffer, and the caller owns it and
        // must close it.
        return new BufferedInputStream(fis, IO_BUFFER_SIZE);

      }
      catch (FileNotFoundException e)
      {
        Log.e("ManifestItem", "FileNotFoundException: "
            + e.getLocalizedMessage());
      }
      catch (IllegalArgumentException e)
      {
        Log.e("ManifestItem", "IllegalArgumentException: "
            + e.getLocalizedMessage());
      }
      catch (Exception e)
      {
        Log.e("ManifestItem", "Exception: "
            + e.getLocalizedMessage());
      }
    }

    return null;
  }
  
}
