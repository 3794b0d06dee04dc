// Stand-in for the native RadaeePDF renderer, which no registry serves and which cannot load on a
// JVM: it checks and opens documents as the app calls it, and draws a plain page placeholder.
package com.radaee.pdf;

import android.content.Context;

public class Global {
	/**
	 * Does nothing here, unlike RadaeePDF, which loads its native library.
	 */
	public static void Init(Context context) {
	}

	// Deletes the temporary files that documents opened from memory left behind
	public static void RemoveTmp() {
		Document.RemoveTmpFiles();
	}
}
