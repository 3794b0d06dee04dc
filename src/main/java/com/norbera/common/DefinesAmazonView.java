/*
 * Media cell with the Amazon cell background whose icon image is loaded from a URL built from an
 * ISBN.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesAmazonView extends DefinesStandardMediaView {
	public DefinesAmazonView(Context context) {
		super(context);
	}
	protected String GetCellBackground() {
		return "bg_cell_amazon";
	}

	/**
	 * The URL is domain, then the image define, then the ISBN, joined without separators.
	 */
	public void SetISBN(Context context,String ISBN)
	{
		String Base = ApplicationData.Get(context).GetDomain(context);
		Base += ApplicationData.GetDefine(context, "EP_AMAZON_BOOK_IMAGE_GEN_URL");
		Base += ISBN;
		SetIconImage(Base);
	}

}
