/*
 * Parses an OPF XML document with a SAX reader and a ParseOpfHandler, then exposes the resulting
 * ParsedOpfDataSet. The URL constructor parses a remote stream but keeps only the item-ref count.
 * Parse reads a local file and keeps the whole data set for the title, chapter and image getters.
 * Both routes install the same entity resolver before parsing, and both log any exception instead
 * of throwing it.
 */
package com.norbera.common;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ParseOpf
{

    //resolves every external entity to empty content so none is fetched
    private static final EntityResolver noExternalEntities = new EntityResolver()
    {
        public InputSource resolveEntity(String publicId, String systemId)
        {
            return new InputSource(new StringReader(""));
        }
    };

    private ParsedOpfDataSet    opfData;
    /**
     * Copied from the parsed data set after each successful parse; Clear resets it to 0.
     */
    public  int                 itemRefCnt;

    /**
     * Opens urlStr with URL.openStream and parses it. Only itemRefCnt is kept, so opfData stays
     * null and GetTitle and GetNumChapters return "" and 0.
     */
    ParseOpf(String urlStr)
    {
        try
        {
            URL url = new URL(urlStr);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            xr.setEntityResolver(noExternalEntities);
            ParseOpfHandler opfHandler = new ParseOpfHandler();
            xr.setContentHandler(opfHandler);
            xr.parse(new InputSource(url.openStream()));

            ParsedOpfDataSet dataSet = opfHandler.getParsedData();
            itemRefCnt = dataSet.itemRefCnt;
        }
        catch(Exception e)
            {Log.e( "ParseOpf", e.getLocalizedMessage());}
    }

    /**
     * Leaves opfData null; Parse must succeed before the image getters are used.
     */
    ParseOpf() {}

    /**
     * Returns true only when the file parsed without an exception. On failure, opfData and
     * itemRefCnt keep whatever values they had before.
     */
    public boolean Parse(String path)
    {
        try
        {
            SAXParserFactory spf    = SAXParserFactory.newInstance();
            SAXParser sp            = spf.newSAXParser();
            XMLReader xr            = sp.getXMLReader();
            ParseOpfHandler opfHandler =  new ParseOpfHandler();

            xr.setEntityResolver(noExternalEntities);
            xr.setContentHandler(opfHandler);

            File file               = new File(path);
            InputStream fis         = new FileInputStream(file);
            InputSource is          = new InputSource(fis);

            xr.parse(is);
            opfData     = opfHandler.getParsedData();
            itemRefCnt  = opfData.itemRefCnt;

            return true;
        }
        catch(SAXException e)
            {Log.e("ParseOpf", e.getLocalizedMessage());}
        catch(IOException e)
            {Log.e("ParseOpf", e.getLocalizedMessage() + "  " + path);}
        catch(Exception e)
            {Log.e("ParseOpf", e.getLocalizedMessage());}


        return false;
    }

    void Clear()
    {
        // The data set is cleared in place rather than dropped, so GetOpfData still returns the
        // same object afterwards.
        if(opfData != null) opfData.Clear();

        itemRefCnt = 0;
    }

    ParsedOpfDataSet GetOpfData()
    {
        return opfData;
    }

    public String GetTitle()
    {
        return (opfData != null) ?  opfData.GetTitle() : "";
    }

    public int GetNumChapters()
    {
        return (opfData != null) ? opfData.GetNumChapters() : 0;
    }

    /**
     * Unlike GetTitle, this getter and GetJpgFile have no null guard, so they need a successful
     * Parse first.
     */
    public String GetPngFile(int chapterIndex)
    {
        return opfData.GetPngFile(chapterIndex);
    }

    public String GetJpgFile(int chapterIndex)
    {
        return opfData.GetJpgFile(chapterIndex);
    }



}
