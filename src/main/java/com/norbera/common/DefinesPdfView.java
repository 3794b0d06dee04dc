/*
 * Standard media view under a separate type; it adds no behavior.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesPdfView extends DefinesStandardMediaView 
{

public DefinesPdfView(Context context) {
	super(context);
}

}
