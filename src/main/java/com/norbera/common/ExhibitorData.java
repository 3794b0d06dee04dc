/*
 * Holds one exhibitor row read from a database cursor, with media and locations stored as
 * comma-joined strings. Init fills it from fixed column positions, and the Set methods join lists
 * into those strings. The indexed getters split the strings lazily into cached arrays on first
 * use, so counts and lookups by index share one split.
 */
package com.norbera.common;

import android.database.Cursor;

import java.util.ArrayList;

public class ExhibitorData extends TableData 
{

  private String idVal;
  private String title;
  private String desc;
  private String type;
  private String url;
  private String email;
  private String img;
  String media;
  String mediaListStr;
  String mediaList[] = null;
  String loc;
  String locList[] = null;

  /**
   * Copies the scalar fields and the raw media and location strings; the copy's cached arrays
   * start null and are split again from those strings when first read.
   */
  public ExhibitorData copy()
  {
    ExhibitorData tmpMapsData = new ExhibitorData();
    tmpMapsData.idVal = idVal;
    tmpMapsData.title = title;
    tmpMapsData.desc = desc;
    tmpMapsData.type= type;
    tmpMapsData.url= url;
    tmpMapsData.email = email;
    tmpMapsData.img = img;
    tmpMapsData.media = media;
    tmpMapsData.loc = loc;
    return tmpMapsData;
  }
  
  /**
   * Reads columns 1 to 7, 10 and 11 by position, so the query behind the cursor must keep that
   * column order; returns true only when the id is non-null and non-empty.
   */
  @Override
  public boolean Init(Cursor cursor) 
  {
    idVal = cursor.getString(1);
    title = cursor.getString(2);
    desc = cursor.getString(3);
    type = cursor.getString(4);
    url = cursor.getString(5);
    email = cursor.getString(6);
    img = cursor.getString(7);
    media = cursor.getString(10);
    loc = cursor.getString(11);
    return (idVal != null && !idVal.equals(""));
  }

  String GetId()
  {
    return idVal;
  }

  String GetTitle()
  {
    return title;
  }
  
  String GetDesc()
  {
    return desc;
  }
  
  String GetType()
  {
    return type;
  }
  
  String GetURL()
  {
    return url;
  }
  
  String GetImg()
  {
    return img;
  }
  
  String GetEmail()
  {
    return email;
  }
  
  /**
   * Joins the list with commas, for example [A, B] gives "A,B", and an empty list gives an empty
   * string.
   */
  void SetMedia(ArrayList<String> mediaList)
  {
    media = "";
    for(int idx=0;idx<mediaList.size();idx++)
    {
      if(idx != 0) media+=",";
      media += mediaList.get(idx);
    }
  }
  
  /**
   * Wraps each item in single quotes and joins them with commas, so "a,b" becomes "'a','b'", and
   * no items give an empty string.
   */
  String GetMedia()
  {
    mediaListStr="";
    
    for(int idx=0;idx<GetNumMedia();idx++)
    {
     
      if(idx>0)
        mediaListStr+=",";
      
      mediaListStr+="'";
      mediaListStr += GetMedia(idx);
      mediaListStr+="'";
      
    }
    
    
    return mediaListStr;
  }
  
  int GetNumMedia()
  {
    // Called only to force the split into mediaList before its length is read.
    GetMedia(0);
    return (mediaList != null) ? mediaList.length : 0;
  }
  
  String GetMedia(int index)
  {
    if(mediaList == null && media != null && !media.equals(""))
      mediaList = media.split(",");
    if(mediaList == null || index >= mediaList.length)
      return "";
    return mediaList[index];
  }
  
  void SetLoc(ArrayList<String> locList)
  {
    loc = "";
    for(int idx=0;idx<locList.size();idx++)
    {
      if(idx != 0) loc+=",";
      loc += locList.get(idx);
    }
  }
  
  String GetLoc()
  {
    if(loc == null) return "";
    return loc;
  }
  
  int GetNumLoc()
  {
    GetLoc(0);
    return (locList != null) ? locList.length : 0;
  }
  
  String GetLoc(int index)
  {
    if(locList == null && loc != null && !loc.equals(""))
      locList = loc.split(",");
    if(locList == null || index >= locList.length)
      return "";
    return locList[index];
  }
  
}
