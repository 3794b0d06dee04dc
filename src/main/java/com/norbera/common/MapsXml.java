/*
 * Answers questions about maps and their locations from parsed XML, where each "Map" element holds
 * "Loc" child elements. Map elements are found by their "s" attribute, and locations by the Loc
 * "s" attribute. Lookups return the first match in document order, pass results back through
 * one-element arrays, and return "" or false when nothing matches. GetLocationsNearby combines
 * GetMapLocation and FindMapNameForLocation to list the other locations on the same map, nearest
 * first.
 */
package com.norbera.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapsXml extends NorbeRaXml
{
  private static String elemNameArray = "Map,Loc";

  protected MapsXml(String url, String name)
  {
    // The comma list becomes the element names "Map" and "Loc", read under the root name "Maps".
    super(url, name, "Maps", Arrays.asList(elemNameArray.split(",")), true);
  }

  
  ////////////////////////////////////////////////////////////////////////////////////
  //
  // GetMapPath 
  //
  ////////////////////////////////////////////////////////////////////////////////////
  public String GetMapPath(String mapname)
  {
    String s;

    String map_name = "";
    int num = GetNumItems();
    for (int idx=0;idx<num;idx++)
    {
      // Takes the last path segment of the map's "s" attribute and drops any query part; for
      // example, "maps/floor1.png?v=2" gives "floor1.png".
      String[] list = GetElement(idx).GetAttribute("s").split("/");
      if (list.length > 0)
      {
        String name = list[list.length-1];
        if (name.length() > 0)
        {
          String[] nameList = name.split("\\?");
          if (nameList.length == 1 || nameList.length == 2)
            map_name = nameList[0];
        }
      }

      if (map_name.equals(mapname))
      {
        // The full "s" attribute is returned, not the trimmed name that was compared.
        s = GetElement(idx).GetAttribute("s");
        return s;
      }
    }
    s = "";
    return s;
  }


  public String FindMapNameForLocation(String locName)
  {
    // A null name, or a location not found under any map, gives "".
    if (locName != null)
    {
      int num = GetNumItems();
      for (int idx=0;idx<num;idx++)
      {
        int num2 = GetNumSubItems(idx);
        for (int idx2=0;idx2<num2;idx2++)
        {
          NorbeRaElement elem = GetSubElement("Loc", idx, idx2);
          if (elem != null && locName.equals(elem.GetAttribute("s")))
            return GetElement(idx).GetAttribute("s"); 
        }
      }
    }
    return "";
  }
    

  /**
   * Width and height come from the map whose full "s" attribute equals mapName; non-numeric or
   * missing values make parseInt throw.
   */
  public boolean GetMapSizeFromMapName(String mapName, Integer[] w, Integer[] h)
  {
    if (mapName != null)
    {
      int num = GetNumItems();
      for (int idx=0;idx<num;idx++)
      {
        if (GetElem(idx).getAttribute("s").equals(mapName))
        {
          w[0] = Integer.parseInt(GetElem(idx).getAttribute("width"));
          h[0] = Integer.parseInt(GetElem(idx).getAttribute("height"));
          return true;
        }
      }
    }
    return false;
  }


  public boolean GetMapSizeFromLocation(String locName, Integer[] w, Integer[] h)
  {
    if (locName != null)
    {
      int num = GetNumItems();
      for (int idx=0;idx<num;idx++)
      {
        int num2 = GetNumSubItems(idx);
        for (int idx2=0;idx2<num2;idx2++)
        {
          NorbeRaElement locElem = GetSubElement("Loc", idx, idx2);
          if (locElem != null && locName.equals(locElem.GetAttribute("s")))
          {
            w[0] = Integer.parseInt(GetElem(idx).getAttribute("width"));
            h[0] = Integer.parseInt(GetElem(idx).getAttribute("height"));
            return true;
          }
        }
      }
    }
    return false;
  }
    

  /**
   * Writes the x0 and y0 attributes of the first Loc whose "s" equals locName into x[0] and y[0].
   */
  public boolean GetMapLocation(String locName, Integer[] x, Integer[] y)
  {
    if (locName != null)
    {
      int num = GetNumItems();
      for (int idx=0;idx<num;idx++)
      {
        int num2 = GetNumSubItems(idx);
        for (int idx2=0;idx2<num2;idx2++)
        {
          NorbeRaElement locElem = GetSubElement("Loc", idx, idx2);
          if (locElem != null && locName.equals(locElem.GetAttribute("s")))
          {
            x[0] = Integer.parseInt(GetSubElement("Loc",idx,idx2).GetAttribute("x0"));
            y[0] = Integer.parseInt(GetSubElement("Loc",idx,idx2).GetAttribute("y0"));
            return true;
          }
        }
      }
    }
    return false;
  }

  public String GetMapNameFromLocation(String locName)
  {
    if (locName != null)
    {
      int num = GetNumItems();
      for (int idx=0;idx<num;idx++)
      {
        int num2 = GetNumSubItems(idx);
        for (int idx2=0;idx2<num2;idx2++)
        {
          NorbeRaElement locElem = GetSubElement("Loc", idx, idx2);
          if (locElem != null && locName.equals(locElem.GetAttribute("s")))
          {
            // Unlike FindMapNameForLocation, this returns the map's "name" attribute, not its "s"
            // path.
            return GetElement(idx).GetAttribute("name");
          }
        }
      }
    }
    return "";
  }

  public String GetLocName(int map, int loc)
  {
    String name = "";

    int num = GetNumItems();
    // Indexes at or above the item counts give "".
    if (map < num)
    {
      int num2 = GetNumSubItems(map);
      if (loc < num2)
      {
        name = GetSubElement("Loc",map,loc).GetAttribute("s");
      }
    }
    
    return name;
  }


  /**
   * Fills locList with the names of the other locations on locName's map, sorted from nearest to
   * farthest, and returns how many there are. If locName is not found, it returns 0 and locList is
   * left empty.
   */
  int GetLocationsNearby(String locName, Integer[] mapIndex, List<String> locList)
  {
    int distance;

    locList.clear();
    ArrayList<Integer> distList = new ArrayList<Integer>();
    
    Integer[] x0 = new Integer[1];
    Integer[] y0 = new Integer[1];
    Integer   w  = 0;
    Integer   h  = 0;
    
    if (GetMapLocation(locName, x0, y0))
    {
      // Maps are matched by their "s" attribute, so every Map element that shares that value is
      // searched.
      String mapName = FindMapNameForLocation(locName);
     
      Integer x;
      Integer y;
      int num = GetNumItems();
      for (int idx=0;idx<num;idx++)
      {
        int num2 = GetNumSubItems(idx);
        for (int idx2=0;idx2<num2;idx2++)
        {
          if (mapName.equals(GetElement(idx).GetAttribute("s")))
          {
            if (ApplicationData.EP_DEBUG) Log.i("MapsXml", "Map found: "+mapName);
            
            Integer mapIdx = idx;
            x = Integer.parseInt(GetSubElement("Loc",idx,idx2).GetAttribute("x0"));
            y = Integer.parseInt(GetSubElement("Loc",idx,idx2).GetAttribute("y0"));

            // Skip the location itself
            if (!x.equals(x0[0]) || !y.equals(y0[0]))
            {
              // Squared straight-line distance, used only for ordering; from (10,10) to (13,14) it
              // is 9 + 16 = 25.
              distance = (x - x0[0]) * (x - x0[0]) + (y - y0[0]) * (y - y0[0]);
              if (distance < 0)
                distance = -distance;

              if (ApplicationData.EP_DEBUG) Log.i("MapsXml", "Loc("+GetLocName(mapIdx,idx2)+") distance: "+distance);

              boolean found = false;
              // Insertion sort: the new entry goes before the first stored distance that is
              // greater than or equal to it, so ties are put ahead of earlier equal entries.
              for (int d=0;d<distList.size() && !found;d++)
              {
                if (distance <= distList.get(d))
                {
                  distList.add  (d, distance);
                  locList.add (d, GetLocName(mapIdx,idx2));
                  found = true;
                }
              }
              if (!found)
              {
                // A distance larger than all the stored ones is appended at the end, keeping
                // distList and locList the same length and in step.
                distList.add (distList.size(), distance);
                locList.add (locList.size(), GetLocName(mapIdx,idx2));
              }
            }
          }
        }
      }
    }

    return distList.size();
  }
}
