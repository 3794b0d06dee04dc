/*
 * Supplies a single "Email Notes" entry to a now feed and answers only date-time queries.
 * GetNumItems reports the entry only while the user profile has no "emailnotes" view recorded and
 * the EP_STOP_DATE define equals today's date. Selecting the entry records a view in the user
 * profile and launches the favorites URN; the row itself is built by the NowActivity overload of
 * GetView.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmailFeed extends NowFeedClass implements NowFeedInterface, NorbeRaLaunchFactoryHandler
{

  EmailFeed(Activity act, NowFeedHandler handler)
  {
    super(act, handler);

  }

  public void Resume()
  {
    super.Resume();
  }

  public void Pause()
  {
    super.Pause();
  }

  protected void TimerUpdate()
  {
  }

  public boolean RespondsToQueryType(NowFeedQueryType queryType)
  {
    if (queryType == NowFeedQueryType.NowFeedQueryDateTime)
    {
      return true;
    }

    return false;
  }

  /**
   * This overload supplies no view; the row comes from the NowActivity overload.
   */
  public View GetView(Context context)
  {
    return null;
  }

  public void setHandler(NowFeedHandler handler)
  {
    nowFeedHandler = handler;
  }

  public int GetNumItems()
  {

    // Plain string equality, so EP_STOP_DATE must match exactly the format GetCurrentDate2
    // returns. If either test fails the entry is hidden and 0 is returned.
    if ((!UserProfileHelper.HasBeenViewed(ApplicationData.GetUserProfile(), "emailnotes", "")) &&
        (ApplicationData.GetDefine(activity, "EP_STOP_DATE").equals(EPUtility.GetCurrentDate2(activity))))
    {
      return 1;
    }

    return 0;
  }

  public void Selected(Activity activity, Context context, int indx, String id)
  {
    // Records the view before launching the favorites URN with this object as the launch handler.
    UserProfileHelper.IncrementViewed(ApplicationData.GetUserProfile(), "privt", "emailnotes", "");

    NorbeRaLaunchFactory.LaunchURN(activity, "urn:norbera:all:favorites::", this);

  }

  /**
   * Builds a centered horizontal row (LinearLayout's default orientation) with id 1000: a 40 dp
   * email icon with 5 dp padding, then black text sized at 28 raw pixels, which does not scale
   * with screen density.
   */
  public View GetView(NowActivity nowActivity, Context context, int indx, String id)
  {
    LinearLayout horLayout = new LinearLayout(context);
    horLayout.setId(1000);
    horLayout.setGravity(Gravity.CENTER);
    
    int l = EPUtility.DP(5);
    
    // create mini image
    ImageView imgview = new ImageView(context);
    imgview.setPadding(l, l, l, l);
    imgview.setLayoutParams(new ViewGroup.LayoutParams(EPUtility.DP(40), EPUtility.DP(40)));
    Bitmap bmp;

    bmp = ApplicationData.GetBitmapFromAssetImages("images/mini_email", context);
    imgview.setImageBitmap(bmp);
    horLayout.addView(imgview);

    // create text view
    TextView tv = new TextView(context);
    tv.setPadding(l, l, l, l);
    tv.setBackgroundColor(Color.TRANSPARENT);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28.0f);
    tv.setTextColor(Color.BLACK);
    tv.setText("Email Notes");
    horLayout.addView(tv);
    return horLayout;
  }

  public void SetSearchTerm(String term)
  {
  }
}
