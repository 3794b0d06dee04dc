package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The readers of the app's file formats, each on a small file of its own and on a broken one.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static InputStream Stream(String xml) {
		// Uses the default charset, which is enough for these ASCII samples.
		return new ByteArrayInputStream(xml.getBytes());
	}

	private File Write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test
	public void elementListHoldsOnlyDirectChildElements() throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(Stream("<a> text <b><c/></b><!-- x --><d/></a>")).getDocumentElement();
		ElementList list = new ElementList(root);
		assertEquals(2, list.getLength());
		assertEquals("b", list.item(0).getNodeName());
		assertEquals("d", list.item(1).getNodeName());
		// An index past the end gives null, not an exception.
		assertEquals(null, list.item(2));
	}

	@Test
	public void wellFormednessCheckThroughSaxHandler() throws Exception {
		assertTrue(NorbeRaXml.XmlValidate(Write("good.xml", "<Images><Image s='a'/></Images>").getPath()));
		// The Image element is never closed, so the file is not well formed.
		assertFalse(NorbeRaXml.XmlValidate(Write("bad.xml", "<Images><Image s='a'></Images>").getPath()));
	}

	@Test
	public void imagesMapNamesToPaths() {
		ImagesXml images = new ImagesXml(null, "images");
		assertTrue(images.parseXmlFile(Stream("<Images><Image s='sponsor' path='http://h/s.png'/><Image s='banner' path='images/b.png'/></Images>"), true));
		assertEquals(2, images.GetNumSubItems(0));
		assertEquals("banner", images.GetImageName(1));
		assertEquals("http://h/s.png", images.GetImagePath(0));
		// An index past the end gives an empty path.
		assertEquals("", images.GetImagePath(2));
	}

	@Test
	public void legacyContactsAndBrokenFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File good = Write("contacts.xml", "<Contacts><Contact first='Ada' last='Lovelace' email='ada@x.example' phone='1'/></Contacts>");
		ContactsXml contacts = new ContactsXml(good.getPath());
		assertTrue(contacts.OpenFile(context, good.getPath()));
		assertEquals("Lovelace", contacts.GetLastName(0));
		assertEquals("ada@x.example", contacts.GetEmail(0));
		// A missing note attribute reads as "".
		assertEquals("", contacts.GetNote(0));
		// The file is cut off inside a tag.
		File bad = Write("broken.xml", "<Contacts><Contact first='Ada'");
		assertFalse(new ContactsXml(bad.getPath()).OpenFile(context, bad.getPath()));
	}

	@Test
	public void projectsFindAnEventByCodeOrName() {
		ProjectsXml projects = new ProjectsXml(null, "projects");
		assertTrue(projects.parseXmlFile(Stream("<Projects>"
				+ "<Project confid='harmonize13' appname='Harmonize 13' state='live'/>"
				+ "<Project confid='tempo14' appname='Tempo Summit' state='live'/></Projects>"), true));
		ArrayList<Integer> found = new ArrayList<Integer>();
		// The code matches regardless of case, and the matching index is added to found.
		assertTrue(projects.GetIndexSearch("TEMPO14", found));
		assertEquals(1, (int) found.get(0));
		found.clear();
		// Part of a name is enough to match.
		assertTrue(projects.GetIndexSearch("harmon", found));
		assertEquals(0, (int) found.get(0));
		assertFalse(projects.GetIndexSearch("jazz", new ArrayList<Integer>()));
		assertEquals("Tempo Summit", projects.GetProjectAppName(1));
		// An index past the end gives "".
		assertEquals("", projects.GetProjectAppName(5));
	}

	@Test
	public void slideDeckPackage() throws Exception {
		File opf = Write("content.opf", "<?xml version='1.0'?><package xmlns='http://www.idpf.org/2007/opf' xmlns:dc='http://purl.org/dc/elements/1.1/'>"
				+ "<metadata><dc:title>Keynote</dc:title></metadata><manifest>"
				+ "<item id='s1' href='images/slide1.jpg' media-type='image/jpeg'/><item id='t1' href='thumbs/slide1.png' media-type='image/png'/>"
				+ "<item id='s2' href='images/slide2.jpg' media-type='image/jpeg'/><item id='t2' href='thumbs/slide2.png' media-type='image/png'/>"
				+ "<item id='p1' href='p1.xhtml' media-type='application/xhtml+xml'/><item id='p2' href='p2.xhtml' media-type='application/xhtml+xml'/>"
				+ "</manifest><spine><itemref idref='p1'/><itemref idref='p2'/></spine></package>");
		ParseOpf parse = new ParseOpf();
		assertTrue(parse.Parse(opf.getPath()));
		assertEquals("Keynote", parse.GetTitle());
		// Chapters are counted from the spine's two itemrefs, not from the manifest items.
		assertEquals(2, parse.GetNumChapters());
		// JPEG files keep manifest order, so index 1 is the second slide.
		assertEquals("images/slide2.jpg", parse.GetJpgFile(1));
		assertEquals("thumbs/slide1.png", parse.GetPngFile(0));
		// An unclosed package fails the parse.
		assertFalse(new ParseOpf().Parse(Write("bad.opf", "<package><spine>").getPath()));
	}

	@Test
	public void indexFileValidatesItsLines() throws Exception {
		// The path given here is replaced through filePath before each check.
		IndexFile index = new IndexFile("./speakers_0.idx", "speakers");
		index.filePath = Write("good.idx", "p1,0\np2,120\n").getPath();
		assertTrue(index.ValidateFile());
		// Each line must be "id,number", so the bare "p2" fails the file.
		index.filePath = Write("bad.idx", "p1,0\np2\n").getPath();
		assertFalse(index.ValidateFile());
	}

	@Test
	public void mapListFromAStream() {
		MapDataXml maps = new MapDataXml();
		// Only Map elements count; the nested Loc is not an item.
		maps.Open(Stream("<Maps><Map s='hall.png' name='Hall'><Loc s='A'/></Map><Map s='expo.png' name='Expo'/></Maps>"));
		assertEquals(2, maps.GetNumItems());
		assertEquals("expo.png", maps.GetAttr(1, "s"));
		assertEquals("Hall", maps.GetAttr(0, "name"));
		// An index past the end gives "".
		assertEquals("", maps.GetAttr(2, "name"));
	}
}
