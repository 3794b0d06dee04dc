/*
 * A history list limited to liked and noted items, with its own title and an email button in the
 * header. For each table it asks the user profile for distinct ids of those two kinds, ordered by
 * timestamp.
 */
package com.norbera.common;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public class FavoritesActivity extends HistoryActivity {

	@Override
	protected String GetTitle() {
		
		String titleName = ApplicationData.GetLayoutTitle(this,"Favorites");				
		// Falls back to "Favorites" when the layout gives no title.
		if (titleName.equals(""))
			titleName = "Favorites";
		
		return(titleName);
	}
	
	@Override
	protected void GetCompleteList() {
		UserProfile up = ApplicationData.GetUserProfile();
		ArrayList<String> typeList = new ArrayList<String>();
		typeList.add("like");
		typeList.add("note");
		
		// idListList and tsListList are indexed in step with tableList, so entry i of each belongs
		// to the same table.
		for (int i = 0; i < this.tableList.size(); i += 1) {
			up.GetDistinctFieldArrayFromTypesOrderedByTs(
				tableList.get(i), 
				typeList, 
				idListList.get(i), 
				tsListList.get(i)
			);
		}
	}
	
	@Override
    public void SetFilterButton() {
    	resultsHeaderView.SetButtonImg(this,"email","menuab_compose_xml",DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
    }

    @Override
    public boolean ActionBarHidden() {
    	return(true);
    }
    
    @Override
    public void onClick(View v) {
	    // Views tagged "email" open the notes email screen; all other clicks keep
	    // HistoryActivity's handling.
	    if (v.getTag().equals("email"))
	    	SendEmail();
	    else
		    super.onClick(v);
    }
 
    private void SendEmail() {
		// Launch the e-mail notes activity
    	final Intent intent = NorbeRaLaunchFactory.CreateIntent(this, "urn:norbera:all:emailnotes::");
        startActivityForResult(intent, 0);
    }

	@Override
	public boolean ShowPopoverHint() {
    	return false;
	}
}
