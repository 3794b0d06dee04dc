/*
 * Holds a table's active selectors as a map from field name to a SelectorVal carrying the value
 * and an optional wrapper. Selectors can be loaded from a URN whose items take the form
 * field=value, or set, updated and removed one field at a time. Num and GetField list them by
 * position. A value may be several choices joined with ";" and is stored as one string.
 */
package com.norbera.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SelectorSet {

    /**
     * Keyed by field name, and each SelectorVal's name equals its key because Add sets both from
     * the same string.
     */
    HashMap<String,SelectorVal> selectorMap = new HashMap<String,SelectorVal>();
    boolean debug;

    public SelectorSet()
    {
        // The no-argument constructor turns on debug, which prints the whole map before every Add
        // and Remove.
        debug = true;
    }

    public SelectorSet(SelectorSet selectorSet)
    {
        // Copies the map reference, not its entries, so both sets see each other's changes; debug
        // stays false in the copy.
        selectorMap = selectorSet.selectorMap;
    }

    public boolean initWithURN(String urnStr, ArrayList<String> selectorValueList)
    {
        boolean ok = false;

        // Emptied first, so an empty URN, or one with no accepted items, leaves the set empty and
        // returns false.
        Clear();

        if(urnStr.length() > 0)
        {
            String [] table = new String[1];
            String [] type = new String[1];
            ArrayList<String> fieldList = new ArrayList<String>();
            if (EPUtility.ParseURNForTypeAndActivity(urnStr,table,type,fieldList))
            {
                for(int idx=0;idx<fieldList.size();idx++)
                {
                    // An item must split on "=" into exactly two parts. "city=a;b" gives field
                    // city and value "a;b", while "city" or "a=b=c" are skipped. The whole value
                    // is stored, semicolons included.
                    String partsList[] = fieldList.get(idx).split("=");
                    if(partsList.length == 2)
                    {
                        String [] valList = partsList[1].split(";");
                        if(valList.length > 0)
                        {
                            String field = partsList[0];
                            String v = partsList[1];

                            boolean goodSelectorField = false;
                            // Only fields named in selectorValueList are accepted.
                            for(int x=0;x<selectorValueList.size();x++)
                            {
                                if(selectorValueList.get(x).equals(field))
                                    goodSelectorField = true;
                            }
                            if(goodSelectorField)
                            {
                                Add(field,v);
                                ok = true;
                            }
                        }
                    }
                }
            }
        }
        return ok;
    }

    public void Print()
    {
        Log.i("SelectorSet","SelectorSet");
        Iterator it = selectorMap.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry pairs = (HashMap.Entry)it.next();
            System.out.println(pairs.getKey() + " = " + pairs.getValue());
        }
    }

    public boolean Empty()
    {
        return selectorMap.size() == 0;
    }

    public int Num()
    {
        return selectorMap.size();
    }

    public boolean IsSet(String fieldName)
    {
        SelectorVal val = selectorMap.get(fieldName);
        if(val == null)
            return false;
        else
            return true;
    }

    void SetMatchingFieldList(ArrayList<String> inFieldList, ArrayList<String> fieldList)
    {
        for(int x=0;x<inFieldList.size();x++)
        {
            // Appends, in inFieldList's order, the names of fields that have a selector. Unset
            // ones are left out, and fieldList is not cleared first.
            String f = inFieldList.get(x);
            SelectorVal val = selectorMap.get(f);
            if(val != null)
                fieldList.add(val.GetName());
        }
    }

    void SetSelectorFieldList(ArrayList<String> fieldList)
    {
        for ( Map.Entry<String,SelectorVal> entry : selectorMap.entrySet()) {
            fieldList.add(entry.getKey());
        }
    }

    public String GetField(int loc)
    {
        String str = "";

        int cnt = 0;
        // Position follows the HashMap's iteration order, which is unspecified but fixed while the
        // map is unchanged. A position past the end gives "".
        Iterator it = selectorMap.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry pairs = (HashMap.Entry)it.next();
            if(cnt == loc)
                return ((SelectorVal)pairs.getValue()).GetName();
            cnt++;
        }
        return str;
    }

    public void Clear()
    {
        selectorMap.clear();
    }
    boolean Add(String fName,String fVal,String fWrapper)
    {
    	if(debug)
    		Print();
        // An existing entry is updated in place; otherwise a new one is created. Both paths return
        // true.
        if(Set(fName,fVal,fWrapper) == false)
        {
            SelectorVal selVal = new SelectorVal();
            selVal.SetName(fName);
            selVal.SetValue(fVal);
            selVal.SetWrapper(fWrapper);
            selectorMap.put(fName, selVal);
        }
        return true;
    }

    boolean Add(String fName,String fVal)
    {
        // With an empty wrapper, a new entry stores "" and an existing entry keeps its wrapper.
        return Add(fName, fVal,"");
    }

    boolean Remove(String fName)
    {
    	if(debug)
    		Print();
        SelectorVal val = selectorMap.remove(fName);
        // Returns false when the field had no selector.
        if(val == null)
            return false;

        return true;
    }

    boolean Clear(String fName)
    {
        return Remove(fName);
    }

    boolean Set(String fName,String fVal,String fWrapper)
    {
        boolean ok = false;
        SelectorVal val = selectorMap.get(fName);
        if(val != null)
        {
            ok = true;
            val.SetValue(fVal);
            // An empty wrapper leaves the stored one as is. When the field has no selector,
            // nothing changes and false is returned.
            if(!fWrapper.equals(""))
                val.SetWrapper(fWrapper);
        }
        return ok;
    }

    boolean Set(String fName,String fVal)
    {
        return Set(fName,fVal,"");
    }

    String GetValue(String fName)
    {
        // Gives "" when the field has no selector.
        String str = "";
        SelectorVal val = selectorMap.get(fName);
        if(val != null)
            return val.GetValue();

        return str;

    }

    String GetWrapper(String fName)
    {
        String str = "";
        SelectorVal val = selectorMap.get(fName);
        if(val != null)
            return val.GetWrapper();

        return str;

    }
}
