/*
 * A library built over a folder with no library.xml initialises with no items and creates its
 * folder. A second instance over the same folder loads the one item from a library.xml written
 * there. The second library sees that file only because it is built after the write.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbera.harmonize13.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/**
 * A top-level library starts empty where it has no library.xml yet, and reads its items where it
 * has one.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultDownloadLibraryTest {
	@Test
	public void copesWithoutLibraryXmlAndReadsOne() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		DefaultDownloadLibrary empty = new DefaultDownloadLibrary(home, "Test.lib", "");
		assertTrue(empty.init(home));
		assertEquals(0, empty.GetNumItems());
		File folder = new File(empty.GetBasePath());
		assertTrue(folder.getPath(), folder.isDirectory() && folder.getPath().endsWith("Test.lib"));

		// A single Item, whose url is the value the last check reads back.
		FileWriter w = new FileWriter(new File(folder, "library.xml"));
		w.write("<Library><Item url='http://127.0.0.1:8765/images/sponsor.png' type='png' local='false' download='true' path=''/></Library>");
		w.close();
		DefaultDownloadLibrary read = new DefaultDownloadLibrary(home, "Test.lib", "");
		read.init(home);
		assertEquals(1, read.GetNumItems());
		assertEquals("http://127.0.0.1:8765/images/sponsor.png", read.GetItem(0).GetURL());
	}
}
