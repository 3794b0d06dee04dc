/*
 * Holds one media record (name, times, description, type, URL, image, icon, color, size and three
 * metadata ids). It can be filled from a database cursor or from one of two string-argument Init
 * overloads. Width and height are kept as text and parsed only on first request, then cached.
 * GetMetaId1 can also split the first metadata field into a list of ids.
 */
package com.norbera.common;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class MediaData extends TableData
{
  protected String idVal        = "";
  protected String name        = "";
  protected String start        = "";
  protected String stop          = "";
  protected String desc        = "";
  protected String type          = "";
  protected String url          = "";
  protected String img          = "";
  protected String icon          = "";
  protected String color          = "";
  protected String pos          = "";
  protected String widthStr        = "";
  /**
   * A value of -1 means the width has not been parsed yet; GetHeight uses height the same way.
   */
  protected int width        = -1;
  protected String heightStr        = "";
  protected int height        = -1;
  protected String metaid1    = "";
  protected String metaid2    = "";
  protected String metaid3    = "";

  public MediaData()
  {
  }

  @Override
  public boolean Init(Cursor cursor) 
  {
    // Columns 1 to 9, 12 to 14 and 17 to 19 are read; pos is not set from the cursor.
    idVal = cursor.getString(1);
    name = cursor.getString(2); 
    start = cursor.getString(3); 
    stop = cursor.getString(4);           
    desc = cursor.getString(5);
    type = cursor.getString(6);
    url = cursor.getString(7);
    img = cursor.getString(8);
    icon = cursor.getString(9);
    color = cursor.getString(12);
    widthStr = cursor.getString(13);
    heightStr = cursor.getString(14);
    metaid1 = cursor.getString(17);
    metaid2 = cursor.getString(18);
    metaid3 = cursor.getString(19);
    
    // Only a non-null, non-empty id makes the row count as loaded.
    return(true && idVal != null && !idVal.equals(""));
  }

  /**
   * Sets only these five fields; all others keep their current values.
   */
  public void Init(String _id, String _name, String _stop, String _url, String _metaid3)
  {
    idVal    = _id;
    name     = _name;
    stop     = _stop;
    url      = _url;
    metaid3  = _metaid3;
  }
  
  public boolean Init(String _mediaid, String _title, String _start, String _stop, String _desc, 
                      String _type, String _url, String _img, String _icon, String _color, String _pos) 
  {
    idVal       = _mediaid;
    name        = _title;
    start       = _start;
    stop        = _stop;
    desc        = _desc;
    type        = _type;
    url         = _url;
    img         = _img;
    icon        = _icon;
    color       = _color;
    pos         = _pos;
    return true;
  }
  
  /**
   * The cached integer width and height are not copied, so the copy starts at -1 and parses
   * widthStr and heightStr itself when first asked.
   */
  public MediaData copy()
  {
    MediaData tmpMediaData = new MediaData();
    tmpMediaData.idVal            = idVal;
    tmpMediaData.name             = name;
    tmpMediaData.start            = start;
    tmpMediaData.stop             = stop;
    tmpMediaData.desc             = desc;
    tmpMediaData.type             = type;
    tmpMediaData.url              = url;
    tmpMediaData.img              = img;
    tmpMediaData.icon             = icon;
    tmpMediaData.color            = color;
    tmpMediaData.widthStr         = widthStr; 
    tmpMediaData.heightStr        = heightStr; 
    tmpMediaData.metaid1          = metaid1;  
    tmpMediaData.metaid2          = metaid2; 
    tmpMediaData.metaid3          = metaid3; 
    return tmpMediaData;
  }

  String GetId() 
  { 
    return idVal; 
  }

  String GetName() { return name; }
  String GetStart() { return start; }
  String GetStop() { return stop; }
  String GetDesc() { return desc; }
  String GetType() { return type; }
  String GetURL() { return url; }
  String GetImg() { return img; }
  String GetIcon() { return icon; }
  String GetColor() 
  { 
    return color; 
  }
  String GetPos() 
  { 
    return pos; 
  }

  int GetWidth()
  {
    if (width == -1)
    {
        // A null or empty string caches 0, so that case is not examined again.
        if (widthStr != null && !widthStr.equals(""))
        {
          try
          {
            width = Integer.parseInt(widthStr);
          }
          catch (NumberFormatException e)
          {
            // On a parse failure width stays -1, so the next call tries to parse the same string
            // again and fails the same way.
            Log.e("MediaData", "NumberFormatException: "+e.getLocalizedMessage());
          }
          catch (Exception e)
          {
            Log.e("MediaData","Exception: "+e.getLocalizedMessage());
          }
        }
        else
        {
          width = 0;
        }
    }
    // Returns the parsed width.
    return width;
  }
  
  int GetHeight()
  {
    if (height == -1)
    {
        if (heightStr != null && !heightStr.equals(""))
        {
          try
          {
            height = Integer.parseInt(heightStr);
          }
          catch (NumberFormatException e)
          {
            Log.e("MediaData", "NumberFormatException: "+e.getLocalizedMessage());
          }
          catch (Exception e)
          {
            Log.e("MediaData","Exception: "+e.getLocalizedMessage());
          }
        }
        else
        {
          height = 0;
        }
    }
    // Returns the parsed height, as GetWidth does.
    return height;
  }
  
  String GetMetaId1()
  {
    return metaid1;
  }
  
  boolean GetMetaId1(ArrayList<String> idList)
  {
    if (metaid1 != null && metaid1.length() > 0)
    {
      // Splits on commas; "12,40" gives ["12","40"], and trailing empty pieces are dropped by
      // split.
      String[] idList1 = metaid1.split(",");
      
      idList.clear();
      for(int idx=0;idx<idList1.length;idx++)
        idList.add(idList1[idx]);
      
      // A value made only of commas, such as ",", splits to nothing, so the list is cleared and
      // false is returned.
      if (idList.size() > 0)
        return true;
    }
    return false;
  }
  
  String GetMetaId2()
  {
    return metaid2;
  }
  
  String GetMetaId3()
  {
    return metaid3;
  }
}
