/*
 * Builds and drives a filter popover for one table, keeping each filter's on/off state in the
 * inherited parallel name, label, icon and state lists and, when settings are stored, in the user
 * profile under the table, the type "filter" and the filter's name. The static FillFilters fills
 * those lists: caller-supplied names come first, and secondary filters parsed three values at a
 * time from a selections URN held in an application define follow them. The first
 * numPrimaryFilters entries are treated as primary filters. A button press either narrows the
 * table to an id list (like, note, schedule, msg, newmsg) or launches a selector URN for a
 * secondary filter, and GetCurrentFilterString turns the active filters into a short summary text.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class EPPopoverView extends PopoverView implements NorbeRaLaunchFactoryHandler 
{
	/**
	 * Table whose filters this view controls; it keys the profile entries, the table lookup and
	 * the define names.
	 */
	String tableName;
	/**
	 * When false, SetState leaves the profile alone and UpdateFilterState does not reload from it,
	 * so filter state lives only in stateList.
	 */
	boolean bStoreSettings = true;
	
    public void SetStoreSettings(boolean val)
    {
    	bStoreSettings = val;
    }
    
    public EPPopoverView(Context context, Activity parentActivity, ArrayList<String> nameList, ArrayList<String> labelList, 
				  ArrayList<String> iconList, ArrayList<Boolean> stateList, int primaryFilters, int heightOffset, String tableName,
				  PopoverViewHandler parentView) 
    {
    	super(context, parentActivity, nameList, labelList, iconList, stateList, "Filter by", primaryFilters,
    		  heightOffset, parentView);
    	this.tableName = tableName;
    }
    
    /**
     * Builds the define name "EP_" + table part + "_FILTER_URN", where "agenda" maps to SESSION
     * and any other table is upper-cased, e.g. "speakers" gives EP_SPEAKERS_FILTER_URN. The value
     * comes back through urn[0], so the caller must pass an array of length at least one. It
     * returns true only for a non-null, non-empty value; otherwise urn[0] is set to "" and the
     * result is false.
     */
    public static boolean FILTER_URN(Context context, String tableName, String[] urn)
    {
    	boolean result = false;
    	String filterUrnDefineName = "EP_";
    	
    	if(tableName.equals("agenda"))
    	{
    		filterUrnDefineName += "SESSION";
    	}
    	else
    	{
    		filterUrnDefineName += tableName.toUpperCase();
    	}
    	filterUrnDefineName += "_FILTER_URN";
	    String val = ApplicationData.GetDefine(context, filterUrnDefineName);
	    if ( (val != null) &&
	    	 (!val.equals("")) )
	    {
	    	urn[0] = val;
	    	result = true;
	    }
	    else
	    {
	    	urn[0] = "";
	    }
	    return result;
    }
    
    /**
     * Uses the same table-part naming with the prefix EP_ENABLE_ and the suffix _FILTERING, e.g.
     * "agenda" gives EP_ENABLE_SESSION_FILTERING. Only the exact string "true" enables filtering;
     * a missing define or "TRUE" yields false.
     */
    public static boolean FILTERING_ENABLED(Context context, String tableName)
    {
    	boolean result = false;
    	String filterUrnDefineName = "EP_ENABLE_";

    	if(tableName.equals("agenda"))
    	{
    		filterUrnDefineName += "SESSION";
    	}
    	else
    	{
    		filterUrnDefineName += tableName.toUpperCase();
    	}
    	filterUrnDefineName += "_FILTERING";
	    String val = ApplicationData.GetDefine(context, filterUrnDefineName);
	    if ( (val != null) &&
	    	 (val.equals("true")) )
	    {
	    	result = true;
	    }
	    return result;
    }

    /**
     * Overload that always includes the secondary filters.
     */
    static public void FillFilters(Context context, String table, ArrayList<String> nameList,
				   				   ArrayList<String> labelList, ArrayList<String> iconList, 
				   				   ArrayList<Boolean> stateList)
    {
    	FillFilters(context, table, nameList, labelList, iconList, stateList, true);
    }
    
    /**
     * Appends one state per existing name to stateList, so stateList must start empty for the
     * indexes to line up with nameList.
     */
    static public void FillFilters(Context context, String table, ArrayList<String> nameList,
    							   ArrayList<String> labelList, ArrayList<String> iconList, 
    							   ArrayList<Boolean> stateList, boolean showSecondaryFilters)
    {
    	int idx;
    	// A filter starts active when the profile holds a "filter" entry for it under this table.
    	for(idx=0; idx<nameList.size(); idx++)
    	{
    		boolean bFilter = false;
    		if(ApplicationData.GetUserProfile().ItemExists(table, "filter", nameList.get(idx)))
    		{
    			bFilter = true;
    		}
    		stateList.add(bFilter);
    	}
    	
    	NorbeRaTable epTable = ApplicationData.GetTable(context, table);
     	// For the first active like, note or schedule filter whose profile id list is non-empty,
     	// the table is restricted to those ids and the loop stops. An empty list clears the
     	// restriction, and the loop moves on to the next name.
     	for(idx=0;idx<nameList.size(); idx++)
     	{
     		if(stateList.get(idx))
     		{
     			String name = nameList.get(idx);
    	        if(name.equals("like") || name.equals("note") || name.equals("schedule") )
    	        {
    	      		ArrayList<String> idList = new ArrayList<String>();
    	      		ApplicationData.GetUserProfile().GetFieldArrayFromType(
							table, nameList.get(idx), idList);
    	      		if( idList.size() != 0)
    	      		{
    	      			epTable.SetWhereIn(idList);
    	      			break;
    	      		}
    	      		else
    	      		{
    	      			epTable.ClearWhereIn();
    	      		}
    	        } 
     		}
     	}
     	
		// Secondary filters are added only when the define enables filtering for this table and
		// the caller asks for them.
		if( (EPPopoverView.FILTERING_ENABLED(context, table) == true) &&
    		(showSecondaryFilters) )
		{
			ArrayList<String> filterList = new ArrayList<String>();
			String[] urn = new String[1];
	    	if(EPPopoverView.FILTER_URN(context, table, urn) == true)
	    	{
	    		EPUtility.ParseURN(urn[0], "selections", table, filterList);
	    		// ParseURN yields a flat list of triples: index 0 is the label, index 1 the filter
	    		// name, and index 2 is used only when ButtonPress builds a selector URN. For
	    		// example, six values give two filters. An empty list or a count that is not a
	    		// multiple of three is logged and adds nothing.
	    		if( (filterList.size() % 3) == 0 &&
	    			(filterList.size() > 0))
	    		{
	    			for(idx=0; idx < filterList.size(); idx+=3)
	    			{
    		    		// All four lists are appended together so each index keeps naming the same
    		    		// filter.
    		    		nameList.add(filterList.get(idx+1));
    		    		iconList.add("menu_filter");
    		    		labelList.add(filterList.get(idx));
    		    		boolean bFilter = false;
    		    		if(ApplicationData.GetUserProfile().ItemExists(table, "filter", filterList.get(idx+1)))
    		    		{
    		    			bFilter = true;
    		    		}
    		    		stateList.add(bFilter);
	    			}
	    		}
	    		else
	    		{
	    			Log.e("EPPopoverView", "Invalid URN, incorrect number of values should be mulitple of 3");
	    		}
	    	}
		}
    }
   
    /**
     * Scans only the primary range and returns the first active filter's name through name[0].
     * When none is active, name[0] is left unchanged.
     */
    boolean GetActivePrimaryFilter(String[] name)
    { 
    	int idx=0;
    	boolean bFound = false;
    	for(idx=0; (idx<nameList.size()) && (idx < numPrimaryFilters); idx++ )
    	{
    		if(stateList.get(idx) == true)
    		{
    			bFound = true;
    			name[0] = nameList.get(idx);
    			break;
    		}
    	}
    	return bFound;
    }

    /**
     * Same scan as GetActivePrimaryFilter, without returning the name.
     */
    boolean PrimaryFilterActive()
    {
    	int idx=0;
    	boolean bFound = false;
    	for(idx=0; (idx<nameList.size()) && (idx < numPrimaryFilters); idx++ )
    	{
    		if(stateList.get(idx) == true)
    		{
    			bFound = true;
    			break;
    		}
    	}
    	return bFound;
    }
  
    /**
     * Checks every entry, secondary filters included.
     */
    boolean FilterActive()
    { 
    	int idx=0;
    	boolean result = false;
    	for(idx=0; (idx<nameList.size()) ; idx++ )
    	{
    		if(stateList.get(idx) == true)
    		{
    			result = true;
    			break;
    		}
    	}
    	return result;
    }
    
    /**
     * Appends to the caller's prefix a comma-separated list of active filters in nameList order.
     * Built-in names get fixed words, and any other name gets the ';'-separated values of its
     * table selector. For example, with like active and a selector value "Room A;Room B", the
     * appended text is "Starred, Room A, Room B".
     */
    protected String GetCurrentFilterString(String filterString)
    {
    	String name;
    	
    	NorbeRaTable epTable = ApplicationData.GetTable(context, tableName);
    	boolean addComma = false;
    	int idx=0;
        for(idx=0; idx<nameList.size(); idx++)
        {
        	name = (String)nameList.get(idx);
        	if(stateList.get(idx))
        	{
        		if(epTable != null)
        		{
        			boolean tmp1 = ApplicationData.GetUserProfile().ItemExists(tableName, "filter", name);
        		}
        		else
        		{
        			boolean tmp2 = stateList.get(idx);
        		}
        		
	    		if(name.equals("like"))
	    		{  
	    			if(stateList.get(idx))
	    			{
	    				filterString += "Starred";
	    				addComma = true;
	    			}
	    		}
	    		else if(name.equals("note"))
	    		{ 
	    			if(stateList.get(idx))
	    			{
	    				if(addComma)
	    				{
	    					filterString += ", ";
	    				}
	    				filterString += "Note";
	    				addComma = true;
	    			}
	    		} 
	    		else if(name.equals("msg"))
	    		{ 
	    			if(stateList.get(idx))
	    			{
	    				if(addComma)
	    				{
	    					filterString += ", ";
	    				}
	    				filterString += "Messages";
	    				addComma = true;
	    			}
	    		}
	    		else if(name.equals("newmsg"))
	    		{ 
	    			if(stateList.get(idx))
	    			{
	    				if(addComma)
	    				{
	    					filterString += ", ";
	    				}
	    				filterString += "New Messages";
	    				addComma = true;
	    			}
	    		}
	    		else if(name.equals("schedule"))
	    		{
	    			if(stateList.get(idx))
	    			{
	    				if(addComma)
	    				{
	    					filterString += ", ";
	    				}
		    			filterString += "Schedule";
		    			addComma = true;
	    			}
	    		}
	    		else
	    		{
					String fieldVal = null;
					String[] elemList = null;
					// A null selector value means nothing is appended for this filter.
					fieldVal = epTable.GetSelectorValue(name);
					if(fieldVal != null)
					{
						elemList = fieldVal.split(";");
					}
					if(elemList != null)
					{
						int i;
						for(i=0;i< elemList.length; i++)
						{
							// A separator goes before every value after the first, and before the
							// first one only if earlier text was already written.
							if( (i != 0) ||
								(addComma) )
							{
								filterString += ", ";
							}
							filterString += elemList[i];
						}
						if( elemList.length > 0 )
						{
							addComma = true;
						}
					}
	    		}
	    	}
        }
        // The text is cut to 42 characters and " ..." is appended, so a 50-character summary
        // becomes 46 characters.
        if(filterString.length() > 42)
        {
        	filterString = filterString.substring(0, 42);
        	filterString += " ...";
        }
        return filterString;
    }
    
    /**
     * When settings are stored, each entry's state is reloaded from the profile through
     * SetStateByIndex. It returns true if any entry is active afterwards.
     */
    boolean UpdateFilterState()
    {
    	int idx=0;
    	boolean result = false;
        for(idx=0; idx<nameList.size(); idx++)
        {
        	
        	if(bStoreSettings)
        	{
        		boolean tmp = ApplicationData.GetUserProfile().ItemExists(tableName, "filter", (String)nameList.get(idx));
        		SetStateByIndex(context, idx, tmp);
        	}
    		if(stateList.get(idx))
    		{
    			result = true;
    		}
        }
        return result;
    }
    
    /**
     * Returns true only when the name appears within the first numPrimaryFilters entries.
     */
    boolean IsPrimaryFilter(String name)
    {
    	int idx=0;
    	boolean result = false;
        for(idx=0; idx<nameList.size(); idx++)
        {
        	if(nameList.get(idx).equals(name) && (idx < numPrimaryFilters))
        	{
        		result = true;
        		break;
        	}
        }
        return result;
    }
    
    /**
     * Because setCancelable is false, the dialog is dismissed only by its positive button, which
     * has no listener.
     */
    public void NoMatchingItemsDialog(Activity activity)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	builder.setMessage("No matching items for your filter criteria, please select a different set of filters.")
    	       .setCancelable(false).setTitle("No Matching Items")
    	       .setPositiveButton(EPLocal.GetString(82), null);
    	AlertDialog alert = builder.create();
    	alert.show();   	
    }
    
    /**
     * The profile entry is keyed by type and the filter's name, as UpdateFilterState and the other
     * readers look it up.
     */
    void SetState(Activity activity, String type, String name, boolean state)
    {
    	// The profile is updated first; the in-memory state then changes through the inherited
    	// three-argument SetState whether or not settings are stored.
    	if(bStoreSettings)
    	{
			if(state)
			{
				ApplicationData.GetUserProfile().Add(tableName, type, name, "0", "store", "true");
			}
			else
			{
				ApplicationData.GetUserProfile().Remove(tableName, type, name);
			}
    	}
    	SetState(activity, name, state);
    }
     
    /**
     * Only primary filters with a profile entry are turned off. Each one has its state cleared,
     * its table selector cleared and its profile entry removed. The table's id restriction is
     * cleared in every case, and the result tells whether any stored filter was found.
     */
    boolean ClearPrimaryFilters(Activity activity)
    {
    	int idx=0;
    	NorbeRaTable epTable = ApplicationData.GetTable(activity, tableName);
        boolean tmp;
        boolean bFound = false;
        for(idx=0; (idx<nameList.size()) && (idx < numPrimaryFilters); idx++)
        {
        	tmp = ApplicationData.GetUserProfile(activity).ItemExists(tableName, "filter", (String)nameList.get(idx));
        	if(tmp == true)
        	{
        		stateList.set(idx, false);
        		epTable.ClearSelector((String)(nameList.get(idx)));
        		ApplicationData.GetUserProfile(activity).Remove(tableName, "filter", (String)nameList.get(idx));
        		bFound = true;
        	}
        }       	
        epTable.ClearWhereIn();
        return bFound;
    }
    
    /**
     * An empty id list clears the restriction, marks the filter off, shows the no-matching dialog
     * and returns false. Otherwise the table is restricted to the ids, the filter is marked on and
     * the result is true.
     */
    public boolean ProcessIdList(
    		Activity activity, ArrayList<String> idList, NorbeRaTable epTable, String type, String name)
    {
    	boolean result = false;
   		if( idList.size() == 0)
  		{
  			epTable.ClearWhereIn();
  			SetState(activity, name, false);
  			NoMatchingItemsDialog(activity);
  		}
  		else
  		{
  			epTable.SetWhereIn(idList);
  			SetState(activity, name, true);
  			result = true;
  		}
  		return result;
    }
    /**
     * Each built-in filter first clears all stored primary filters, which makes them mutually
     * exclusive. On activation it loads ids: like, note and schedule from this table's profile
     * entries of that type, msg from the distinct "from" fields of "message" entries, and newmsg
     * with "nfrom" added to that query. It returns true for every handled built-in, even when no
     * items match.
     */
    boolean ButtonPress(Activity activity, String name, boolean state)
    {
    	NorbeRaTable epTable = ApplicationData.GetTable(activity, tableName);
    	if(name != null)
    	{
    		ArrayList<String> idList = new ArrayList<String>();
    		if(name.equals("like") ||
    		   name.equals("note") ||
			   name.equals("schedule"))
  			{ 	
    	      		ClearPrimaryFilters(activity);
    	      		if(state)
    	      		{    	 		    	      		
    	      			ApplicationData.GetUserProfile(activity).GetFieldArrayFromType(
    							tableName, name, idList);
    	      			// ProcessIdList already sets the in-memory state; this outer call also
    	      			// writes the outcome to the profile.
    	      			SetState(activity, "filter", name, ProcessIdList(activity, idList, epTable, "filter", name));
                    }
    	      		else
    	      		{
  		      			epTable.ClearWhereIn();
  		      			SetState(activity, "filter", name, false);
    	      		}
    	      		return true;				
   			}
    		else if(name.equals("msg"))
    		{
   	      		ClearPrimaryFilters(activity);
   	      		if(state)
   	      		{
   	      			ApplicationData.GetUserProfile().GetDistinctFieldArrayFromType("message", "from", idList);
					
	      			SetState(activity, "filter", name, ProcessIdList(activity, idList, epTable, "filter", name));	      			
                }
   	      		else
   	      		{
 		      			epTable.ClearWhereIn();
 		      			SetState(activity, "filter", name, false);
   	      		}
   	      		return true;
    		}
    		else if(name.equals("newmsg"))
    		{
  	      		ClearPrimaryFilters(activity);
  	      		if(state)
  	      		{
  	      			ApplicationData.GetUserProfile().GetDistinctFieldArrayFromTypeAndPerm(
  	      					"message", "from", "nfrom", idList);
  	      			
  	      			SetState(activity, "filter", name, ProcessIdList(activity, idList, epTable, "filter", name));	      			
               }
  	      		else
  	      		{
		      			epTable.ClearWhereIn();
		      			SetState(activity, "filter", name, false);
  	      		}
  	      		return true;
    		} 		
    		else
    		{
    			// Any other name is looked up among the selections triples. A match launches a
    			// selector URN with this view as handler and returns true. An unknown name returns
    			// false, and a malformed triple list is logged and also returns false.
    			ArrayList<String> filterList = new ArrayList<String>();
    			String filterUrnDefineName = "EP_";
    			if(tableName.equals("agenda"))
    			{
    				filterUrnDefineName += "SESSION";
    			}
    			else
    			{
    				filterUrnDefineName += tableName.toUpperCase();
    			}			
    			filterUrnDefineName += "_FILTER_URN";
				String urn = ApplicationData.GetDefine(activity, filterUrnDefineName);
				EPUtility.ParseURN(urn, "selections", tableName, filterList);
				if( (filterList.size() % 3) == 0)
				{
					int idx;
					for(idx=0; idx < filterList.size(); idx+=3)
					{
	        			if( filterList.get(idx+1).equals(name ) )						
						{
	        				// The selector URN is built as
	        				// urn:norbera:all:selector:<table>:<label>|<name>|<third value>.
	        				String tmp = "urn:norbera:all:selector:";
	        				tmp += tableName;
	        				tmp += ":";
	        				tmp += filterList.get(idx);
	        				tmp += "|";
	        				tmp += filterList.get(idx+1);
	        				tmp += "|";
	        				tmp += filterList.get(idx+2);
	        				NorbeRaLaunchFactory.LaunchURN(activity, tmp, this);
							return true;
						}
					}	
					return false;
				}
				else
				{
	    			Log.e("EPPopoverView", "Invalid URN, incorrect number of values should be mulitple of 3");
				}
    		}
    	}
    	return false;
    }
    
    /**
     * Turns off every filter, primary and secondary. Selectors and profile entries are removed
     * only for filters stored in the profile. The id restriction is cleared only when the table
     * lookup succeeds, and the result tells whether any stored filter was found.
     */
    boolean ClearAllFilters()
    {
    	int idx=0;
    	NorbeRaTable epTable = ApplicationData.GetTable(context, tableName);
        boolean tmp;
        boolean bFound = false;
        for(idx=0; (idx<nameList.size()); idx++)
        {
        	tmp = ApplicationData.GetUserProfile().ItemExists(tableName, "filter", (String)nameList.get(idx));
        	if(tmp == true)
        	{
        		stateList.set(idx, false);
        		epTable.ClearSelector((String)(nameList.get(idx)));
        		ApplicationData.GetUserProfile().Remove(tableName, "filter", (String)nameList.get(idx));
        		bFound = true;
        	}
        	else
        	{
        		stateList.set(idx, false);
        	}
        }       	
        if(epTable != null)
        {
        	epTable.ClearWhereIn();
        }
        return bFound;
    }

}
