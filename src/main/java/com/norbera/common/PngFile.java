/*
 * Manifest image item that decodes the stream from OpenInputStream into a Bitmap or a Drawable.
 * Both getters return null and log the item's name when no stream opens.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;

public class PngFile extends ManifestItem
{

    /**
     * Name-only item; the base class receives null as the URL.
     */
    public PngFile(String _name)
    {
        super(null, _name);
    }
    
    public PngFile(String _url, String _name)
    {
        super(_url, _name);
    }

    public Bitmap GetBitmap(Context context)
    {
        //open stream for file as a resource
        InputStream inputStream = OpenInputStream(context);

        // decodeStream itself returns null when the data cannot be decoded, so callers must check
        // for null either way.
        if(inputStream != null)
            return BitmapFactory.decodeStream(inputStream);

        Log.e("PngFile", "InputStream Invalid for: " + GetName());

        return null;
    }

    public Drawable GetDrawable(Context context)
    {
        //open stream for file as a resource
        InputStream inputStream = OpenInputStream(context);

        // The item's name is passed as the Drawable's source name.
        if(inputStream != null)
            return Drawable.createFromStream(inputStream, GetName());

        Log.e("PngFile", "InputStream Invalid for: " + GetName());

        return null;
    }

    /**
     * Always returns false and opens nothing; images are read on demand through the getters.
     */
    @Override
    public boolean OpenFile(Context context)
    {
        //nothing to do
        return false;
    }
}
