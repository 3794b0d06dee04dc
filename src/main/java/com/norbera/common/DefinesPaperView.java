/*
 * Standard media view under a separate type; it adds no behavior.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesPaperView extends DefinesStandardMediaView 
{

public DefinesPaperView(Context context) {
	super(context);
}

}
