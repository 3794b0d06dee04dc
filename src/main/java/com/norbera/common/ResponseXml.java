/*
 * Reads an XML response expected to hold a single Response element. That element's first child
 * carries msg and success attributes plus a text body. The results go into package fields that the
 * getters return. Parse returns false when there is not exactly one Response element or when any
 * exception is raised.
 */
package com.norbera.common;

import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResponseXml {
    boolean success = false;
    String msg = "";
    String data = "";

    /**
     * The protected constructor limits creation to this package and subclasses.
     */
    protected ResponseXml() { }

    boolean Parse(InputStream inputStream) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // keep external entities from being resolved where the parser allows it
            try {
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException unsupported) { }
            Document document = documentBuilderFactory.newDocumentBuilder().parse(inputStream);
            inputStream.close();
            
            if (document == null) {
    			Log.e("ResponseXml", "Unable to parse input file");
                return false;
            }
            boolean bReturnVal = true;

            NodeList nodeList = document.getElementsByTagName("Response");

            // With zero or several Response elements it returns false and leaves the fields
            // unchanged.
            if (nodeList.getLength() == 1) {
                Element rootElement = (Element)nodeList.item(0);
                // If the first child is not an element, for example whitespace text before it, the
                // cast throws and the general catch returns false.
                Element element = (Element)rootElement.getFirstChild();

                msg = element.getAttribute("msg");
                // Only the exact value "true" counts as success, and a missing attribute reads as
                // "" and gives false.
                success = element.getAttribute("success").equals("true") ? true : false;
                
            	Node node = element.getFirstChild();

                // CDATA is represented with one child with type text. 
                if (node != null) {
                    if (node.getNodeType() == Node.TEXT_NODE) {
                        this.data = node.getNodeValue();
                    }
            	}
                else Log.e("ResponseXml", "Unable to get element");
            }
            else { 
                bReturnVal = false;
            }
            return bReturnVal;
        }
        catch (javax.xml.parsers.ParserConfigurationException Exception) { Log.e("DefinesLayout", "Unable to create document"); }
        catch (OutOfMemoryError Exception) { Log.e("ResponseXml", "parseXmlFile: OutOfMemoryError: " + Exception.getLocalizedMessage()); }
        catch (Exception Exception) { Log.e("ResponseXml", "parseXmlFile: Exception: " + Exception.getLocalizedMessage()); }

        return false;
    }

    public boolean IsSuccess() {
        return success;
    }

    public String GetMsg() {
        return msg;
    }

    public String GetData() {
        return data;
    }
}
