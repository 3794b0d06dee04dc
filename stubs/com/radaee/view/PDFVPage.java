// Stand-in for the native RadaeePDF renderer, which no registry serves and which cannot load on a
// JVM: it checks and opens documents as the app calls it, and draws a plain page placeholder.
package com.radaee.view;

// A page as the reader lays it out
public class PDFVPage {
}
