/*
 * Shows a filter screen for one table type. The URN in the "url" extra lists header, field and
 * icon triples. Each triple becomes a title row followed by a button showing that field's current
 * selector value. Tapping a button builds a selector URN with the tapped triple first and launches
 * it. onResume refreshes the list so the labels re-read the table's selectors. The Clear tag
 * removes stored settings and clears the listed selectors, and Done closes the screen. Rows map to
 * triples through resultList, where each group holds one "All" entry, so each triple spans two
 * rows.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SelectionsActivity extends NorbeRaActivity implements DefinesListViewHandler,View.OnClickListener
{
    DefinesListView definesListView = null;
    private BaseAdapter listViewAdapter = null;
    NorbeRaTable table = null;
    /**
     * type and activity are one-element arrays so ParseURNForTypeAndActivity can fill them as out
     * parameters. type[0] is later used for the table lookup, the header text and the outgoing
     * URN.
     */
    String [] type = new String[1];
    String [] activity = new String[1];

    /**
     * headerList, fieldList and iconList are parallel: index i of each holds one part of the i-th
     * triple from the URN.
     */
    ArrayList<String> headerList = new ArrayList<String>();
    ArrayList<String> fieldList = new ArrayList<String>();
    ArrayList<String> iconList = new ArrayList<String>();

    /**
     * One inner list per header. initWithURN puts a single "All" in each, so every header owns one
     * value row under it.
     */
    ArrayList<ArrayList<String>> resultList = new ArrayList<ArrayList<String>>();

    // top level is for
    // headers and results, header first
    // this mapping is through resultList and headerList

    boolean initWithURN(String in_urn)
    {
        // Returns true once the table is found, even when the triples are skipped because
        // scratchList's size is not a multiple of three. In that case all lists stay empty and the
        // list shows no rows.
        boolean ret = false;
        Context context = getBaseContext();

        ArrayList<String> scratchList = new ArrayList<String>();
        if (EPUtility.ParseURNForTypeAndActivity(in_urn,activity,type,scratchList))
        {
            table = ApplicationData.GetTable(this,type[0]);
            if (table != null)
            {
                ret = true;
                if(scratchList.size()%3 == 0)
                {
                    // Each index is sorted by x%3. For scratchList [Price, price, p.png, City,
                    // city, c.png], indexes 0 and 3 become headers, 1 and 4 fields, and 2 and 5
                    // icons. x/3 gives the group, 0 or 1, that the header's "All" entry belongs
                    // to.
                    for(int x=0;x<scratchList.size();x++)
                    {
                        if((x%3) == 0)
                        {
                            headerList.add(scratchList.get(x));
                            ArrayList<String> mlist = new ArrayList<String>();
                            resultList.add(mlist);
                            // The group list was added just above, so x/3 is its index at this
                            // point.
                            resultList.get(x/3).add("All");
                        }
                        else if((x%3) == 1)
                            fieldList.add(scratchList.get(x));
                        else if((x%3) == 2)
                            iconList.add(scratchList.get(x));
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Walks the groups, keeping running as the row of the current header. Header rows give "",
     * rows inside a group give that group's entry, and rows past the end give null. With two
     * one-entry groups, rows 0 and 2 are headers and rows 1 and 3 return "All".
     */
    String GetResultVal(int row)
    {
        int running = 0;
        for(int x=0;x<resultList.size();x++)
        {
            if(row == running)
                return "";

            running = running + 1;
            int len = resultList.get(x).size();

            if((row >= running) && (row < (running + len)))
            {
                return resultList.get(x).get(row - running);
            }
            running = running + len;

        }
        return null;
    }

    /**
     * Uses the same walk as GetResultVal but returns the group index for both the header row and
     * its entries. With two one-entry groups, rows 0 and 1 give 0 and rows 2 and 3 give 1. A row
     * past the end is returned unchanged.
     */
    int GetHeaderIndex(int row)
    {
        int running = 0;
        for(int x=0;x<resultList.size();x++)
        {
            if(row == running)
                return x;

            running = running + 1;
            int len = resultList.get(x).size();

            if((row >= running) && (row < (running + len)))
            {
                return x;
            }
            running = running + len;

        }
        return row;
    }

    /**
     * Same walk again, and rows beyond the last group also count as headers.
     */
    boolean IsHeaderCell(int row)
    {
        int running = 0;
        for(int x=0;x<resultList.size();x++)
        {
            if(row == running)
                return true;

            running = running + 1;
            int len = resultList.get(x).size();

            if((row >= running) && (row < (running + len)))
            {
                return false;
            }
            running = running + len;
        }

       return true;
    }

    /**
     * One row per header plus one per group entry, matching the walk above. Two groups of one
     * entry give four rows.
     */
    int GetNumRows()
    {
        int running = 0;
        for(int x=0;x<resultList.size();x++)
        {
            running = running + resultList.get(x).size();
        }

        running = running + headerList.size();
        return running;
    }

    @Override
    public int NumDefinesListViewItems()
    {
        int numRow = 0;

        numRow = GetNumRows();

        return numRow;
    }

    @Override
    public View DefinesListViewItemView(View inView, int pos)
    {
        View baseView = null;

        Context context = getBaseContext();

        if(IsHeaderCell(pos))
        {
            int headerIndex = GetHeaderIndex(pos);
            // it is a header

            DefinesTitleView mtView = new DefinesTitleView(context);
            mtView.SetPadding(5, 8, 5, 5);
            mtView.SetTextColor(Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR));

            String titleStr = (String) headerList.get(headerIndex);
            mtView.SetTitle(titleStr);

            mtView.SetSize(16);
            mtView.SetGravity(Gravity.LEFT);
            baseView = mtView.BuildView(context);

        }
        else
        {

            LinearLayout mLayout = new LinearLayout(context);
            mLayout.setPadding(10, 10, 10, 10);

            Button thisButton = new Button(context);

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            thisButton.setLayoutParams(llParams);

            thisButton.setGravity(Gravity.CENTER);
            // Button clicks go to onClick rather than to DefinesListViewOnItemClick.
            thisButton.setOnClickListener(this);

            DefinesTitleView mtView = new DefinesTitleView(context);
            mtView.SetSize(16);
            mtView.SetGravity(Gravity.LEFT);

            int headerIndex = GetHeaderIndex(pos);
            // The label comes from the table's current selector for this triple's field. No value
            // or an empty value shows "All"; otherwise the table turns the stored value into its
            // full name.
            String ptr =  table.GetSelectorValue((String) fieldList.get(headerIndex));
            if(ptr == null)
            {
                thisButton.setText("All");
            }
            else
            {
                if(ptr.equals(""))
                {
                    thisButton.setText("All");
                }
                else
                {
                    String tmp = table.GetFullNameFromFieldItem((String)fieldList.get(headerIndex),ptr);
                    thisButton.setText(tmp);
                }
            }
            // The field name is kept as the tag so onClick can tell which triple the button
            // belongs to.
            thisButton.setTag((String) fieldList.get(headerIndex));

            mLayout.addView(thisButton);
            baseView = mLayout;
        }
        return baseView;
    }

    @Override
    public void DefinesListViewOnItemClick(View list_view, int index) {

        Context context = getBaseContext();
        // Works for either row of a group, since GetHeaderIndex maps the header row and its entry
        // row to the same index.
        int headerIndex = GetHeaderIndex(index);

        // The tapped triple is written first, then every other triple in list order, as
        // header|field|icon segments. For type event, tapping the second of two triples gives
        // urn:norbera:all:selector:event:City|city|c.png|Price|price|p.png. SelectorActivity,
        // given such a URN, treats the first triple as the field to edit.
        String urn = "urn:norbera:all:selector:";
        urn += type[0];
        urn += ":";
        urn += (String)headerList.get(headerIndex);
        urn += "|";
        urn += (String)fieldList.get(headerIndex);
        urn += "|";
        urn += (String)iconList.get(headerIndex);
        // Loops over fieldList but also indexes headerList and iconList, relying on the three
        // lists having equal length.
        for(int x=0;x<fieldList.size();x++)
        {
            if(x != headerIndex)
            {
                urn += "|";
                urn += (String)headerList.get(x);
                urn += "|";
                urn += (String)fieldList.get(x);
                urn += "|";
                urn += (String)iconList.get(x);
            }
        }

        if(ApplicationData.EP_DEBUG)
            Log.i("SelectionsActivity","Launching on " + urn);
        NorbeRaLaunchFactory.LaunchURN(this, urn,this);
    }

    @Override
    public BaseAdapter GetListViewAdapter()
    {
        // Created on first request and reused, so notifyDataSetChanged reaches the same adapter
        // the list holds.
        if ( listViewAdapter == null )
        {
            listViewAdapter = new CustomViewAdapter( this );
        }

        return listViewAdapter;
    }

    /**
     * Posted from onResume to redraw every row.
     */
    final Runnable mRun = new Runnable()
    {
        @Override
        public void run()
        {
            GetListViewAdapter().notifyDataSetChanged();
        }
    };

    @Override
    protected boolean BeforeActivityCreated(Bundle savedInstanceState) {

        // With no extras, urn_str stays "" and is passed to initWithURN as is.
        Bundle bundle = getIntent().getExtras();
        String urn_str = "";
        if (bundle != null)
        {
            urn_str = bundle.getString("url");
        }

        if(initWithURN(urn_str))
        {

        }

        // Returns true whatever initWithURN reported.
        return true;
    }

    @Override
    protected boolean BuildActivityAfterViewsCreated()
    {
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Refreshing on resume lets the button labels pick up selector values that changed while
        // another screen was on top.
        runOnUiThread(mRun);
    }

    @Override
    public void CallDidYouKnow(Context ctx, int index) {

    }

    @Override
    protected boolean HasHandler() {
        return true;
    }

    @Override
    protected DefinesView SetHandler(DefinesView inView) {
        Context context = getBaseContext();
        DefinesView definesView = null;

        DefinesLinearView verLayout = new DefinesLinearView(context,false);

        DefinesButtonHeaderView mHeaderView = new DefinesButtonHeaderView(context,this);
        // Capitalises the first letter of the type, so event gives "Event Filter".
        String tmp = type[0].substring(0,1).toUpperCase() + type[0].substring(1);
        mHeaderView.SetText(tmp + " Filter");
        ArrayList<String> imgArray = new ArrayList<String>();
        ArrayList<String> tagArray = new ArrayList<String>();
        imgArray.add("button_gray");
        // The tags "Clear" and "Done" are what onClick compares view.getTag() against.
        tagArray.add("Clear");

        imgArray.add("button_gray");
        tagArray.add("Done");
        mHeaderView.SetImageArray(imgArray,tagArray);
        verLayout.AddDefinesView(mHeaderView,context);

        DefinesIconWithTitleAndSub mLogoText = new DefinesIconWithTitleAndSub(this);

        mLogoText.SetIcon("images/button_filter@2x.png");
        mLogoText.SetTitle("Filter");
        mLogoText.SetSubTitle("Select your search criteria to filter the results");
        mLogoText.SetBackgroundColor(ApplicationData.Get(context).BANNER_COLOR);

        verLayout.AddDefinesView(mLogoText,this);

        // inView is cast to DefinesListView, and this activity becomes its handler for row count,
        // row views and row clicks.
        definesListView = (DefinesListView) inView;
        definesListView.SetHandler(this);
        definesListView.SetSeparator(false);

        verLayout.AddDefinesView(definesListView, this);
        definesView = verLayout;

        return definesView;
    }

    @Override
    public void onClick(View view)
    {

        // find index
        Context context = getBaseContext();
        int index = 0;
        boolean ok = false;
        // Row buttons carry a field name as their tag, so a match here means a row button was
        // tapped.
        for(int x=0;x<fieldList.size();x++)
        {
            if(((String) fieldList.get(x)).equals(view.getTag()))
            {
                index = x;
                ok = true;
                break;
            }
        }

        if(ok)
        {
            // index*2 is the header row of triple index because every group spans two rows. For
            // index 1 that is row 2, which GetHeaderIndex maps back to 1.
            DefinesListViewOnItemClick(null,index*2);
        }
        else if (view.getTag().equals("Done"))
        {
            finish();
        }
        else if(view.getTag().equals("Clear"))
        {
            if(table.SelectorsEmpty() == false)
            {
                // Stored settings are removed for every selector on the table. The count is read
                // before any selector is cleared, so it still includes them all.
                int len = table.GetNumSelectors();
                for(int x=0;x<len;x++)
                {
                    ApplicationData.Get(context).RemoveSetting(table.GetSelectorFieldName(x),context);
                }

                // Only the selectors for fields named in the triples are then cleared on the
                // table.
                for(int x=0;x<fieldList.size();x++)
                {
                    table.ClearSelector(fieldList.get(x));
                }
                // Redraws so the cleared fields' buttons fall back to "All".
                GetListViewAdapter().notifyDataSetChanged();
            }
        }
    }
}
