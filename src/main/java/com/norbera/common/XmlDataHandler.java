/*
 * Callbacks that report an XML data update as finished, with a Context, or as failed.
 */
package com.norbera.common;

import android.content.Context;

public interface XmlDataHandler
{
  public void XmlDataUpdate(Context xcontext);
  public void XmlDataUpdateFailed();
}
