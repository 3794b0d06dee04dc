/*
 * Lets the user pick values for one field of a table. The first header, field and icon triple in
 * the URN names the field. The list shows an "All" row, then one row per value the table offers
 * under its other active selectors, each with a count of matching items. initWithURN fills
 * fieldList, selectedList and numItemPerSelectionList, whose indexes follow the value list that
 * later steps rebuild from the table. Rows only toggle marks in selectedList. Done writes the
 * marked values, joined with ";", to the field's selector and the user profile, while Clear
 * removes both; each then closes the screen.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectorActivity extends NorbeRaActivity implements DefinesListViewHandler
{
	DefinesListView definesListView = null;
	private BaseAdapter listViewAdapter = null;
    /**
     * header, field and icon come from the first triple of the URN, and field is the column whose
     * values this screen lists.
     */
    NorbeRaTable table;
    String header;
    String field;
    String icon;

    ArrayList<String> headerList = new ArrayList<String>();
    ArrayList<String> fieldList = new ArrayList<String>();
    ArrayList<String> iconList = new ArrayList<String>();
    int rowCount = 0;
    /**
     * One "true" or "false" per value, at the same index as that value in the value list.
     */
    ArrayList<String> selectedList = new ArrayList<String>();
    /**
     * Cached item count per value, where -1 means not yet counted. A slot is filled the first time
     * its row is drawn.
     */
    ArrayList<Integer> numItemPerSelectionList = new ArrayList<Integer>();

    boolean initWithURN(String in_urn)
    {
        if(ApplicationData.EP_DEBUG)
            Log.i("SelectorActivity","initWithURN(" + in_urn + ")");

        Context context = getBaseContext();
        String [] activity = new String[1];
        String [] type = new String[1];

        ArrayList<String> scratchList = new ArrayList<String>();
        if (EPUtility.ParseURNForTypeAndActivity(in_urn,activity,type,scratchList))
        {
            table = ApplicationData.GetTable(this,type[0]);
            if (table != null)
            {
                if(scratchList.size()%3 == 0)
                {
                    header = scratchList.get(0);
                    field = scratchList.get(1);
                    icon = scratchList.get(2);

                    // Every triple is kept, so fieldList starts with field at index 0 and holds
                    // the other triples' fields after it.
                    for(int x=0;x<scratchList.size();x=x+3)
                    {
                        headerList.add(scratchList.get(x));
                        fieldList.add(scratchList.get(x+1));
                        iconList.add(scratchList.get(x+2));
                    }
                }
            }
        }

        // A null table or missing field finishes the activity at once and returns false.
        if (table == null || field == null)
        {
            finish();
            return false;
        }

        // initialize from user profile
        String userProfileStr = "";
        // Runs only once the table and field are known.
        UserProfileItem userProfile = ApplicationData.GetUserProfile(context).GetItem(table.GetTableName(),"filter", field);
        if(userProfile != null)
            userProfileStr = userProfile.GetVal();

        // Saved selections are one ";"-joined string, so "a;b" gives tokens a and b. With no
        // profile item the string is "", and splitting it gives one empty token.
        String tokens[] = userProfileStr.split(";");

        // Clearing this field's own selector first keeps the value list from being narrowed by its
        // previous choice, so every value stays selectable.
        table.ClearSelector(field);
        // As each value row is drawn without the date selector that day searches leave set, the
        // list is built without it too, so the rows and selectedList keep one length and order.
        table.ClearSelector("date");
        // add the table's other active selectors, except date, to the field list
        for(int x=0;x<table.GetNumSelectors();x++)
        {
            String localField = table.GetSelectorFieldName(x);

            {
                boolean alreadyThere = false;
                for(int y=0;y<fieldList.size();y++)
                {
                    if(fieldList.get(y).equals(localField))
                        alreadyThere = true;
                }
                // Adds each other active selector once, skipping fields a triple already named.
                if(alreadyThere == false && (localField.equals("date") == false)  )
                    fieldList.add(localField);
            }
        }

        ArrayList<String> valueVector;

        // Past the null check, fieldList holds at least field, so this branch is the one taken.
        if(fieldList.size() > 0)
        {
            // Build list of values for this selector, but with
            // additional filter information
             valueVector = table.GetValueListFromCurrentSelectors(field,fieldList);
        }
        else
        {
            valueVector = table.GetValueListFromCurrentSelectors(field);
        }

        rowCount = valueVector.size();

        // selectedList and numItemPerSelectionList get one slot per value, so list row r (r ≥ 1)
        // maps to index r-1 in both.
        for(int x=0;x<valueVector.size();x++)
        {
            selectedList.add("false");
            numItemPerSelectionList.add(Integer.valueOf(-1));
        }

        // A value is marked when it equals a saved token exactly. For values [a,b,c] and a profile
        // of "a;c", selectedList becomes [true,false,true].
        for(int x=0;x<valueVector.size();x++)
        {
            for(int inner=0;inner<tokens.length;inner++)
            {
                if(tokens[inner].equals(valueVector.get(x)))
                {
                    selectedList.set(x,"true");
                }
            }
        }

        // Returns false on success too, and BeforeActivityCreated does not use the result.
        return false;
    }

    @Override
    protected boolean BuildActivityAfterViewsCreated()
    {
        return true;
    }

    @Override
    public void CallDidYouKnow(Context ctx, int index) {

    }

    @Override
    protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        String urn_str = "";
        if (bundle != null)
        {
            urn_str = bundle.getString("url");
        }

        if(initWithURN(urn_str))
        {
        }

        // Returns true even when initWithURN has finished the activity.
        return true;

    }

    @Override
    public void onPause()
    {

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void DefinesListViewOnItemClick(View list_view, int index)
    {
        // Row 0 is the "All" row. It clears the field's selector on the table and unmarks every
        // value, and nothing is saved until Done or Clear.
        if(index == 0)
        {
            // all selected
            // remove filter based on selector
            table.ClearSelector(field);

            for(int x=0;x<selectedList.size();x++)
            {
                selectedList.set(x,"false");
            }

            GetListViewAdapter().notifyDataSetChanged();

        }
        else
        {
            // Other rows are shifted by one to skip the "All" row, then that value's mark is
            // flipped.
            index = index - 1;

            if(selectedList.get(index).equals("true"))
                selectedList.set(index,"false");
            else
                selectedList.set(index,"true");

            GetListViewAdapter().notifyDataSetChanged();
        }

    }

    @Override
    protected boolean HasHandler() {
        return true;
    }

    @Override
    protected DefinesView SetHandler(DefinesView inView) {
        Context context = getBaseContext();
        DefinesView definesView = null;

        DefinesLinearView linLayout = new DefinesLinearView(context,false);

        DefinesButtonHeaderView mHeaderView = new DefinesButtonHeaderView(context,this);
        // The header shows the first triple's header text.
        mHeaderView.SetText(header);

        ArrayList<String> imgArray = new ArrayList<String>();
        ArrayList<String> tagArray = new ArrayList<String>();
        imgArray.add("button_gray");
        // The Clear and Done tags are matched by onClick.
        tagArray.add("Clear");

        imgArray.add("button_gray");
        tagArray.add("Done");
        mHeaderView.SetImageArray(imgArray,tagArray);
        linLayout.AddDefinesView(mHeaderView,context);

        DefinesListView listView = (DefinesListView) inView;
        listView.SetHandler(this);

        linLayout.AddDefinesView(inView,context);
        definesView = linLayout;

        return definesView;
    }

    @Override
    public int NumDefinesListViewItems()
    {
        int len = 0;
        // No rows until init has found a table.
        if (table == null)
            return len;
        ArrayList<String> valueVector;

        // The value list is rebuilt from the table on each call rather than stored, so it reflects
        // the selectors at that moment.
        if(fieldList.size() > 0)
        {
            // Build list of values for this selector, but with
            // additional filter information
            valueVector = table.GetValueListFromCurrentSelectors(field,fieldList);
        }
        else
        {
            valueVector = table.GetValueListFromCurrentSelectors(field);
        }

        if (valueVector != null)
        {
            len = valueVector.size();
            // One extra row for "All", so three values give four rows.
            len = len + 1;
        }

        return len;
    }

    @Override
    public void onClick(View view)
    {
        Context context = getBaseContext();

        if(view.getTag().equals("Done"))
        {
            int cnt = 0;
            String val = "";

            ArrayList<String> valueVector;

            // Rebuilt from the same selectors as in initWithURN, so index x here names the same
            // value as selectedList's index x.
            if(fieldList.size() > 0)
            {
                // Build list of values for this selector, but with
                // additional filter information
                valueVector = table.GetValueListFromCurrentSelectors(field,fieldList);
            }
            else
            {
                valueVector = table.GetValueListFromCurrentSelectors(field);
            }

            // Joins marked values in list order. For [a,b,c] with a and c marked, val becomes
            // "a;c".
            for(int x=0;x<selectedList.size();x++)
            {
                if(selectedList.get(x).equals("true"))
                {
                    if(cnt != 0)
                        val += ";";
                    val += (String) valueVector.get(x);
                    cnt = cnt + 1;
                }
            }

            // Nothing marked removes both the selector and the saved profile entry, the same
            // outcome as choosing "All".
            if(val.length() == 0)
            {
                // remove filter based on selector
                table.ClearSelector(field);

                ApplicationData.GetUserProfile(context).Remove(table.GetTableName(),"filter",field);
            }
            else
            {
                table.AddSelector(field,val);
                // The same ";"-joined string is saved in the profile under the table name,
                // "filter" and the field, where initWithURN reads it back next time.
                ApplicationData.GetUserProfile(context).Add(table.GetTableName(),"filter",field,"0","store",val);
            }
            finish();
        }
        else if(view.getTag().equals("Clear"))
        {
            // Clears without reading selectedList, so any toggles made on this screen are dropped.
            table.ClearSelector(field);

            ApplicationData.GetUserProfile(context).Remove(table.GetTableName(),"filter",field);

            finish();
        }
    }

    @Override
    public View DefinesListViewItemView(View list_view, int index)
    {
        Context context = getBaseContext();
        RelativeLayout ll = new RelativeLayout(context);

        TextView tv = new TextView(context);
        tv.setTextSize(18);
        tv.setPadding(10,10,10,10);
        tv.setTextColor(Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR));

        TextView tvNum = new TextView(context);
        tvNum.setPadding(10,10,10,10);
        tvNum.setMinimumWidth(80);
        tvNum.setText("Test");
        tvNum.setTextSize(14);
        // The count view fills the row with right gravity, so inside the RelativeLayout it sits at
        // the right edge over the value text.
        tvNum.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        tvNum.setGravity(Gravity.RIGHT);
        tvNum.setTextColor(Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR));

        if(index == 0)
        {
            tv.setText("All");
            tvNum.setText("");

            // The "All" row is gray while nothing is marked and turns white once any value is
            // marked.
            boolean allSelected = false;
            for (int x = 0; x < selectedList.size(); x++)
            {
                if (((String) selectedList.get(x)).equals("true"))
                    allSelected = true;
            }
            if(allSelected)
                ll.setBackgroundColor(Color.WHITE);
            else
                ll.setBackgroundColor(Color.GRAY);
        }
        else
        {
            index = index - 1;

            tv.setText("");

            // Clearing the date selector again keeps the value list the same as the one built in
            // initWithURN, so index still matches selectedList.
            table.ClearSelector("date");

            ArrayList<String> valueVector;

            if(fieldList.size() > 0)
            {
                // Build list of values for this selector, but with
                // additional filter information
                valueVector = table.GetValueListFromCurrentSelectors(field,fieldList);
            }
            else
            {
                valueVector = table.GetValueListFromCurrentSelectors(field);
            }

            if (valueVector != null)
            {
                String str = (String) valueVector.get(index);
                if (str != null)
                {
                    String tmp = table.GetFullNameFromFieldItem(field,(String) valueVector.get(index));
                    tv.setText(tmp);

                    // Each count is worked out once and cached, so redraws reuse it. fieldList is
                    // passed to the count when it has entries, so the other selectors narrow it.
                    if(((Integer) numItemPerSelectionList.get(index)).intValue() == -1)
                    {
                        if(fieldList.size() > 0)
                            numItemPerSelectionList.set(index,new Integer(table.GetNumItemIdsFromSelector(field, (String) valueVector.get(index),fieldList)));
                        else
                            numItemPerSelectionList.set(index,new Integer(table.GetNumItemIdsFromSelector(field, (String) valueVector.get(index),null)));

                    }
                    tvNum.setText("" + String.valueOf(numItemPerSelectionList.get(index)));
                }
                else
                {
                    tv.setText("");
                    tvNum.setText("");
                }
            }
            // Marked values are drawn gray and unmarked ones white, the reverse of the "All" row's
            // colours.
            if (((String) selectedList.get(index)).equals("true"))
                ll.setBackgroundColor(Color.GRAY);
            else
                ll.setBackgroundColor(Color.WHITE);
        }

        ll.addView(tv);
        ll.addView(tvNum);

        return ll;
    }

	@Override
	public BaseAdapter GetListViewAdapter() {
        // Created once and reused, so notifyDataSetChanged reaches the list's own adapter.
        if ( listViewAdapter == null )
        {
            listViewAdapter = new CustomViewAdapter( this );
        }

        return listViewAdapter;
	}
}
