package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;

import org.w3c.dom.Element;

public class XmlTestListViewActivity extends NorbeRaActivity implements DefinesListViewHandler,
	ImageReceivedCallback, NorbeRaLaunchFactoryHandler, View.OnClickListener
{
  String uid = "";
  DownloadLibrary imageLib = null;
  
  /**
  $ Here are some views that do most of the hard work for you.  A complex list
  $ view is made from simpler views.
  */ 
  protected DefinesListView definesListView = null;
  /* Here are all of the fixed views that this activity has. */
  private BaseAdapter listViewAdapter = null;
  DefinesAdView adView = null;
  DefinesStandardMediaView titleView = null;
  DefinesTimeLocCellView locationView = null;
  DefinesSpeakerView speakerView = null;
  DefinesHandoutView handoutView = null;
  DefinesDescriptionView descriptionView = null;
  
  SpeakersXml speakersXml = null;
  
  Button butAdd = null;
  Button butChange = null;
  Button butRemove = null;
  Button butDelete = null;
  
  NorbeRaXml testXml = null;
  int numItems = 0;
  
  @Override
  protected boolean BeforeActivityCreated( Bundle savedInstanceState )
  {
    Context appcontext = getBaseContext();
    // The rows are the <item date time/> elements of <test> in test.xml, saved in the app's folder
    testXml = new NorbeRaXml(ApplicationData.GetLocalPath(appcontext, "test.xml"), "test", "item") {};
    FileInputStream fis = ApplicationData.OpenFileInput(appcontext, "test.xml");
    if (fis != null)
    {
      testXml.parseXmlFile(fis, true);
      try
      {
      fis.close();
      }
      catch(IOException e)
      {
        
      }
    }
    else
    {
      // Until its first save, the list starts from the shipped test.xml
      try
      {
        testXml.parseXmlFile(getAssets().open("data/test.xml"), true);
      }
      catch(IOException e)
      {
      }
    }
    return true;
  }

  @Override
  protected boolean BuildActivityAfterViewsCreated()
  {   
    return true;
  }

  @Override
  protected boolean HasHandler()
  {
    return true;
  }

  @Override
  protected DefinesView SetHandler(DefinesView defview)
  {
    definesListView = (DefinesListView) defview;
    ((DefinesListView)defview).SetHandler(this);
    return defview;
  }

  @Override
  public View DefinesListViewItemView(View packedView, int position)     
  { 
    Context appcontext = getBaseContext();
    
    LinearLayout linLayout = new LinearLayout(appcontext);
    linLayout.setOrientation(LinearLayout.HORIZONTAL);
    
    // The list shows one extra row past the XML items (see NumDefinesListViewItems); that last row
    // holds the Add and Del buttons, every other row holds Cha and Rem.
    if (position == numItems-1)
    {
      // Only the most recently built button of each kind is kept in its field, and onClick matches
      // Add and Del by identity against these fields.
      butAdd = new Button(appcontext);
      butAdd.setOnClickListener(this);
      butAdd.setText("Add");
      // The row position is stored as the view id so onClick can tell which XML item a button
      // belongs to.
      butAdd.setId(position);
      linLayout.addView(butAdd);
    }
    
    if (position != numItems-1 )
    {
      butChange = new Button(appcontext);
      butChange.setText("Cha");
      butChange.setOnClickListener(this);
      butChange.setId(position);
      linLayout.addView(butChange);
    }
    
    // The extra last row has no XML item behind it, so date and time are shown only for positions
    // below the item count.
    if (position < testXml.GetNumSubItems(0))
    {
      NorbeRaElement et = testXml.GetElement(0,position);
      if (et != null)
      {
        TextView date = new TextView(appcontext);
        date.setText(et.GetAttribute("date"));
        
        TextView time = new TextView(appcontext);
        time.setText(et.GetAttribute("time"));
        
        linLayout.addView(date);
        linLayout.addView(time);
      }
    }
    
    if (position != numItems-1 )
    {
      butRemove = new Button(appcontext);
      butRemove.setText("Rem");
      butRemove.setOnClickListener(this);
      butRemove.setId(position);
      linLayout.addView(butRemove);
    }
    
    if (position == numItems-1)
    {
      butDelete = new Button(appcontext);
      butDelete.setOnClickListener(this);
      butDelete.setText("Del");
      butDelete.setId(position);
      linLayout.addView(butDelete);
    }
    
    return linLayout;
  }

  /**
   * The adapter is built once on first request and reused, so onClick can call
   * notifyDataSetChanged on the same instance.
   */
  public BaseAdapter GetListViewAdapter() 
  {
    if (listViewAdapter == null)
    listViewAdapter = new CustomViewAdapter(this);
    return listViewAdapter;
  }

  public void DefinesListViewOnItemClick( View packedView, int position)  
  {
  }

  @Override
  public void CallDidYouKnow(Context appcontext, int messageCode) 
  {
  }
  
  /**
   $ Call back from the Library for tasks to call after an image has been downloaded.
   */
  public void onImageReceived(ImageDisplayer id )
  {
    runOnUiThread(id);
  }
  
  @Override
  public int NumDefinesListViewItems() 
  {
    // Recomputed on every count request and one added for the Add/Del row, so a file with 3 items
    // gives 4 rows and numItems stays current for the row builder.
    numItems = testXml.GetNumSubItems(0);
    numItems++;
    
    return numItems;
  }
  
  @Override
  public void onClick(View v) 
  {
    Context appcontext = getBaseContext();  
    int index = v.getId();
    
    // Add and Del are told apart by reference against the last created instance of each kind; Cha
    // and Rem, which appear on many rows, are told apart by their text.
    if (v == butAdd)
    {
      Element em = testXml.CreateElement("item");
      em.setAttribute("date",EPUtility.GetCurrentDate(appcontext));
      
      // Hour and minute come from the minutes-of-day count, for example 754 minutes gives 12 and
      // 34; values are not zero-padded, so the result reads as 12:34:5 and not 12:34:05.
      int hour=EPUtility.GetCurrentMinutes(appcontext)/60;
      int min = EPUtility.GetCurrentMinutes(appcontext)%60;
      int sec = EPUtility.GetCurrentSeconds(appcontext)%60;
      
      em.setAttribute("time", String.valueOf(hour)+":"+
          String.valueOf(min)+":"+String.valueOf(sec));
      
      // The file is saved and the list refreshed after each change so the rows are rebuilt from
      // the updated document.
      testXml.InsertElement(em);
      testXml.Save();
      
      listViewAdapter.notifyDataSetChanged();
      
      return;
    }
    if ("Cha".equals(((Button) v).getText().toString()))
    {
      Element em = testXml.GetElement(0,index).elem;
      em.setAttribute("date",EPUtility.GetCurrentDate(appcontext));
      
      int hour=EPUtility.GetCurrentMinutes(appcontext)/60;
      int min = EPUtility.GetCurrentMinutes(appcontext)%60;
      int sec = EPUtility.GetCurrentSeconds(appcontext)%60;
      
      em.setAttribute("time", String.valueOf(hour)+":"+
          String.valueOf(min)+":"+String.valueOf(sec));
      
      testXml.Save();
      
      listViewAdapter.notifyDataSetChanged();
      return;
    }
    if (v == butDelete)
    {
      if (index == 0)
        return;
      Element oldEm = testXml.GetElement(0,index-1).elem;
      Element em = (Element) oldEm.getParentNode();
      em.removeChild(oldEm);
      testXml.Save();
      
      listViewAdapter.notifyDataSetChanged();
      return;
    }
    if ("Rem".equals(((Button) v).getText().toString()))
    {
      // The count is read once before the loop, so the loop runs a fixed number of times while
      // children are being removed.
      int num = testXml.GetNumSubItems(0);
      for (int idx = 0; idx < num; idx++)
      {
        Element oldEm = testXml.GetElement(0,0).elem;
        Element em = (Element) oldEm.getParentNode();
        em.removeChild(oldEm);
      }
      testXml.Save();
      
      listViewAdapter.notifyDataSetChanged();
      return;
    }
  }
 
}
