/*
 * Media cell with the book background. Its icon URL is the domain, then the Amazon image define,
 * then the ISBN, joined in that order.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesBookView extends DefinesStandardMediaView {
	public DefinesBookView(Context context) {
		super(context);
	}
	protected String GetCellBackground() {
		return "bg_cell_book";
	}

	public void SetISBN(Context context,String ISBN)
	{
		String Base = ApplicationData.Get(context).GetDomain(context);
		Base += ApplicationData.GetDefine(context, "EP_AMAZON_BOOK_IMAGE_GEN_URL");
		Base += ISBN;
		SetIconImage(Base);
	}

}
