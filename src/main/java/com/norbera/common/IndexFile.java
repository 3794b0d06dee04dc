package com.norbera.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * A manifest ".idx" item: one "uid,offset" line per entry of an XML file, as NorbeRaXmlIndexer
 * writes them.
 */
public class IndexFile extends ManifestItem {

	public IndexFile(String _url, String _name) {
		super(_url, _name);
		manifestType = ManifestType.ManifestTypeIdx;
	}

	// A downloaded index is good when every line holds a uid and a numeric offset
	@Override
	protected boolean ValidateFile() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(filePath));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// An empty line splits into one part and fails the whole file.
					String[] parts = line.trim().split(",");
					if (parts.length != 2) return false;
					// E.g. "u12, 3400" passes, while "u12,3.4" throws and fails the file.
					Long.parseLong(parts[1].trim());
				}
				// A file with no lines counts as good.
				return true;
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Log.e("IndexFile", "ValidateFile: " + e.getLocalizedMessage());
		} catch (NumberFormatException e) {
			Log.e("IndexFile", "ValidateFile: " + e.getLocalizedMessage());
		}
		return false;
	}

	// The index is read by NorbeRaXmlIndexer; opening only checks that it can be reached
	@Override
	public boolean OpenFile(Context context) {
		InputStream in = OpenInputStream(context);
		if (in == null) return false;
		try {
			in.close();
		} catch (IOException e) {
			Log.e("IndexFile", "OpenFile: " + e.getLocalizedMessage());
		}
		return true;
	}
}
