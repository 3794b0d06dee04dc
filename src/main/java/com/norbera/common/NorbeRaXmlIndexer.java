/*
 * Builds and reads a fixed-width index of repeated target elements in an XML file, so one element
 * can be loaded without parsing the rest. Index drives the FindElement state machine byte by byte,
 * first past the top element and then to each target. It writes one 24-byte line per target
 * (handler-built UID, comma, byte offset of its '<') plus an end entry, then overwrites a reserved
 * first line with the count. Readers open the index lazily, seek to line n+1, and GetElement
 * slices the XML between consecutive offsets. The line buffer is shared scratch for reads and
 * writes.
 */
package com.norbera.common;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.ArrayList;
import java.util.TreeMap;

public class NorbeRaXmlIndexer
{
	private RandomAccessFile raf = null;
	private NorbeRaXmlIndexerHandler handler = null;
	private String filename = "";
	private String topElem = "";
	private String tarElem = "";
	private String subElem = "";
	/**
	 * Slot numbers into the four-entry offset list built by Index; slot 0 holds the running byte
	 * offset and the methods index it with a literal 0.
	 */
	private final int CNT   = 0;
	private final int START = 1;
	private final int STOP  = 2;
	private final int OPEN  = 3;
	/**
	 * Width of every index line in bytes, newline included; all seek and count arithmetic
	 * multiplies or divides by it, so index files written with another width read wrongly.
	 */
	private static int LINE_BYTE_LEN = 24;
	/**
	 * Scratch for one index line, shared by the header writer, the item writer, GetOffset and
	 * GetUID, so these calls must not overlap on one instance.
	 */
	private byte[] buffer = new byte[LINE_BYTE_LEN];
	private char[] cBuffer = new char[LINE_BYTE_LEN];
	/**
	 * UID to entry number, filled lazily by GenerateMap; keys compare case-insensitively, so UIDs
	 * differing only in case collapse into one key.
	 */
	TreeMap<String, Integer> map = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
	ArrayList<String> nameList = new ArrayList<String>();
	StringBuffer stringBuffer = new StringBuffer();
	/**
	 * Name and value accumulators reused by FindElement across calls; each is cleared when a new
	 * '<' is seen.
	 */
	StringBuffer attrNameBuffer = new StringBuffer();
	StringBuffer attrValBuffer = new StringBuffer();
	StringBuffer elemTagBuffer = new StringBuffer();

	public NorbeRaXmlIndexer(String path, String topElement, String targetElement, String subElement, NorbeRaXmlIndexerHandler h)
	{
		handler = h;
		filename = path;
		topElem = topElement;
		tarElem = targetElement;
		subElem = subElement;
	}

	//======================================================================================================================================
	// Gets the next element list and store results into passed in variables
	// Returns true if more element names exist and false otherwise
	//======================================================================================================================================
	public boolean FindElement(RandomAccessFile raFile,
		ArrayList<String> elementNameList,
		int indexPos,
		ArrayList<Integer> elementOffsetList,
		ArrayList<String> attrNameList,
		ArrayList<String> attribValList)
	{
		// Slot 0 carries the byte position of the next read across calls, so the file pointer must
		// sit at that position on entry; it is written back at the end.
		int offset = elementOffsetList.get(0);
		boolean foundPossibleEnd = false;
		boolean foundCloseTag = false;
		int curChar;
		int state = 0;

		// OPEN starts at 1 and is lowered to 0 for a self-closing match, -2 for a matching closing
		// tag, or -1 at end of file or on error.
		elementOffsetList.set(OPEN, 1);
		while(state != 7)
		{
			try
			{
				if((curChar = raFile.read()) != -1)
				{
					if(state == 0) //Find beginning of element tag <
					{
						if((char)curChar == '<')
						{
							if(elemTagBuffer.length() > 0)
								elemTagBuffer.delete(0, elemTagBuffer.length());
							if(attrNameBuffer.length() > 0)
								attrNameBuffer.delete(0, attrNameBuffer.length());
							if(attrValBuffer.length() > 0)
								attrValBuffer.delete(0, attrValBuffer.length());
							// START records the byte position of this '<', because offset is only
							// incremented after the character is handled.
							elementOffsetList.set(START, offset);
							state = 1;
						}
					}
					else if(state == 1) //Check element tag
					{
						// A space, tab or line break ends the name before attributes.
						if((char)curChar == ' ' || (char)curChar == '\t' || (char)curChar == '\n' || (char)curChar == '\r') // start of attributes
						{
							// Only a name followed by whitespace is compared here; any other tag
							// drops back to scanning for '<'.
							if(elemTagBuffer.toString().equals(elementNameList.get(indexPos)))
								state = 2;
							else
								state = 0;
						}
						else if (((char)curChar >= 'a' && (char)curChar <= 'z') ||
							((char)curChar >= 'A' && (char)curChar <= 'Z') )
						{
							// A letter after '/' marks a closing tag such as </item>; a '/' with
							// no letter after it, as in <item/>, stays a possible self-close.
							if(foundPossibleEnd)
							{	
								foundCloseTag = true;
								foundPossibleEnd = false;
							}
							elemTagBuffer.append((char)curChar);
						}
						else if((char)curChar == '/') // empty tag, no attributes
						{
							foundPossibleEnd = true;
						}
						else if((char)curChar == '>') // end of element
						{
							if(elemTagBuffer.toString().equals(elementNameList.get(indexPos)))
							{
								// STOP is one past the '>', e.g. a '>' at byte 499 gives 500.
								elementOffsetList.set(STOP, offset + 1);
								if(foundPossibleEnd)
								{
									elementOffsetList.set(OPEN, 0);
									state = 7;
								}
								else if(foundCloseTag)
								{
									// A matching closing tag is recorded and scanning continues,
									// so the call still returns at the next opening target.
									elementOffsetList.set(OPEN, -2);
									state = 0;
								}
								else
									state = 7;
							}
							else
								state = 0;
						}
					}
					else if(state == 6) // Close tag
					{
						if((char)curChar == '>')
						{
							state = 7;
						}
					}
					else if(state == 2) // look for attribute name
					{
						if (((char)curChar >= 'a' && (char)curChar <= 'z') ||
							((char)curChar >= 'A' && (char)curChar <= 'Z') )
						{
							// Only ASCII letters start or extend an attribute name; digits,
							// hyphens, colons and the like are dropped.
							attrNameBuffer.append((char)curChar);
							state = 3;
						}
						else if((char)curChar == '/') // empty tag, no more attributes
						{
							// A '/' among attributes marks the element self-closing; the '>' after
							// it still ends the tag.
							elementOffsetList.set(OPEN, 0);
						}
						else if((char)curChar == '>') // end of element
						{
							state = 7;
						}
					}
					else if(state == 3) // attribute name
					{
						if((char)curChar == '=') // end of attribute name
						{
							attrNameList.add(attrNameBuffer.toString());
							attrNameBuffer.delete(0, attrNameBuffer.length());
							state = 4;
						}
						else if (((char)curChar >= 'a' && (char)curChar <= 'z') ||
							((char)curChar >= 'A' && (char)curChar <= 'Z') )
						{
							attrNameBuffer.append((char)curChar);
						}
					}
					else if(state == 4) //look for start of attribute value
					{
						// Only double quotes open a value; single-quoted values are never
						// captured.
						if((char)curChar == '"')
							state = 5;
					}
					else if(state == 5) //attribute value
					{
						if((char)curChar == '"') 
						{
							attribValList.add(attrValBuffer.toString());
							attrValBuffer.delete(0, attrValBuffer.length());
							state = 2;
						}
						else if (((char)curChar >= 'a' && (char)curChar <= 'z') ||
							((char)curChar >= 'A' && (char)curChar <= 'Z') ||
							((char)curChar >= '0' && (char)curChar <= '9'))
						{
							// Only letters and digits are kept, so a value written as a-1 b is
							// stored as a1b.
							attrValBuffer.append((char)curChar);
						}
					}
					// Counts one per byte, since read() returns a single byte.
					offset++;
				}
				else
				{
					elementOffsetList.set(OPEN, -1);
					return false;
				}
			}
			catch (IOException e)
			{
				Log.e("NorbeRaXmlIndexer", "IOException: " + e.getLocalizedMessage());
				elementOffsetList.set(OPEN, -1);
				return false;
			}
		}

		// Slot 0 of nameList is created on first use and set to the instance stringBuffer's text.
		if(nameList.size() == 0)
			nameList.add("");
		nameList.set(0, stringBuffer.toString());
		// Saves the position just past the tag's '>' so the next call continues from there.
		elementOffsetList.set(0,  offset);

		return true;
	}

	/**
	 * Reads a tag name starting just after '<' and continues to the tag's '>', leaving the name in
	 * tagName slot 0 and the tag kind in OPEN: 0 for a trailing '/', -1 when the name began with
	 * '/', else 1.
	 */
	public boolean FindElementName(RandomAccessFile raFile,
		ArrayList<Integer> elementOffsetList,
		ArrayList<String>  tagName)
	{
		boolean endFound = false;
		boolean stopParsing = false;
		boolean foundPossibleEnd = false;
		boolean foundPossibleParentEnd = false;

		int curChar;

		StringBuffer stringBuffer = new StringBuffer();

		while(!stopParsing)
		{
			try
			{
				if((curChar = raFile.read()) != -1)
				{
					// A space, '>' or a '/' after the name ends the name; later characters are
					// read but not stored.
					if(((char)curChar == ' ') || 
						((char)curChar == '>') || (stringBuffer.length() > 0 && ((char)curChar == '/')))
					{
						endFound = true;
					}
					if((char)curChar == '/')
					{
						// A '/' before any name character marks a closing tag; since it does not
						// end the name it is also appended, so </x> yields "/x".
						if(stringBuffer.length() == 0)
							foundPossibleParentEnd = true;
						else
							foundPossibleEnd = true;
					}
					if((char)curChar == '>')
					{
						// Here STOP is the position of the '>' itself, because slot 0 is
						// incremented only afterwards, unlike FindElement's one-past value.
						elementOffsetList.set(STOP, elementOffsetList.get(0));
						if(foundPossibleEnd)
						{
							elementOffsetList.set(OPEN, 0);
						}
						else if(foundPossibleParentEnd)
						{
							elementOffsetList.set(OPEN, -1);
						}
						else
							elementOffsetList.set(OPEN, 1);
						stopParsing = true;	
					}
					else if(foundPossibleEnd)
					{
						// A '/' not directly followed by '>', as inside a value like a/b, does not
						// count as a self-close.
						foundPossibleEnd = false;
					}
					if(!endFound)
					{
						stringBuffer.append((char)curChar);
					}
					// read() returns 0 to 255 for a byte, so only the first branch runs and slot 0
					// advances by one per byte.
					if(curChar<=255)
						elementOffsetList.set(0, elementOffsetList.get(0) + 1);
					else if(curChar <= 65535)
						elementOffsetList.set(0, elementOffsetList.get(0) + 3);
					else if(curChar <= 16777215)
						elementOffsetList.set(0, elementOffsetList.get(0) + 3);
					else if(curChar <= -1)
						elementOffsetList.set(0, elementOffsetList.get(0) + 4);
				}
				else
				{
					elementOffsetList.set(OPEN, -1);
					return false;
				}
			}
			catch (IOException e)
			{
				Log.e("NorbeRaXmlIndexer", "IOException: " + e.getLocalizedMessage());
				// An I/O error leaves OPEN unchanged, unlike end of file.
				return false;
			}
		}

		if(tagName.size() == 0)
			tagName.add("");
		tagName.set(0, stringBuffer.toString());

		return true;
	}

	/**
	 * Advances past the next '<', counting each byte in slot 0; returns false at end of file or on
	 * error.
	 */
	public boolean FindStartElement(RandomAccessFile raFile, ArrayList<Integer> elementOffsetList)
	{
		// Starts at 0 so the loop body runs at least once.
		int curChar = 0;
		while(((char)curChar) != '<')
		{
			try
			{
				curChar = raFile.read();
				if(curChar == -1)
				{
					return false;
				}
				else if(curChar<=255)
					elementOffsetList.set(0, elementOffsetList.get(0) + 1);
				else if(curChar <= 65535)
					elementOffsetList.set(0, elementOffsetList.get(0) + 3);
				else if(curChar <= 16777215)
					elementOffsetList.set(0, elementOffsetList.get(0) + 3);
				else if(curChar <= -1)
					elementOffsetList.set(0, elementOffsetList.get(0) + 4);
			}
			catch (IOException e)
			{
				Log.e("NorbeRaXmlIndexer", "IOException: " + e.getLocalizedMessage());
				return false;
			}
		}

		return true;
	}

	/**
	 * Writes the count as a 24-byte line, digits left-aligned, space padded, newline last, at the
	 * file's current position; Index calls it on a freshly opened file so it overwrites the
	 * placeholder at offset 0.
	 */
	public boolean WriteIndexHeader(int numIndex, RandomAccessFile raFile)
	{
		boolean found = false;
		for(int i = 0; i < LINE_BYTE_LEN; i++)
		{
			buffer[i] = ' ';
			if(i == (LINE_BYTE_LEN - 1))
			{
				buffer[i] = '\n';
			}
		}

		String out = "" + numIndex;
		// This String.getBytes overload keeps the low byte of each char; a decimal int is at most
		// 11 characters, so it always fits before the newline.
		out.getBytes(0,  out.length(), buffer, 0);
		try
		{
			raFile.write(buffer);
			found = true;
		}
		catch (IOException e)
		{
			Log.e("NorbeRaXmlIndexer", "Unable to write: " + e.getLocalizedMessage());
		}

		return found;
	}

	public boolean WriteIndexItem(
		int numIndex,
		String name,
		ArrayList<String> attribNames,
		ArrayList<String> attribVals,
		int offset,
		Writer fw)
	{
		boolean found = false;
		// Before the first entry a line of 24 spaces, with no newline, reserves room for the
		// header that Index writes afterwards.
		if(numIndex == 0)
		{
			for (int i = 0; i < LINE_BYTE_LEN; i++)
			{
				cBuffer[i] = ' ';
			}
			try
			{
				fw.write(cBuffer, 0, LINE_BYTE_LEN);
			}
			catch (IOException e)
			{
				Log.e("NorbeRaXmlIndexer", "Unable to write: " + e.getLocalizedMessage());
				return found;
			}
		}
		for(int i = 0; i < LINE_BYTE_LEN; i++)
		{
			buffer[i] = ' ';
		}

		// The line is UID, comma, offset, e.g. "ab12,1024" padded with spaces; the text must fit
		// in 24 bytes or getBytes throws, and a 24-character text loses its last character to the
		// newline.
		String out = handler.CreateUID(name, attribNames, attribVals, numIndex);
		out += "," + offset;
		out.getBytes(0,  out.length(), buffer, 0);

		for (int i = 0; i < LINE_BYTE_LEN; i++)
		{
			cBuffer[i] = (char)buffer[i];
			if(i == (LINE_BYTE_LEN - 1))
			{
				cBuffer[i] = '\n';
			}
		}

		try
		{
			fw.write(cBuffer, 0, LINE_BYTE_LEN);
			found = true;
		}
		catch (IOException e)
		{
			Log.e("NorbeRaXmlIndexer", "Unable to write: " + e.getLocalizedMessage());
		}

		return found;
	}

	public static String GetIndexFilePath(String filename)
	{
		// Drops the last four characters as an extension, e.g. "data.xml" becomes "data.idx"; a
		// name shorter than four characters throws.
		return ApplicationData.GetLocalPath(filename.substring(0, filename.length()-4) + ".idx", "");
	}

	public RandomAccessFile GetIndexFile()
	{
		// Opened read-only once and cached; if opening fails raf stays null and the next call
		// tries again.
		if(raf == null)
		{
			String indexFilename = GetIndexFilePath(filename);
			File indexFile = new File(indexFilename);
			try
			{
				raf = new RandomAccessFile(indexFile, "r");
			}
			catch (FileNotFoundException e)
			{
				Log.e("NorbeRaXmlIndexer", "GetOffset: Unable to create RandomAccessFile: " + indexFilename);
			}
		}

		return raf;
	}

	public int GetNumIndices()
	{
		RandomAccessFile indexRAF = GetIndexFile();
		int numIndices = -1;
		if(indexRAF != null)
		{
			try
			{
				// The file holds a header, the entries and one end entry, so two lines are
				// subtracted: 5 entries give 7 lines, 168 bytes, 168/24-2 = 5. Stays -1 when the
				// file cannot be opened.
				numIndices = ((int)(indexRAF.length()/LINE_BYTE_LEN)) - 2;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return numIndices;
	}

	public long GetOffset(int index)
	{
		// -1 signals every failure; GetElement tests for it.
		long offset = -1;

		try
		{
			RandomAccessFile indexRAF = GetIndexFile();
			if(indexRAF != null)
			{
				// Entry n lives on line n+1, so passing GetNumIndices reads the end entry.
				if((index * LINE_BYTE_LEN) < indexRAF.length())
				{
					indexRAF.seek((index + 1) * LINE_BYTE_LEN); // Account for the first line  which has a count
					indexRAF.read(buffer, 0, LINE_BYTE_LEN);
					String str = new String(buffer);
					// parts[1] still holds padding and the newline, which trim removes before
					// parsing; a line without a comma or with a non-numeric offset throws an
					// unchecked exception not caught here.
					String parts[] = str.split(",");
					String offsetStr = parts[1];
					offsetStr = offsetStr.trim();
					offset = Integer.parseInt(offsetStr);
				}
				else
				{
					Log.e("NorbeRaXmlIndexer", "GetOffset: index exceeds length of index file");
				}
			}
			else
			{
				Log.e("NorbeRaXmlIndexer", "GetOffset: Unable to create random access file");
			}
		}
		catch (IOException e)
		{
			Log.e("NorbeRaXmlIndexer", "GetOffset exception: " + e.getLocalizedMessage());
		}

		return offset;
	}

	public String GetUID(int index)
	{
		String uid = "";

		try
		{
			RandomAccessFile indexRAF = GetIndexFile();
			if(indexRAF != null)
			{
				if((index * LINE_BYTE_LEN) < indexRAF.length())
				{
					indexRAF.seek((index + 1) * LINE_BYTE_LEN); // Account for the first line  which has a count
					indexRAF.read(buffer, 0, LINE_BYTE_LEN);
					String str = new String(buffer);
					String parts[] = str.split(",");
					// Everything before the first comma; an empty string comes back on failure.
					uid = parts[0];
				}
				else
				{
					Log.e("NorbeRaXmlIndexer", "GetUID: index exceeds length of index file");
				}
			}
			else
			{
				Log.e("NorbeRaXmlIndexer", "GetUID: Unable to create random access file");
			}
		}
		catch (IOException e)
		{
			Log.e("NorbeRaXmlIndexer", "GetUID exception: " + e.getLocalizedMessage());
		}

		return uid;
	}

	static public boolean IndexExists(String fName)
	{
		boolean exists = false;
		String filename = fName.substring(0, fName.length() - 4);
		// Builds the same internal files path that Index writes to, rather than calling
		// GetIndexFilePath.
		String indexFileName = ("/data/data/" + ApplicationData.GetPackageName() + "/files/" + filename + ".idx");
		File indexFile = new File(indexFileName);
		if (indexFile.exists())
		{
			exists = true;
		}
		else
		{
			Log.e("NorbeRaXmlIndexer", "Index does not exist " + indexFileName);
		}
		return exists;
	}

	public boolean GetElementList(String uid, ArrayList<NorbeRaElement>elemList)
	{
		boolean found = false;
		int numIndices = GetNumIndices();
		// Linear scan reading every index line; equals is case-sensitive here, unlike the map
		// lookups, and each match appends GetElement's result, which may be null.
		for(int i = 0; i < numIndices; i++)
		{
			String iuid = GetUID(i);
			if(iuid != null)
			{
				Log.i("NorbeRaXmlIndexer", "UID: " + iuid + " uid: " + uid);
				if(iuid.equals(uid))
				{
					elemList.add(GetElement(i));
					found = true;
				}
			}
		}
		return found;
	}

	public int GetElementIndex(String uid)
	{
		if(map.size() == 0)
		{
			GenerateMap();
		}
		// The uid must be in the index: map.get returns null for an absent key and the unboxing
		// cast then throws NullPointerException.
		return (int)map.get(uid);
	}

	public boolean GenerateMap()
	{
		int numIndices = GetNumIndices();
		// A later entry with an equal UID, ignoring case, replaces the earlier one; the map is
		// built only while empty, so once filled it is not refreshed by a later Index.
		for(int i = 0; i < numIndices; i++)
		{
			String iuid = GetUID(i);
			if(iuid != null)
			{
				map.put(iuid, i);
			}
		}
		return true;
	}

	public NorbeRaElement GetElement(String uid)
	{
		if(map.size() == 0)
		{
			GenerateMap();
		}
		// Returns null for an unknown uid instead of throwing.
		Integer index = map.get(uid);
		if(index != null)
		{
			return GetElement(index);
		}
		else
			return null;
	}

	public NorbeRaElement GetElement(int index)
	{
		// Indices 0 to GetNumIndices-1 pass; the end entry itself cannot be loaded.
		if(index < GetNumIndices())
		{
			// Stored offsets point at the element's '<'; the next entry's offset bounds the
			// length, and the trailing end entry is one past the end, so one is subtracted there.
			long offset = GetOffset(index);
			// With STOP 500 the end entry holds 501, so the last element's slice ends at 500, just
			// past its final '>'.
			long lastOffset = GetOffset(index + 1) - ((index + 1 == GetNumIndices()) ? 1 : 0);
			// GetOffset returns -1 on failure, which this check rejects.
			if(offset != -1)
			{
				try
				{
					// Reads the XML copy in the internal files directory, whose bytes must match
					// the file the offsets were taken from.
					String xmlFilename = "/data/data/" + ApplicationData.GetPackageName() + "/files/" + filename;
					File xmlFile = new File(xmlFilename);
					try
					{
						RandomAccessFile raFile = new RandomAccessFile(xmlFile, "r");
						raFile.seek(offset);
						// A slice runs up to the next element's '<', so it includes any whitespace
						// and closing tags in between.
						long len = lastOffset - offset;
						if(len > 0)
						{
							byte[] buffer = new byte[(int)len];
							raFile.read(buffer, 0, (int)len);
							ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
							NorbeRaElement theElement = new NorbeRaElement(byteArrayInputStream);
							if(theElement != null)
							{
								raFile.close();
								return theElement;
							}
						}
						else
						{
							Log.e("NorbeRaXmlIndexer", "Invalid offset difference: " + lastOffset + "-" + offset + "= " + len);
						}
					}
					catch (FileNotFoundException e)
					{
						Log.e("NorbeRaXmlIndexer", "FileNotFoundException: " + e.getLocalizedMessage());
					}
				}
				catch(IOException e)
				{
					Log.e("NorbeRaXmlIndexer", "IOException: " + e.getLocalizedMessage());
				}
			}
		}

		return null;
	}

	public boolean Index()
	{
		int numIndex = 0;
		// The source is read from the external path, while the index goes to the internal files
		// directory.
		String filePath = ApplicationData.GetExternalPath();
		String outPath;
		filePath += filename;
		Log.i("NorbeRaXmlIndexer", "Indexing: " + filePath);

		File srcFile = new File(filePath);

		RandomAccessFile raFile = null;
		try
		{
			raFile = new RandomAccessFile(srcFile, "r");
		}
		catch (FileNotFoundException e)
		{
			Log.i("NorbeRaXmlIndexer", "file exception");
			return false;
		}

		FileWriter fw;
		try
		{
			// The index is written to the app's internal files directory, the same file the header
			// write uses, so the header lands in it.
			outPath = "/data/data/" + ApplicationData.GetPackageName() + "/files/" + filename.substring(0, filename.length()-4) + ".idx";
			Log.i("NorbeRaXmlIndexer", "Writing index to: " + outPath);
			fw = new FileWriter(outPath);
		}
		catch (IOException e)
		{
			Log.e("NorbeRaXmlIndexer", "Unable to open: " + e.getLocalizedMessage());
			return false;
		}

		int offset = 0;
		ArrayList<String> elementNameList = new ArrayList<String>();
		ArrayList<Integer> elementOffsetList = new ArrayList<Integer>();

		// Name slot 0 is the top element, slot 1 the repeated target element.
		elementNameList.add(topElem);
		elementNameList.add(tarElem);
		Integer.valueOf(offset);
		elementOffsetList.add(Integer.valueOf(0)); // temp offset of top level
		elementOffsetList.add(Integer.valueOf(0)); // start tag
		elementOffsetList.add(Integer.valueOf(0)); // stop tag
		elementOffsetList.add(Integer.valueOf(0)); // > 1 open, 1 open, 0 closed, -1 closed and parent, -2 this will tell parent to close

		ArrayList<String> attribNameList = new ArrayList<String>();
		ArrayList<String> attribValList = new ArrayList<String>();
		int index = 0;

		// The first call only moves the scan past the top element's opening tag; its attributes
		// are collected but not written.
		if(FindElement(raFile, elementNameList, index, elementOffsetList, attribNameList, attribValList))
		{
			Log.i("NorbeRaXmlIndexer", "Element(" + elementNameList.get(index) + ") = " + elementOffsetList.get(START));
			Integer lastIndex = 0;
			// Loops until FindElement reports end of file or error through OPEN = -1; a -2 or 0
			// keeps the scan going.
			while(lastIndex != -1)
			{
				// Fresh lists each pass so every index line gets only that element's attributes.
				ArrayList<String> attribNames = new ArrayList<String>();
				ArrayList<String> attribVals = new ArrayList<String>();
				index = 1;
				if(FindElement(raFile, elementNameList, index, elementOffsetList, attribNames, attribVals))
				{
					Log.i("NorbeRaXmlIndexer", "Element(" + elementNameList.get(index) + ") = " + elementOffsetList.get(START));
					int numAttrib = attribNames.size();
					for(int i = 0; i < numAttrib; i++)
					{
						Log.i("NorbeRaXmlIndexer", "    Attr(" + attribNames.get(i) + "=" + attribVals.get(i) + ") = " + elementOffsetList.get(START));
					}

					// The UID is made from the top element's name, not the target's, together with
					// the target's attributes and its running number.
					WriteIndexItem(numIndex, elementNameList.get(0), attribNames, attribVals, elementOffsetList.get(START), fw);
					numIndex++;
				}
				lastIndex = elementOffsetList.get(OPEN);
			}
			// The end entry stores STOP + 1, which GetElement subtracts again, so the last
			// element's length can be taken from a following offset like every other.
			WriteIndexItem(numIndex, elementNameList.get(0), null, null, elementOffsetList.get(STOP) + 1, fw);
		}

		try
		{
			// Flushing and closing puts the buffered entries on disk before the header rewrites
			// the first line.
			fw.flush();
			fw.close();
		}
		catch (IOException e)
		{
			Log.e("NorbeRaXmlIndexer", "Unable to close: " + e.getLocalizedMessage());
			return false;
		}

		RandomAccessFile indexRAF = null;
		try
		{
			outPath = "/data/data/" + ApplicationData.GetPackageName() + "/files/" + filename.substring(0, filename.length()-4) + ".idx";
			Log.i("NorbeRaXmlIndexer", "Writing index num items to: " + outPath);
			File indexFile = new File(outPath);
			// "rw" opens without truncating, so only the first 24 bytes change.
			indexRAF = new RandomAccessFile(indexFile, "rw");
		}
		catch (IOException e)
		{
			Log.e("NorbeRaXmlIndexer", "Unable to open: " + e.getLocalizedMessage());
			return false;
		}

		if(!WriteIndexHeader(numIndex, indexRAF))
		{
			return false;
		}
		try
		{
			indexRAF.close();
		}
		catch (IOException e)
		{
			Log.e("NorbeRaXmlIndexer", "Unable to close: " + e.getLocalizedMessage());
			return false;
		}

		return true;
	}

	// Make sure the entry count in the header matches the number of index entries
	public boolean Validate()
	{
		String indexFileName = "/data/data/" + ApplicationData.GetPackageName() + "/files/" + filename.substring(0, filename.length()-4) + ".idx";
		return Validate(indexFileName);
	}

	static public boolean Validate(String indexFileName)
	{
		boolean valid = false;
		byte[] indexBuffer = new byte[LINE_BYTE_LEN];

		try
		{
			RandomAccessFile indexRAF = null;
			long numIndexEntries = 0;
			File indexFile = new File(indexFileName);
			try
			{
				indexRAF = new RandomAccessFile(indexFile, "r");
			}
			catch (FileNotFoundException e)
			{
				Log.e("NorbeRaXmlIndexer", "GetOffset: Unable to create RandomAccessFile");
			}

			if(indexRAF != null)
			{
				// Same arithmetic as GetNumIndices: a header of 3 with a 120-byte file gives
				// 120/24-2 = 3 and is valid.
				numIndexEntries = ( indexFile.length() / LINE_BYTE_LEN) - 2;
				indexRAF.read(indexBuffer, 0, LINE_BYTE_LEN);
				indexRAF.close();
				String indexStr = new String(indexBuffer);
				int count = 0;
				// A blank header counts as 0; a non-numeric one throws NumberFormatException,
				// which is not caught.
				if(!indexStr.trim().equals(""))
				{
					count = Integer.parseInt(indexStr.trim());
				}
				if(count == numIndexEntries)
				{
					valid = true;
				}
			}
			else
			{
				Log.e("NorbeRaXmlIndexer", "GetOffset: Unable to create random access file");
			}
		}
		catch(IOException e)
		{
			Log.e("NorbeRaXmlIndexer", "GetOffset exception: " + e.getLocalizedMessage());
		}

		return valid;
	}
}
