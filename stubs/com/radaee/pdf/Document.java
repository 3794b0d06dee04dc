// Stand-in for the native RadaeePDF renderer, which no registry serves and which cannot load on a
// JVM: it checks and opens documents as the app calls it, and draws a plain page placeholder.
package com.radaee.pdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A PDF document. Open and OpenMem return 0 when it is readable, -3 for data that is no PDF and
 * -10 for a file that cannot be read.
 */
public class Document {
	private static final ArrayList<File> tmpFiles = new ArrayList<File>();
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
	private byte[] data = null;
	private int pageCount = 0;

	/**
	 * The password is ignored here, unlike RadaeePDF, which needs it to open an encrypted
	 * document.
	 */
	public int Open(String path, String password) {
		byte[] bytes;
		try {
			File f = new File(path);
			InputStream in = new FileInputStream(f);
			try {
				bytes = new byte[(int) f.length()];
				int off = 0;
				while (off < bytes.length) {
					int n = in.read(bytes, off, bytes.length - off);
					if (n < 0) break;
					off += n;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return -10;
		}
		return Load(bytes);
	}

	public int OpenMem(byte[] bytes, String password) {
		if (bytes == null) return -3;
		int ret = Load(bytes);
		if (ret == 0) {
			// a document opened from memory is backed by a temporary file, as a renderer reads one
			try {
				File tmp = File.createTempFile("pdfmem", ".pdf");
				FileOutputStream out = new FileOutputStream(tmp);
				out.write(bytes);
				out.close();
				synchronized (tmpFiles) { tmpFiles.add(tmp); }
			} catch (IOException e) {
				return -10;
			}
		}
		return ret;
	}

	private int Load(byte[] bytes) {
		if (bytes.length < 5 || !new String(bytes, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-")) {
			return -3;
		}
		data = bytes;
		Matcher m = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
		pageCount = 0;
		while (m.find()) pageCount++;
		return 0;
	}

	public int GetPageCount() {
		return pageCount;
	}

	public void Close() {
		data = null;
		pageCount = 0;
	}

	static void RemoveTmpFiles() {
		synchronized (tmpFiles) {
			for (File f : tmpFiles) f.delete();
			tmpFiles.clear();
		}
	}
}
