/*
 * Shows the user's own contact as a QR code in a portrait-only screen: a banner at the top, the
 * code in the middle and a contact card below. The stored MECARD string is encoded with ZXing into
 * a square bitmap as wide as the display. The code is drawn only when the profile returns exactly
 * one own-contact record that decodes as a MECARD. The card is built from the same MECard object
 * either way.
 */
package com.norbera.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class QRSendActivity extends NorbeRaActivity implements
	DefinesBasicViewHandler,
	NorbeRaLaunchFactoryHandler
{
    private ImageView qrImageView = null;
    DefinesBasicView definesBasicView = null;
    private NorbeRaElement contactElem;

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) { 
        // force activity layout to be portrait
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        return true; 
    }
	
	/**
	 * Encodes the text as UTF-8 into a QR BitMatrix and turns it into ARGB pixels, black for set
	 * modules and white otherwise. The matrix's own width and height are used rather than the
	 * requested ones, so the array matches what the writer returned. Pixels are stored row by row,
	 * so (x=5, y=2) in a 300-wide matrix lands at index 605.
	 */
	static Bitmap CreateQRCodeBitmapFromString(final String contents, int width, int height) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>(2);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = writer.encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
        int resultWidth = result.getWidth();
        int resultHeight = result.getHeight();
        int black = 0xFF000000;
        int white = 0xFFFFFFFF;
        int pixels[] = new int[resultWidth * resultHeight];

        for (int y = 0; y < resultHeight; y++) {
            int offset = y * resultWidth;

            for (int x = 0; x < resultWidth; x++) {
                pixels[offset + x] = result.get(x, y) ? black : white;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pixels, 0, resultWidth, 0, 0, resultWidth, resultHeight);

        return bitmap;
    }

	@Override
	public void onClick(View view) { }
	
	@Override
	protected boolean BuildActivityAfterViewsCreated() { return true; }
	
	@Override
	public void CallDidYouKnow(Context context, int classID) { 
		NorbeRaBaseMain2.DidYouKnow(context, 
				"mapDidYouKnow", 
				"Did you know?  You can zoom out/in by long-presing then moving up or down.");
	}
	
	@Override
	public View DefinesBasicViewItemView() {
		Context context = getBaseContext();
		LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.LEFT);

        LinearLayout bannerLinearLayout = new LinearLayout(context);
        bannerLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        bannerLinearLayout.setGravity(Gravity.LEFT);

		ImageView bannerImageView = new ImageView(context);
		DisplayMetrics displayMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		AdjustAndSetBannerImage(context, displayMetrics, bannerImageView,
                bannerLinearLayout);
        bannerLinearLayout.addView(bannerImageView);
        linearLayout.addView(bannerLinearLayout);

        // Relative view holding the QR image
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // A weight of 1.0 lets the QR area take the vertical space left between the banner and the
        // card.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

        qrImageView = new ImageView(context);
        qrImageView.setBackgroundColor(0);

        if (ApplicationData.EP_DEBUG) Log.i("QRActivity", "send");

        Bitmap bm = null;
        Display display = getWindowManager().getDefaultDisplay();
        // The same width is passed for both sides below, giving a square code that spans the
        // screen width.
        int width = display.getWidth();
        display.getHeight();
        MECard mecard = new MECard();

        ArrayList<Map<String,String>> contactMapList = new ArrayList<Map<String,String>>();
        UserProfile userProfile = ApplicationData.GetUserProfile();

        // With no stored record, several records or an undecodable one, bm stays null and the
        // image view is left empty.
        if (userProfile.GetMyContactInfo(this, contactMapList) == 1) {
            if (mecard.Decode(contactMapList.get(0).get("val"))) {
                try {

                    if (ApplicationData.EP_DEBUG) Log.i("QRActivity", "Sending: " + contactMapList.get(0).get("val"));

                    // Encoding failures are logged and leave bm null, so the screen still builds
                    // without a code.
                    bm = CreateQRCodeBitmapFromString(contactMapList.get(0).get("val"), width, width);
                }
                catch( WriterException x) { 
                    Log.e("QRActivity", "WriterException: " + x.getLocalizedMessage() );
                }
                catch( Exception e) {
                    Log.e("QRActivity", "Exception: " + e.getLocalizedMessage());
                }
            }
        }

        if (bm != null) {
            qrImageView.setVisibility(View.VISIBLE);
            qrImageView.setImageBitmap(bm);
        }

        relativeLayout.addView(qrImageView);

        linearLayout.addView(relativeLayout);

        DefinesContactCardView card = null;
        card = new DefinesContactCardView(this, mecard, 0, false, this);

        View v = card.BuildView(context);
        linearLayout.addView(v);

		return linearLayout;
	}
	
	@Override
	protected boolean HasHandler() { return true; }
	
	@Override
	protected DefinesView SetHandler(DefinesView dv) {
		// The cast assumes the base class passes a DefinesBasicView. Any other view type throws
		// ClassCastException.
		definesBasicView = (DefinesBasicView)dv;
		definesBasicView.SetHandler(this);
		return dv;
	}
}
