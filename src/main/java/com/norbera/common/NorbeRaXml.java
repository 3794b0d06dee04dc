/*
 * Holds an XML document as a DOM tree whose single container element (named by top) encloses
 * repeated item elements (named by midArray), and keeps per-tag NodeLists in itemList for access
 * by position. Open and OpenFile read a stream into parseXmlFile, which sets doc and elem and
 * fills itemList (or topList plus nested lists when bStoreDeep is set). The GetElement and GetSub*
 * accessors read itemList. InsertElement, RemoveElement and SetAttribute change doc and then
 * rebuild itemList. When a subclass makes UsesIndex return true and an index file exists, GetIndex
 * sets bUseIndex and counts and lookups go to NorbeRaXmlIndexer instead of the DOM. Save writes
 * doc through the recursive getStringFromNode serializer, so Create or a successful parse must
 * come first.
 */
package com.norbera.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Abstract; the index path only opens up for a subclass that overrides UsesIndex to return true.
 */
public abstract class NorbeRaXml extends ManifestItem implements NorbeRaXmlIndexerHandler {
	/**
	 * Null until Create or a successful parse; the edit, save and print methods dereference it
	 * without a null check.
	 */
	protected Document doc;
	@SuppressWarnings("unused")
	private DocumentBuilderFactory factory;
	/**
	 * When true, parseXmlFile stores every first-level midArray[0] element in topList and gives
	 * each one its own itemList entry of midArray[1] descendants.
	 */
	boolean bStoreDeep = false;
	/**
	 * Set only by GetIndex; while true, counts and lookups go to indexer and itemList is ignored.
	 */
	boolean bUseIndex = false;
	NorbeRaXmlIndexer indexer = null;
	/**
	 * The wrapped element for the element-based constructors; every parse and populate method
	 * resets it to the document root.
	 */
	Element elem = null;
	String path = "";
	/**
	 * Target of Save(); while it is empty, Save() returns false without writing.
	 */
	String fileNamePath = "";
	/**
	 * Filled only in deep mode, holding the first-level midArray[0] elements that GetElem and
	 * GetElement(int) index into.
	 */
	private NodeList topList;
	/**
	 * ValidateFile uses a DOM parse when this is true, otherwise a SAX parse when verifyWithSAX is
	 * true, otherwise it returns false; with these defaults SAX is used.
	 */
	private boolean verifyWithDOM = false;
	private boolean verifyWithSAX = true;
	@SuppressWarnings("unused")
	private boolean verifyWithXSD = false;
	
	/**
	 * Tag of the container element; most methods act only when the document holds exactly one
	 * element with this name.
	 */
	String top;
	/**
	 * In flat mode each name adds one itemList entry; deep mode reads only entries 0 and 1.
	 */
	List<String> midArray = new ArrayList<String>();
	/**
	 * In flat mode one NodeList per midArray name, in the same order; in deep mode one NodeList
	 * per topList element.
	 */
	private List<NodeList> itemList = new ArrayList<NodeList>();

	/**
	 * A null element leaves elem null and itemList empty, so GetNumItems returns 0.
	 */
	public NorbeRaXml (NorbeRaElement epElement) {
		super(null, null);
		if (epElement != null) {
			elem = epElement.elem;
			PopulateItemListFromElement();
		}
	}
	/**
	 * itemList receives every descendant of the element named item1, at any depth.
	 */
	public NorbeRaXml (NorbeRaElement epElement, String item1) {
		super(null, null);
		if (epElement != null) {
			elem = epElement.elem;
			PopulateItemListFromElement(item1);
		}
	}
	public NorbeRaXml (Element xmlElement, String item1) {
		super(null, null);
		if (xmlElement != null) {
			elem = xmlElement;
			PopulateItemListFromElement(item1);
		}
	}
	/**
	 * A single mid tag name is stored; doc stays null until Create or a parse.
	 */
	public NorbeRaXml (String fileNamePathIn, String topIn, String mid) {
		super(null, null);
		this.fileNamePath = fileNamePathIn;
		this.top = topIn;
		this.midArray.add(mid);
	}
	/**
	 * url and name go to the superclass, which is where GetIndex and Index later read the URL
	 * from; fileNamePath stays empty.
	 */
	public NorbeRaXml (String url, String name, String topIn, 
			List<String> midArrayIn, boolean storeDeep) {
		super(url, name);
		this.top = topIn;
		this.midArray = midArrayIn;
		this.bStoreDeep = storeDeep;
	}
	public NorbeRaXml (String fileNamePathIn, String topIn, 
			List<String> midArrayIn, boolean storeDeep) {
		super(null, null);
		this.top = topIn;
		this.midArray = midArrayIn;
		this.bStoreDeep = storeDeep;
		this.fileNamePath = fileNamePathIn;
	}
	@Override
	protected boolean UsesIndex() {
		return false;
	}
	/**
	 * Starts a new document whose only child is an empty top element. itemList is not rebuilt
	 * here; the first InsertElement does that. On a parser configuration failure it returns false
	 * and doc keeps its old value.
	 */
	public boolean Create() {
		boolean bStatus = true;
		try {
			factory = DocumentBuilderFactory.newInstance();
		    DocumentBuilder builder = factory.newDocumentBuilder();
		    doc = builder.newDocument();
		    elem = doc.createElement(top);
		    doc.appendChild(elem);
		} catch (ParserConfigurationException e) {
			bStatus = false;
			e.printStackTrace();
		}
		
		return bStatus;
	}
	/**
	 * Returns "" when elem is null; a DOM element also returns "" for an attribute it lacks.
	 */
	public String GetAttr(String attr) {
		String value = "";
		if (elem != null) {
			value = elem.getAttribute(attr);
		}
		else {
			Log.i("NorbeRaXml", "GetAttr, no elem");
		}
		return value;
	}

	/**
	 * In flat mode this is the number of mid tag names. In deep mode it is the number of
	 * first-level elements, because parseXmlFile adds one list for each.
	 */
	public int GetNumItems() {
		int num = 0;
		if (bUseIndex) {
			num = indexer.GetNumIndices();
		}
		else {
			num = itemList.size();
		}
		return num;
	}
	/**
	 * Out-of-range idx gives 0; in index mode idx is ignored. Example: midArray {"a","b"} and
	 * three <b> under top gives GetNumSubItems(1) = 3.
	 */
	public int GetNumSubItems(int idx) {
		if (bUseIndex) {
			return indexer.GetNumIndices();
		}
		if (idx < itemList.size())
			return itemList.get(idx).getLength();
		else
			return 0;
	}
	/**
	 * The element belongs to doc but stays detached until it is passed to InsertElement.
	 */
	public Element CreateElement(String elemName) {
		return doc.createElement(elemName);
	}
	/**
	 * Returns the result of PopulateItemListFromXml, so it is false whenever some mid tag has no
	 * matches, even though the attribute was set.
	 */
	public boolean SetAttribute(NorbeRaElement epElem, String attrName, String value ) {
        epElem.elem.setAttribute(attrName, value);
        return PopulateItemListFromXml();
    }
	/**
	 * Appends insertElem as the last child of the single top element, creating top as the root if
	 * the document is empty. With zero or several top elements nothing is inserted. It returns
	 * true in every case; failures go only to the log.
	 */
	public boolean InsertElement(Element insertElem) {
		Element topElem = null;
		if (doc != null) {
			if (doc.getChildNodes().getLength() == 0) {
				topElem = doc.createElement(top);
	    	    doc.appendChild(topElem);
			}
			else {
		    	NodeList nodeList = doc.getElementsByTagName(top);
		    	if (nodeList.getLength() == 1) {
		    		topElem = (Element)(nodeList.item(0));
		    	}
        	}
			if (topElem != null) {
		    	try {
		    		// DOM appendChild throws DOMException, for example when insertElem was created
		    		// by a different Document, so build elements with CreateElement.
		    		topElem.appendChild(insertElem);
				} catch (DOMException ex) {
					Log.e("NorbeRaXml", "DOMException: " + ex.getLocalizedMessage());
				} catch (Exception ex) {
					Log.e("NorbeRaXml", ex.getLocalizedMessage());
				}
		    	// Rebuilds itemList from the tree and resets elem to the root, so positions
		    	// reflect the new child.
		    	PopulateItemListFromXml();
		    }
			else {
				Log.e("NorbeRaXml", "Could not create element");
			}
		}
		else {
			Log.e("NorbeRaXml", "Has not been initialized");
		}
		return true;
	}
	/**
	 * Uses the same lookup of top as InsertElement. DOM removeChild throws when removeElem is not
	 * a direct child of top, so deeper descendants are not removed. It always returns true.
	 */
	public boolean RemoveElement(Element removeElem) {
		Element topElem = null;
		if (doc != null) {
			if (doc.getChildNodes().getLength() == 0) {
				topElem = doc.createElement(top);
	    	    doc.appendChild(topElem);
			}
			else {
		    	NodeList nodeList = doc.getElementsByTagName(top);
		    	if (nodeList.getLength() == 1) {
		    		topElem = (Element)(nodeList.item(0));
		    	}
        	}
			if (topElem != null) {
		    	try {
		    		topElem.removeChild(removeElem);
				} catch (DOMException ex) {
					Log.e("NorbeRaXml", "DOMException: ");
				} catch (Exception ex) {
					Log.e("NorbeRaXml", ex.getLocalizedMessage());
				}
		    	PopulateItemListFromXml();
		    }
			else {
				Log.e("NorbeRaXml", "Could not create element");
			}
		}
		else {
			Log.e("NorbeRaXml", "Has not been initialized");
		}
		return true;
	}
	/**
	 * Returns the cached indexer if one exists. Otherwise it takes the last "/" segment of the URL
	 * as the index file name, so "a/b/items.xml" gives "items.xml". An indexer is created only
	 * when that index exists and midArray has exactly one name. Any other outcome leaves bUseIndex
	 * false and returns null.
	 */
	public NorbeRaXmlIndexer GetIndex () {
		NorbeRaXmlIndexer returnIndexer = null;
		if (!UsesIndex()) {
			Log.e("NorbeRaXml", "GetIndex: XML File not capable of supporting indexes, override UsesIndex()");
		}
		else if (indexer != null) {
			returnIndexer = indexer;
		}
		else {
			// Allocate and initialize the index
			// Get XML URL
			String xmlUrl = GetURL();
			if (xmlUrl != null) {
				String[] lines = xmlUrl.split( "/" );
				String fileName = lines[lines.length - 1];
				if (NorbeRaXmlIndexer.IndexExists(fileName)) {
					if (midArray.size() == 1) {
						// Index file exists, initialize it for use
						//  only files with a single mid element level can use the index
						if (indexer == null) {
							bUseIndex = true;
							indexer = new NorbeRaXmlIndexer(fileName, top, midArray.get(0), "", this);
							return indexer;
						}
					}
					else {
						Log.e("NorbeRaXml", "GetIndex: Invalid XML for index, contains too many element levels");
					}
				}
				else {
					Log.e("NorbeRaXml", "GetIndex: Index file does not exist: " + fileName);
				}
			}
			bUseIndex = false;
		}
		return returnIndexer;
	}
	/**
	 * Builds a new indexer for the last URL segment and asks it to create its index, returning its
	 * result. bUseIndex is not set here. indexer stays assigned even when indexing fails, so a
	 * second call logs "already allocated" and returns false.
	 */
	public boolean Index() {
		if (UsesIndex()) {
			if (indexer == null) {
				if (midArray.size() == 1) {
					// Get XML URL
					String xmlUrl = GetURL();
					String[] lines = xmlUrl.split( "/" );
					String fileName = lines[lines.length - 1];
					indexer = new NorbeRaXmlIndexer(fileName, top, midArray.get(0), "", this);
					if (indexer != null) {
						if (indexer.Index())
							return true;
					}
					Log.e("NorbeRaXml", "GetIndex: Index failed");
				}
				else {
					Log.e("NorbeRaXml", "GetIndex: Invalid number of element levels");
				}
			}
			else {
				Log.e("NorbeRaXml", "GetIndex: indexer already allocated");
			}
		}
		else {
			Log.e("NorbeRaXml", "GetIndex: XML File not capable of supporting indexes, override UsesIndex()");
		}
		return false;
	}
	/**
	 * Checks only that the file parses as XML, using a plain SAX parser with SAXHandler. It
	 * returns true if parsing finishes without an exception and false for any exception, including
	 * a missing file.
	 */
	public static boolean XmlValidate(String path) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		boolean status = false;
		try {
			SAXParser saxParser = factory.newSAXParser();
			File f = new File(path);
			InputStream inputStream = new FileInputStream(f);
			SAXHandler handler = new SAXHandler();
			saxParser.parse(inputStream,handler);
			status = true;

		} catch (IllegalArgumentException ex) {
			Log.e("NorbeRaXml", "ValidateFile: IllegalArgumentException: " + ex.getLocalizedMessage());
			status = false;
		} catch (SAXException e) {
			Log.e("NorbeRaXml", "ValidateFile: SAXException: " + e.getLocalizedMessage());
			status = false;
		} catch (IOException e) {
			Log.e("NorbeRaXml", "ValidateFile: IOException: " + e.getLocalizedMessage());
			status = false;
		} catch (Exception e) {
	    	Log.e("NorbeRaXml", "ValidateFile: Exception: " + e.getLocalizedMessage());
			status = false;
		}
		return status;
	}
	@Override
	public boolean ValidateFile() {
		Log.i("NorbeRaXml", "ValidateFile");
		boolean status = false;
		if (verifyWithDOM) {
			try {
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder parser = builderFactory.newDocumentBuilder();
				Document document = parser.parse(new File(filePath));
				if (document != null) {
					Log.i("NorbeRaXml", "ValidateFile: parse valid for: " + filePath);
					status = true;
				}
			} catch (ParserConfigurationException e) {
				Log.e("NorbeRaXml", "ValidateFile: ParserConfigurationException: " + e.getLocalizedMessage());
				status = false;
			} catch (FactoryConfigurationError e) {
				Log.e("NorbeRaXml", "ValidateFile: FactoryConfigurationError: " + e.getLocalizedMessage());
				status = false;
			} catch (SAXException e) {
				Log.e("NorbeRaXml", "ValidateFile: SAXException: " + e.getLocalizedMessage());
				status = false;
			} catch (IOException e) {
				Log.e("NorbeRaXml", "ValidateFile: IOException: " + e.getLocalizedMessage());
				status = false;
			} catch (Exception e) {
		    	Log.e("NorbeRaXml", "ValidateFile: Exception: " + e.getLocalizedMessage());
				status = false;
			}
		}
		else if (verifyWithSAX) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser saxParser = factory.newSAXParser();
				File f = new File(filePath);
				InputStream inputStream = new FileInputStream(f);
				SAXHandler handler = new SAXHandler();
				saxParser.parse(inputStream,handler);
				status = true;

			} catch (IllegalArgumentException ex) {
				Log.e("NorbeRaXml", "ValidateFile: IllegalArgumentException: " + ex.getLocalizedMessage());
				status = false;
			} catch (SAXException e) {
				Log.e("NorbeRaXml", "ValidateFile: SAXException: " + e.getLocalizedMessage());
				status = false;
			} catch (IOException e) {
				Log.e("NorbeRaXml", "ValidateFile: IOException: " + e.getLocalizedMessage());
				status = false;
			} catch (Exception e) {
		    	Log.e("NorbeRaXml", "ValidateFile: Exception: " + e.getLocalizedMessage());
				status = false;
			}
		}
		return status;
	}
	/**
	 * Appends to itemList without clearing it. The result reads entry 0, which is this list only
	 * when itemList was empty before the call, as it is from the constructors.
	 */
	protected boolean PopulateItemListFromElement(String mid) {
		boolean bStatus = true;
		NodeList items = elem.getElementsByTagName(mid);
		itemList.add(items);
		if (itemList.get(0).getLength() > 0) {
			bStatus = true;
		}
		else {
			bStatus = false;
		}
		return bStatus;
	}
	/**
	 * Wraps elem in an ElementList as a single itemList entry; returns false when elem is null or
	 * that list is empty.
	 */
	protected boolean PopulateItemListFromElement() {
		boolean bStatus = false;
		if (elem == null) {
			Log.e("NorbeRaXml", "PopulateItemListFromElement(elem==null): " + name);
		}
		else {
			bStatus = true;
			ElementList subItems = new ElementList(elem);
			itemList.add(subItems);
			if (itemList.get(0).getLength() > 0) {
				bStatus = true;
			}
			else {
				bStatus = false;
			}
		}
		return bStatus;
	}
	/**
	 * Needs doc set. With zero or several top elements, itemList is left as it was and the result
	 * is true. Otherwise every list is rebuilt and stored, but the result is false if any name has
	 * no match: midArray {"item","group"} with no <group> gives false with two lists stored.
	 */
	protected boolean PopulateItemListFromXml() {
    	boolean bStatus = true;
    	elem = doc.getDocumentElement();
    	NodeList nodeList = doc.getElementsByTagName(top);
    	if (nodeList.getLength() == 1) {
    		itemList.clear();
    		for (int idx = 0; idx < midArray.size(); idx++) {
    			Element topElem = (Element) nodeList.item(0);
    			NodeList items = topElem.getElementsByTagName(midArray.get(idx));
    			itemList.add(items);
    			if (itemList.get(idx).getLength() <= 0) {
    				bStatus = false;
    			}
    		}
    	}
		return bStatus;
	}
	/**
	 * Rebuilds itemList as PopulateItemListFromXml does, but returns true whenever exactly one top
	 * element exists, even if some lists are empty.
	 */
	protected boolean PopulateItemListFromXml2() {
    	boolean bStatus = false;
    	elem = doc.getDocumentElement();
    	NodeList nodeList = doc.getElementsByTagName(top);
    	if (nodeList.getLength() == 1) {
    		itemList.clear();
    		bStatus = true;
    		for (int idx = 0; idx < midArray.size(); idx++) {
    			Element topElem = (Element) nodeList.item(0);
    			NodeList items = topElem.getElementsByTagName(midArray.get(idx));
    			itemList.add(items);
	    	}
		}
		return bStatus;
	}
	
    /**
     * Parses the stream without any index or deep-mode handling. It is true only if the document
     * has exactly one top element, with empty mid lists allowed. The stream is closed after a
     * successful parse.
     */
    protected boolean parseXmlFileValid(InputStream in) {
		boolean status = false;
		try {
           //Get Document Builder
    	    factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            //Parse the XML file
            doc = builder.parse(in);
            in.close();
            
            if (doc != null) {
                //Here comes the root node
                elem = doc.getDocumentElement();
                NodeList nodeList = doc.getElementsByTagName(top);
                
                if (nodeList.getLength() == 1) {
                	itemList.clear();
                	status = true;
	        		for (int idx = 0; idx < midArray.size(); idx++) {
	        			Element topElem = (Element) nodeList.item(0);
	        			NodeList items = topElem.getElementsByTagName(midArray.get(idx));
	        			itemList.add(items);
		    		}
                }
			}
           else {
            	Log.e("NorbeRaXml", "Unable to parse input file");
            }
        } catch (OutOfMemoryError oex) {
        	Log.e("NorbeRaXml", "parseXmlFile: OutOfMemoryError: " + oex.getLocalizedMessage());
        	status = false;
        } catch (Exception e) {
	    	Log.e("NorbeRaXml", "parseXmlFile: Exception: " + e.getLocalizedMessage());
	    	status = false;
        }
		return status;
	}
	/**
	 * If UsesIndex is true and GetIndex yields an indexer, it returns true without reading the
	 * stream. Otherwise it parses into doc, then builds either the deep structure or the flat
	 * lists through PopulateItemListFromXml.
	 */
	protected boolean parseXmlFile(InputStream in, boolean validating) {
		boolean status = true;
		if (UsesIndex()) {
			if (GetIndex() != null)
				return true;
			else 
				Log.e("NorbeRaXml", "parseXmlFile: Unable to retrieve index, opening file normally");
		}
        try {
           //Get Document Builder
            factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            
            //Parse the XML file
            doc = builder.parse(in);
            in.close();
            
            if (doc != null) {
               //Here comes the root node
               elem = doc.getDocumentElement();
               if (bStoreDeep) {
            	   NodeList nodeList = doc.getElementsByTagName(top);
            	   if (nodeList.getLength() == 1) {
		               // Deep example: top "catalog" and midArray {"section","entry"} put every
		               // <section> in topList and make itemList[i] the <entry> elements under
		               // section i. midArray[1] is read, so deep mode needs at least two names.
		               if (bStoreDeep && (midArray.size() > 0)) {
		        		   topList = null;
		        		   Element topElem = (Element) nodeList.item(0);
		        		   topList = topElem.getElementsByTagName(midArray.get(0));
		        		   int itemCount = topList.getLength();
		        		   itemList.clear();
		        		   for (int idx = 0; idx < itemCount; idx++) {
		        			   Element topElem2 = (Element) topList.item(idx);
		        			   NodeList items = topElem2.getElementsByTagName(midArray.get(1));
		        			   itemList.add(items);
			    		   }
		        		   status = true;
		        	   }
        	       }
				   else {
					// With no single top element, deep mode fails; if top exists but midArray is
					// empty, status stays true and itemList is untouched.
					status = false;
					Log.e("NorbeRaXml", "no " + top + " element found!");
				   }
               }
               else {
            	   status = PopulateItemListFromXml();
               }
			}
        } catch (OutOfMemoryError oex) {
        	status = false;
        	Log.e("NorbeRaXml", "parseXmlFile: OutOfMemoryError: " + oex.getLocalizedMessage());
        } catch (Exception e) {
        	status = false;
	    	Log.e("NorbeRaXml", "parseXmlFile: Exception: " + e.getLocalizedMessage());
        }
		return status;
	}
	/**
	 * Deep mode reads topList, flat mode the first mid list; an index past the end gives null,
	 * because DOM NodeList.item returns null there.
	 */
	protected Element GetElem(int idx) {
		Element returnElem = null;
		if (bStoreDeep)
			returnElem = (Element) topList.item(idx);
		else {
			returnElem = (Element) itemList.get(0).item(idx);
		}
		return returnElem;
	}
	/**
	 * Linear scan of list 0 comparing each element's "id" attribute with uid; returns the first
	 * matching position, or -1 if none matches.
	 */
	protected int GetElementIndex(String uid) {
		NorbeRaElement returnElem;
		if (!bUseIndex) {
			int numElems = GetNumSubItems(0);
			for (int idx = 0; idx < numElems; idx++) {
				returnElem = GetElement(0, idx);
				if (returnElem.GetAttribute("id").equals(uid)) {
					return idx;
				}
			}
			return -1;
		}
		else {
			return indexer.GetElementIndex(uid);
		}
	}
	/**
	 * Same scan as GetElementIndex but returns the wrapper itself, or null when no id matches.
	 */
	public NorbeRaElement GetElement(String uid) {
		NorbeRaElement returnElem;
		if (!bUseIndex) {
			int numElems = GetNumSubItems(0);
			for (int idx = 0; idx < numElems; idx++) {
				returnElem = GetElement(0, idx);
				if (returnElem.GetAttribute("id").equals(uid)) {
					return returnElem;
				}
			}
			return null;
		}
		else {
			return indexer.GetElement(uid);
		}
	}
	/**
	 * The wrapper is always created, so an index past the end gives a wrapper around a null
	 * element, not null.
	 */
	protected NorbeRaElement GetElement(int idx) {
		if (bUseIndex) {
			return indexer.GetElement(idx);
		}
		NorbeRaElement returnElem;
		if (bStoreDeep)
			returnElem = new NorbeRaElement((Element) topList.item(idx));
		else {
			returnElem = new NorbeRaElement((Element) itemList.get(0).item(idx));
		}
		return returnElem;
	}
	/**
	 * idx1 selects the mid list and idx2 the element within it; an idx1 out of range gives null.
	 * In index mode idx1 is ignored.
	 */
	protected NorbeRaElement GetElement(int idx1, int idx2) {
		if (bUseIndex) {
			return indexer.GetElement(idx2);
		}
		NorbeRaElement returnElem = null;
		if (idx1 < itemList.size()) {
			returnElem = new NorbeRaElement((Element) itemList.get(idx1).item(idx2));
		}
		return returnElem;
	}
	/**
	 * Returns the item itself when its tag equals name. Otherwise it returns its only descendant
	 * with that tag; zero or several matches give null. If the index lookup finds nothing, it
	 * falls back to itemList.
	 */
	public NorbeRaElement GetSubElement(String name, int idx1, int idx2) {
		if (bUseIndex) {
			NorbeRaElement epElem = indexer.GetElement(idx2);
			if (epElem != null) {
				Element elem = epElem.elem;
				if (elem != null) {
					NodeList nodeList = elem.getElementsByTagName(name);
					if (nodeList.getLength() == 1) {
						return new NorbeRaElement((Element) nodeList.item(0));
					}
				}
			}
		}
		if (idx1 < itemList.size()) {
			Element elem = (Element) itemList.get(idx1).item(idx2);
			if (elem != null) {
				if (elem.getNodeName().equals(name)) {
					return new NorbeRaElement(elem);
				}
				NodeList nodeList = elem.getElementsByTagName(name);
				if (nodeList.getLength() == 1) {
					return new NorbeRaElement((Element) nodeList.item(0));
				}
			}
		}
		return null;
	}
	/**
	 * Collection goes to NorbeRaElement.GetSubElements with the caller's list; null is returned
	 * when no element is found at the given position.
	 */
	public List<NorbeRaElement> GetSubElements(String name, int idx1, int idx2, List<NorbeRaElement> list) {
		if (bUseIndex) {
			NorbeRaElement epElem = indexer.GetElement(idx2);
			if (epElem != null) {
				Element elem = epElem.elem;
				if (elem != null) {
					epElem = new NorbeRaElement(elem);
					if (epElem != null) {
						return epElem.GetSubElements(name, list);
					}
				}
			}
		}
		if (idx1 < itemList.size()) {
			Element elem = (Element) itemList.get(idx1).item(idx2);
			if (elem != null) {
				NorbeRaElement subEpElem = new NorbeRaElement(elem);
				if (subEpElem != null) {
					return subEpElem.GetSubElements(name, list);
				}
			}
		}
		return null;
	}
	/**
	 * When idx1 is in range but idx2 is past the end, a wrapper around a null element is still
	 * asked for its children.
	 */
	public List<NorbeRaElement> GetSubElementsNonRecursive(String name, int idx1, int idx2, List<NorbeRaElement> list) {
		if (bUseIndex) {
			NorbeRaElement epElem = indexer.GetElement(idx2);
			if (epElem != null) {
				Element elem = epElem.elem;
				if (elem != null) {
					NorbeRaElement subEpElem = new NorbeRaElement(elem);
					return subEpElem.GetSubElementsNonRecursive(name, list); 
				}
			}
		}
		List<NorbeRaElement> epElems = null;
		if (idx1 < itemList.size()) {
			Element elem = (Element) itemList.get(idx1).item(idx2);
			NorbeRaElement epElem = new NorbeRaElement(elem);
			epElems = epElem.GetSubElementsNonRecursive(name, list); 
		}
		return epElems;
	}
	/**
	 * The index shortcut here applies only once bUseIndex is already true; parseXmlFile may still
	 * try GetIndex itself when UsesIndex is true.
	 */
	public boolean Open(Context context) {
		boolean status = true;
		if (bUseIndex) {
			if (GetIndex() != null)
				return true;
			else 
				Log.e("NorbeRaXml", "parseXmlFile: Unable to retrieve index, opening file normally");
		}
		InputStream in = OpenInputStream(context);
		status = parseXmlFile(in, true);
		return status;
	}
	/**
	 * Writes to the given path without changing fileNamePath.
	 */
	public boolean Save(String newFileNamePath) {
		boolean bStatus = saveXmlFile(newFileNamePath);
		return bStatus;
	}
	public boolean Save() {
		boolean bStatus = false;
		if (!fileNamePath.equals("")) {
			bStatus = Save(fileNamePath);
		}
		return bStatus;
	}
	/**
	 * Writes only when the document has exactly one child node, so a comment or processing
	 * instruction beside the root makes it return false. The file is overwritten, not appended to,
	 * and the output comes from getStringFromNode(doc), which includes the XML declaration.
	 */
	public boolean saveXmlFile(String fileNamePath) {
		boolean status = true;
		NodeList nodeList = doc.getChildNodes();
    	if (nodeList.getLength() == 1) {
    		try{
				// Create file 
				FileWriter fstream = new FileWriter(fileNamePath, false);
				// IO_BUFFER_SIZE is 4096 chars, flushed on close.
				BufferedWriter out = new BufferedWriter(fstream, IO_BUFFER_SIZE);
				
				out.write(getStringFromNode(doc));
				//Close the output stream
				out.close();
    		}
			catch (IOException e) {
				Log.i("NorbeRaXml", "Error! file open error: " + e.getLocalizedMessage());
				status = false;
			}
    	}
    	else {
    		status = false;
    	}
    	return status;
	}
	@Override
	public boolean OpenFile(Context context) {
		boolean status = true;
		if (bUseIndex) {
			if (GetIndex() != null)
				return true;
			else 
				Log.e("NorbeRaXml", "OpenFile: Unable to retrieve index, opening file normally");
		}
		InputStream in = OpenInputStream(context);
		status = parseXmlFile(in, true);
		return status;
	}
	/**
	 * Reads the file by name through OpenFileInputStream; a null stream is logged and returns
	 * false without parsing.
	 */
	public boolean OpenFile(Context context, String name) {
		boolean status = true;
		if (bUseIndex) {
			if (GetIndex() != null)
				return true;
			else 
				Log.e("NorbeRaXml", "OpenFile: Unable to retrieve index, opening file normally");
		}
		InputStream in = OpenFileInputStream(context, name);
		if (in != null)
			status = parseXmlFile(in, true);
		else {
			Log.e("NorbeRaXml", "OpenFile failed: "+  name);
			status = false;
		}
		return status;
	}
	public static String getStringFromNode(Node root) throws IOException  
	{ 
		  return NorbeRaXml.getStringFromNode(root, 0);
	}
	/**
	 * Recursive serializer. depth counts nesting only for logging above 5 and does not limit
	 * recursion. "&" is replaced before "<", so "a<b" becomes "a&lt;b"; in the reverse order the
	 * "&" of "&lt;" would become "&amp;lt;". Attribute values also escape double quotes.
	 */
	public static String getStringFromNode(Node root, int depth) throws IOException  
	{ 
		depth++;
		if (depth > 5) {
			Log.i("NorbeRaXml", "getStringFromNode depth: " + depth);
		}
	  StringBuilder result = new StringBuilder(); 

	  if (root.getNodeType() == Node.TEXT_NODE)
	    result.append(root.getNodeValue().replace("&", "&amp;").replace("<", "&lt;")); 
	  else if (root.getNodeType() == Node.CDATA_SECTION_NODE)
	    result.append("<![CDATA[").append(root.getNodeValue()).append("]]>");
	  else if (root.getNodeType() == Node.COMMENT_NODE)
	    result.append("<!--").append(root.getNodeValue()).append("-->");
	  else 
	  { 
	    if (root.getNodeType() != Node.DOCUMENT_NODE)
	    { 
	      StringBuffer attrS=new StringBuffer(); 

	      String tempString;
	      NamedNodeMap attrs = root.getAttributes();
	      
	      if (attrs != null) {
		      for(int j = 0; j < attrs.getLength(); j++) 
		      { 
		    	  tempString = root.getAttributes().item(j).getNodeValue().replace("&", "&amp;")
		    			  .replace("\"", "&quot;").replace("<", "&lt;");
		          attrS.append(" ").append(root.getAttributes().item(j).getNodeName()).append("=\"").
		          append(tempString).append("\" "); 
		        }
	      }

	      // Each attribute is written as ` name="value" `, and every element gets separate open
	      // and close tags with a newline after each, so reparsing the output adds newline text
	      // nodes.
	      result.append("<").append(root.getNodeName()).append(" ").append(attrS).append(">\n"); 
	    } 
	    else 
	      result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

	    NodeList nodes = root.getChildNodes();
	    int nodeCount = nodes.getLength();
	    for(int i = 0; i < nodeCount; i++) 
	    { 
	      Node node = nodes.item(i); 
	      result.append(NorbeRaXml.getStringFromNode(node, depth)); 
	    } 

	    // A document node writes only its declaration and children, with no closing tag.
	    if (root.getNodeType() != Node.DOCUMENT_NODE)
	      result.append("</").append(root.getNodeName()).append(">\n"); 
	  } 

	  return result.toString(); 
	} 
	/**
	 * Serializes from the root element rather than the document, so no XML declaration is
	 * included; returns "" unless doc has exactly one child.
	 */
	public String GetXmlAsString() 
	{ 
		String retStr = "";
		NodeList nodeList = doc.getChildNodes();
    	if (nodeList.getLength() == 1) {
    		try {
    			retStr = getStringFromNode(nodeList.item(0));
    		} catch (IOException ex){
    			Log.e("NorbeRaXml", "GetXmlAsString Error: " + ex.getLocalizedMessage());
    		}
    	}
    	return retStr;
	}
	/**
	 * Logs the same text that GetXmlAsString returns.
	 */
	public void Print() 
	{ 
		Log.i("NorbeRaXml", "Print: " + fileNamePath);
		NodeList nodeList = doc.getChildNodes();
    	if (nodeList.getLength() == 1) {
    		try {
    			Log.i("NorbeRaXml", getStringFromNode(nodeList.item(0)));
    		} catch (IOException ex){
    			Log.e("NorbeRaXml", "Print Error: " + ex.getLocalizedMessage());
    		}
    	}
	} 

	@Override
	public String CreateUID(String itemTagName, ArrayList<String> attrArray, ArrayList<String> valArray, int uidAttrType) {
		if (valArray != null)
			return valArray.get(0);
		else
			return("end");
	}
	private static final int IO_BUFFER_SIZE = 4 * 1024;

}
