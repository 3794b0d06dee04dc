/*
 * Callback that supplies the single view a basic view shows.
 */
package com.norbera.common;

import android.view.View;

public interface DefinesBasicViewHandler{
	View DefinesBasicViewItemView();
}
