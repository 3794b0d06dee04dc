/*
 * Lets the user choose one stored map from a spinner and shows it. Before the activity is built,
 * the map records are read in their stored "position" order into mapFilesList, and the map at the
 * saved index becomes the starting map. SetHandler then stacks a title bar, a spinner of map names
 * and the inherited map view. Because the spinner lists names in mapFilesList order, a spinner
 * position is also an index into that list. The static lastPosition carries the chosen index from
 * one instance of the activity to the next.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Class: MapsActivity
// Object: Shows all maps
//
////////////////////////////////////////////////////////////////////////////////////////////////////
public class MapsActivity extends MapActivity implements DefinesSpinnerBarViewHandler
{
  /**
   * Shared by all instances of this activity, so it keeps the last chosen map after the activity
   * is closed and opened again; it is an index into both mapFilesList and the spinner.
   */
  static int        lastPosition  = 0;

	DefinesSpinnerBarView                         definesSpinner;
	DefinesBasicView                              definesBasicView;
  
  ArrayList<TableData>                          mapFilesList = new ArrayList<TableData>();
  /**
   * Marks that the spinner has not yet reported a selection, so the first callback restores
   * lastPosition instead of overwriting it.
   */
  boolean                                       firstLoad = true;


  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // BeforeActivityCreated
  // Before the activity is created, setup intent extra content
  //////////////////////////////////////////////////////////////////////////////////////////////////
  @Override
  protected boolean BeforeActivityCreated(Bundle savedInstanceState)
  {
    // Reset here so each new creation restores the saved selection again.
    firstLoad = true;
    
    
    MapFilesTable mapFilesTable = (MapFilesTable)ApplicationData.GetTable(getBaseContext(), "mapfiles");
    ArrayList<String> idList = new ArrayList<String>();
    // Ids come back sorted by the "position" column, which fixes the order of maps in the list and
    // the spinner.
    idList = mapFilesTable.GetIdList("position");
    int numMaps = idList.size();
    
    // Builds a quoted, comma-separated id list; for ids 3 and 7 the string becomes "'3', '7'".
    String ids = "";
    for(int idx=0;idx<numMaps;idx++)
    {
      ids += "'";
      ids += idList.get(idx);
      ids += "'";
      if (idx < numMaps-1)
        ids += ", ";

      // One empty MapFilesData slot is added per id, because GetListFromIds fills slots that
      // already exist.
      mapFilesList.add(new MapFilesData());
    }
    // A count of zero or less only logs the id string, and mapName keeps whatever value it had
    // before.
    if (mapFilesTable.GetListFromIds(ids, mapFilesList, false) > 0)
    {
      // lastPosition indexes the list built above; it falls back to the first map when the list
      // has become shorter than that.
      if (lastPosition >= mapFilesList.size())
        lastPosition = 0;
      // mapName is read by the superclass as the first map to show.
      mapName = ((MapFilesData)mapFilesList.get(lastPosition)).GetMapPath();
    }
    else
    {
      Log.e("MapsActivity", "GetListFromIds failed to fetch from ids: " + ids);
    }
    // The superclass step runs only after mapName is set, so it sees the chosen path.
    return super.BeforeActivityCreated(savedInstanceState);
  }


  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // OnStart
  // Called when the activity is becoming visible to the user.
  //////////////////////////////////////////////////////////////////////////////////////////////////
  @Override
  public void onStart()
  {
    super.onStart();
  }
  

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // SetHandler
  //////////////////////////////////////////////////////////////////////////////////////////////////
  @Override
  protected DefinesView SetHandler(DefinesView definesView)
  {
    Context context = getBaseContext();
    
    DefinesTitleButtonHeaderView titlebar = new DefinesTitleButtonHeaderView(this, this, IsRoot());
    titlebar.SetTitle(EPLocal.GetString(58));
    
    definesBasicView = (DefinesBasicView)definesView;
    definesBasicView.SetHandler(this);
    

    // Names are added in mapFilesList order, which keeps each spinner position matched to its
    // MapFilesData entry.
    ArrayList<String> mapNameList = new ArrayList<String>();
    int num = mapFilesList.size();
    for(int idx=0;idx<num;idx++)
    {
      mapNameList.add(((MapFilesData)mapFilesList.get(idx)).GetMapName());
    }
    
    definesSpinner = new DefinesSpinnerBarView(this, this, mapNameList, this);
    
    DefinesLinearView linearView = new DefinesLinearView(context, false);

    // Views are added top to bottom: title bar, then the spinner, then the map view.
    linearView.AddDefinesView(titlebar,       context);
    linearView.AddDefinesView(definesSpinner, context);
    linearView.AddDefinesView(definesBasicView,  context);
    
    return linearView;
  }
  

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // OnSpinnerBarViewChange
  //////////////////////////////////////////////////////////////////////////////////////////////////
  @Override
  public int OnSpinnerBarViewChange(int position)
  {
    // The spinner's first report replaces the given position with the saved one and moves the
    // spinner to it; every later report is stored as the new saved position.
    if (firstLoad)
    {
      firstLoad = false;
      position = lastPosition;
      definesSpinner.GetSpinner().setSelection(position);
    }
    else
      lastPosition = position;
    
    // The position, whether restored or reported, indexes mapFilesList to pick the path that is
    // loaded and returned.
    String path = ((MapFilesData)mapFilesList.get(position)).GetMapPath();
    LoadMap(path);
    return position;
  }
  

}
