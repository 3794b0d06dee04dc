/*
 * Renders one MECard as a contact card and can refresh such a view in place for another card.
 * BuildView stacks a card image under a column of rows. The rows are the organization with edit
 * and delete image buttons, then the name, title, phone, email and URL, each field view carrying a
 * fixed tag. UpdateView later finds those views by the same tags and rewrites their text and the
 * button ids, so it only works on a view made by BuildView. One click listener serves both buttons
 * and the title, phone, email and URL texts, which are told apart by tag.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefinesContactCardView extends DefinesView {
	View.OnClickListener handler = null;
	MECard meCard;
	/**
	 * Card position, written into the edit and delete button ids so the listener can tell which
	 * card was tapped.
	 */
	int index;
	/**
	 * When false, BuildView hides the delete button.
	 */
	boolean bDelete = true;
	
	public DefinesContactCardView(Activity activity,MECard card, int index,boolean bDelete,View.OnClickListener listener) {
		super(activity);
		// activity is an inherited field; BuildView reads the window manager through it, so it
		// must be set here.
		this.activity = activity;
		meCard = card;
		this.index = index;
		handler = listener;
		this.bDelete = bDelete;
	}
	
	/**
	 * Refreshes a view built by BuildView with another card's data and returns the same view. The
	 * view must hold ImageButtons tagged "delete" and "edit" and TextViews tagged name, title,
	 * org, phone, email and url, or the lookups fail. The image and layout are left as they are.
	 */
	static public View UpdateView(Context context,View view,MECard meCard,int index)
	{
		// A null or empty field sets its text to "", so no text from the previous card stays
		// behind; the name shows only when first and last are both non-empty, so "Ann" with an
		// empty last name shows nothing.
		String first = meCard.GetFirstName();
		String last = meCard.GetLastName();
		String title = meCard.GetTitle();
		String org = meCard.GetOrg();
		String phone = meCard.GetPhone();
		String email = meCard.GetEmail();
		String url = meCard.GetURL();
		meCard.GetNote();
		ImageButton deleteBtn = (ImageButton)view.findViewWithTag("delete");
		ImageButton editBtn = (ImageButton)view.findViewWithTag("edit");
		TextView nameText = (TextView) view.findViewWithTag("name");
		TextView titleText = (TextView) view.findViewWithTag("title");
		TextView orgText = (TextView) view.findViewWithTag("org");
		TextView phoneText = (TextView) view.findViewWithTag("phone");
		TextView emailText = (TextView) view.findViewWithTag("email");
		TextView urlText = (TextView) view.findViewWithTag("url");
				
		// Both buttons take the new index as id, so clicks report the right card after the view is
		// refreshed.
		deleteBtn.setId(index);
		editBtn.setId(index);
		//Set Name
		if(first != null && !first.equals("") && last != null && !last.equals(""))
			nameText.setText(first + " " + last);
		else
			nameText.setText("");
		
		//Set Org
		if(org!=null && !org.equals(""))
			orgText.setText(org);
		else
			orgText.setText("");
		
		//Set Title
		if(title != null && !title.equals(""))
    		titleText.setText(title);
		else	
			titleText.setText("");
		
		//Set Phone
		if(phone != null && !phone.equals(""))
			phoneText.setText(phone);
		else	
			phoneText.setText("");

		//Set Email
		if(email != null && !email.equals(""))
			emailText.setText(email);
		else	
			emailText.setText("");
		
		//Set URL
		if(url != null && !url.equals(""))
			urlText.setText(url);
		else	
			urlText.setText("");
		
		return view;
	}

	
	public View BuildView(Context context) {
		
		// As in UpdateView, the name check below tests for null, so a null first or last name
		// leaves the name empty.
		String first = meCard.GetFirstName();
		String last = meCard.GetLastName();
		String title = meCard.GetTitle();
		String org = meCard.GetOrg();
		String phone = meCard.GetPhone();
		String email = meCard.GetEmail();
		String url = meCard.GetURL();
		meCard.GetNote();
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getWidth();
		display.getHeight();
		
        // Outer white column with 10 px padding on each side that wraps the card.
        LinearLayout verLayout = new LinearLayout(context);
        verLayout.setOrientation(LinearLayout.VERTICAL);
        verLayout.setGravity(Gravity.LEFT);
        verLayout.setBackgroundColor(0xFFFFFFFF);
        verLayout.setPadding(10, 10, 10, 10);
        
        RelativeLayout relLayout = new RelativeLayout(context);
        // Fixed width of 320 px; height follows the content.
        relLayout.setLayoutParams(new ViewGroup.LayoutParams(320,LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // The card image is added first, so the text column added to relLayout later is drawn over
        // it, both placed at the top-left.
        android.widget.ImageView iv = new android.widget.ImageView(context);
        iv.setBackgroundColor(0);
        iv.setTag("card");
        iv.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        // Loaded by path from the asset images; UpdateView never looks up its "card" tag.
        Bitmap bmp = ApplicationData.GetBitmapFromAssetImages("images/contact_card", context);
        iv.setImageBitmap(bmp);
        relLayout.addView(iv);       
        
        LinearLayout cardLayout = new LinearLayout(context);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        
        LinearLayout orgLayout = new LinearLayout(context);
        orgLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        orgLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView orgText = new TextView(context);
        orgText.setTag("org");
        // A fixed 220 px, one line with an end ellipsis: a long organization name is cut rather
        // than pushing out the two 40x40 buttons, since 220 + 40 + 40 = 300 of the 320 px row.
        orgText.setMaxWidth(220);
        orgText.setMinimumWidth(220);
        orgText.setLayoutParams(new LinearLayout.LayoutParams(220,LinearLayout.LayoutParams.WRAP_CONTENT));
        orgText.setText("");
        orgText.setLines(1);
		orgText.setEllipsize(TextUtils.TruncateAt.END);
		orgText.setBackgroundColor(0);
        // The organization size is in sp, while name, title, phone, email and URL use raw px (16
        // and 13).
        orgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        orgText.setTypeface(Typeface.SERIF);
        orgText.setPadding(15, 0, 25, 0);
        orgText.setTextColor(0xFFFFFFFF);
        if(org!=null && !org.equals(""))
        {
        	orgText.setText(org);
        }
        else
    		orgText.setText("");
        
        orgLayout.addView(orgText);
        
        ImageButton ibEdit = new ImageButton(context);
        ibEdit.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ibEdit.setBackgroundColor(0);
        ibEdit.setPadding(10, 0, 10, 0);
        ibEdit.setTag("edit");
        // The edit and delete buttons share this id, so the listener must check the tag as well to
        // tell edit from delete.
        ibEdit.setId(index);
        ibEdit.setOnClickListener(handler);
        ibEdit.setLayoutParams(new LinearLayout.LayoutParams(40,40));
        bmp = ApplicationData.GetBitmapFromAssetImages("images/edit", context);
        ibEdit.setImageBitmap(bmp);
        orgLayout.addView(ibEdit);
        
        ImageButton ibDelete = new ImageButton(context);
        ibDelete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ibDelete.setPadding(10, 0, 10, 0);
        ibDelete.setBackgroundColor(0);
        ibDelete.setTag("delete");
        ibDelete.setId(index);
        ibDelete.setOnClickListener(handler);
        ibDelete.setLayoutParams(new LinearLayout.LayoutParams(40,40));
        bmp = ApplicationData.GetBitmapFromAssetImages("images/delete", context);
        ibDelete.setImageBitmap(bmp);
        orgLayout.addView(ibDelete);
        // GONE rather than INVISIBLE, so the hidden delete button takes no space in the row.
        if(!bDelete)
        	ibDelete.setVisibility(View.GONE);
        
        cardLayout.addView(orgLayout);
        
        LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setGravity(Gravity.RIGHT);
        nameLayout.setLayoutParams(new ViewGroup.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // Name, title, phone and email rows align right through their row's gravity; the name has
        // no click listener.
        TextView nameText = new TextView(context);
        nameText.setTag("name");
    	nameText.setBackgroundColor(0);
		nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
        nameText.setPadding(20, 0, 40, 0);
        nameText.setTypeface(Typeface.SERIF,1);
		nameText.setTextColor(0xFF000000);
		//Set Name
		if(first != null && !first.equals("") && last != null && !last.equals(""))
		{
			nameText.setText(first + " " + last);
		}
		else
    		nameText.setText("");
		nameLayout.addView(nameText);
		
		cardLayout.addView(nameLayout);        
        
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        titleLayout.setGravity(Gravity.RIGHT);
        
        TextView titleEdit = new TextView(context);
        titleEdit.setTag("title");
		titleEdit.setText("");
		titleEdit.setEllipsize(TextUtils.TruncateAt.END);
        // Title, phone, email and URL share the card's listener and are told apart by their tags.
        titleEdit.setOnClickListener(handler);
        titleEdit.setBackgroundColor(0);
		titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13);
		titleEdit.setTypeface(Typeface.SERIF,Typeface.BOLD_ITALIC);
		titleEdit.setPadding(20, 0, 40, 0);
		titleEdit.setTextColor(0xFF000000);
		
        if(title != null && !title.equals("")) //Set Title
        {
        	titleEdit.setText(title);
           	
        }else{
        	titleEdit.setText("");
        }
		titleLayout.addView(titleEdit);
        
		cardLayout.addView(titleLayout);          
        
        LinearLayout phoneLayout = new LinearLayout(context);
        phoneLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        phoneLayout.setGravity(Gravity.RIGHT);
        
        TextView phoneText = new TextView(context);
        phoneText.setTag("phone");
        phoneText.setText("");
        phoneText.setOnClickListener(handler);
		phoneText.setBackgroundColor(0);
		phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13);
		phoneText.setTypeface(Typeface.SERIF,Typeface.BOLD);
		phoneText.setPadding(20, 3, 40, 0);
        		
		
		if(phone != null && !phone.equals(""))
        {
			phoneText.setText(phone);
        }
        else
    		phoneText.setText("");
		
		phoneLayout.addView(phoneText);
		
		cardLayout.addView(phoneLayout);
		
        LinearLayout emailLayout = new LinearLayout(context);
        emailLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        emailLayout.setGravity(Gravity.RIGHT);

        //Set Email
		TextView emailText = new TextView(context);
        emailText.setTag("email");
        emailText.setText("");
        emailText.setOnClickListener(handler);
		emailText.setBackgroundColor(0);
		emailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13);
		emailText.setTypeface(Typeface.SERIF,Typeface.NORMAL);
		emailText.setPadding(20, 3, 40, 0);
		// Email and URL are drawn in opaque blue; phone sets no color and keeps the TextView
		// default.
		emailText.setTextColor(0xFF0000FF);
        if(email != null && !email.equals(""))
        	emailText.setText(email);
        else
    		emailText.setText("");
		emailLayout.addView(emailText);
		
		cardLayout.addView(emailLayout);
		
        LinearLayout urlLayout = new LinearLayout(context);
        urlLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        // The URL row centers its text, unlike the right-aligned rows above it.
        urlLayout.setGravity(Gravity.CENTER);
        
        TextView urlText = new TextView(context);
        urlText.setTag("url");
        urlText.setText("");
        urlText.setEllipsize(TextUtils.TruncateAt.END);
        urlText.setOnClickListener(handler);
		urlText.setBackgroundColor(0);
		urlText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13);
		urlText.setTypeface(Typeface.SERIF,Typeface.ITALIC);
		urlText.setPadding(20, 3, 40, 0);
		urlText.setTextColor(0xFF0000FF);
		if(url != null && !url.equals(""))
			urlText.setText(url);
		else
    		urlText.setText("");
		urlLayout.addView(urlText);
			
		cardLayout.addView(urlLayout);
		
		// Added after the image, so the text rows sit on top of the card background.
		relLayout.addView(cardLayout);
		
		verLayout.addView(relLayout);
	
		// Returns the outer column, which UpdateView can later refresh for another card.
		return verLayout;
	}
}
