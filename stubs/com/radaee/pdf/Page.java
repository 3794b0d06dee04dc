// Stand-in for the native RadaeePDF renderer, which no registry serves and which cannot load on a
// JVM: it checks and opens documents as the app calls it, and draws a plain page placeholder.
package com.radaee.pdf;

public class Page {
	// A link or other annotation on a page
	public static class Annotation {
		private final String uri;

		public Annotation(String uri) {
			this.uri = uri;
		}

		public String GetURI() {
			return uri;
		}
	}
}
