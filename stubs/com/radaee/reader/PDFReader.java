// Stand-in for the native RadaeePDF renderer, which no registry serves and which cannot load on a
// JVM: it checks and opens documents as the app calls it, and draws a plain page placeholder.
package com.radaee.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.view.PDFVPage;

/**
 * The view a PDF document is shown in: it opens on the first page, tells its listener, and draws
 * a white page with its number on a grey ground.
 */
public class PDFReader extends View {
	public interface PDFReaderListener {
		void OnPageModified(int pageno);
		void OnPageChanged(int pageno);
		void OnAnnotClicked(PDFVPage vpage, Page.Annotation annot);
		void OnSelectEnd(String text);
		void OnOpenURI(String uri);
		void OnOpenMovie(String path);
		void OnOpenSound(int[] paras, String path);
		void OnOpenAttachment(String path);
		void OnOpen3D(String path);
	}

	private Document doc = null;
	private PDFReaderListener listener = null;
	private int page = 0;
	private final Paint paint = new Paint();

	public PDFReader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void PDFOpen(Document doc, boolean async, PDFReaderListener listener) {
		this.doc = doc;
		this.listener = listener;
		page = 0;
		if (listener != null) listener.OnPageChanged(page);
		invalidate();
	}

	public void PDFClose() {
		doc = null;
		listener = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.GRAY);
		if (doc == null) return;
		int w = getWidth(), h = getHeight();
		paint.setColor(Color.WHITE);
		canvas.drawRect(w * 0.1f, h * 0.05f, w * 0.9f, h * 0.95f, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(32);
		canvas.drawText((page + 1) + " / " + Math.max(doc.GetPageCount(), 1), w * 0.4f, h * 0.5f, paint);
	}
}
