/*
 * Wraps an activity element from the XML. When the element has children, the first child's tag
 * name asks NorbeRaViewFactory for a DefinesView, and an error is logged if none is created.
 * Otherwise definesView stays null.
 */
package com.norbera.common;

import android.app.Activity;
import android.util.Log;

public class DefinesActivity extends NorbeRaXml {
	
	DefinesView definesView = null;

	public DefinesActivity(NorbeRaElement elem, Activity activity) {
		super(elem);
		
        // Only the first child element is used; any further children are ignored here.
        if (GetNumSubItems(0)>0) {
        	String name = GetElement(0).GetTagName();
        	definesView = NorbeRaViewFactory.CreateDefinesView(activity, name);
    		if (definesView == null) {
    			Log.e("DefinesActivity", "Unable to create definesView");
    		}
        }
        else {
    		if (ApplicationData.EP_DEBUG) {
    			Log.i("DefinesActivity", "No DefinesView associated with this Activity");
    		}
        	
        }
	}
	
	@Override
	public String GetName() {
		return elem.getAttribute("name");
	}
	
	public DefinesView GetDefinesView() {
		return definesView;
	}		

}
