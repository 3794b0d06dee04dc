/*
 * Shows a downloaded PDF in an embedded reader view, and decrypts it in memory first when the file
 * does not start with the PDF header. DownloadLibraryUpdate fires when the download for this
 * activity's url finishes and calls OpenPDFViewer. That method initializes the native library,
 * creates the reader and calls OpenPDFDoc, and the reader is shown only when the document opens
 * with code 0. On any open failure the reader, document and temporary files are released, the
 * download item is reset and the download starts again. onDestroy releases the same resources, and
 * annotation clicks that carry a URI open in another activity.
 */
package com.norbera.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFReader;
import com.radaee.view.PDFVPage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;

public class IntPdfActivity extends PdfActivity implements PDFReader.PDFReaderListener
{
	/**
	 * Document currently open; replaced on each OpenPDFDoc call and closed on a failed open or on
	 * destroy.
	 */
	private Document pdfDoc=null;
	private PDFReader 	pdfViewer=null;
	/**
	 * Set once Global.Init succeeds, so Global.RemoveTmp runs only after an init; cleared after
	 * removal so it runs at most once per init.
	 */
	private boolean 	bInitialized=false;
	
	/**
	 * bEncrypt is set before the superclass call, and true is returned regardless of what that
	 * call does.
	 */
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
		// Set the member variable to indicate the document should be decrypted
		bEncrypt = true;
		
		// Need to call to populated member variables
		super.BeforeActivityCreated(savedInstanceState);
		return true;
	}
	
	public void DownloadLibraryUpdate(String _url)
	{
		// Download callbacks can name other items; only the one matching this activity's url
		// dismisses the progress dialog and opens the viewer.
		if (url.equals(_url))
		{
			progressBar.dismiss(); // remove progress bar
			OpenPDFViewer(_url); // actually launch PDF viewer
		}
	}
	
	// Launch the PDF viewer and initiate decryption of pdf.
	public void OpenPDFViewer(String _url)
	{
		DownloadLibraryItem	item = downloadLibrary.GetItem(_url);

		// Nothing happens if the item is unknown or not yet stored locally.
		if (item != null && item.Local())
		{
			if (ApplicationData.EP_DEBUG) Log.i("PdfActivity", "Launching PDF Viewer: "+_url);

			File localFile=new File(item.GetFilePath());
			Uri pdfUri = Uri.fromFile(localFile);
			
	        // Next, initialize viewer, pass pdfDoc
	        try
	        {
		        // Loading the native library can throw UnsatisfiedLinkError, which is caught below
		        // and shown as a toast instead of ending the activity.
		        Global.Init(this);
		        bInitialized = true;

		        pdfViewer   = new PDFReader(this, null);
		        // Open (and decrypt if needed) the document first; only hand it to the viewer if that succeeds.
		        if (ApplicationData.EP_DEBUG) Log.i("IntPdfActivity", "Launching internal pdf viewer: "+pdfUri);
		        if (OpenPDFDoc(pdfUri.toString()))
		        {
		        	// The reader receives the document only after a successful open, with this
		        	// activity as listener for its page and annotation callbacks.
		        	pdfViewer.PDFOpen(pdfDoc, true, this);
		        	setContentView(pdfViewer);
		        }
	        }
	        catch (final UnsatisfiedLinkError e)
	        {
		        Log.e("IntPdfActivity", "Failed to load linked library "+e.getLocalizedMessage());
		        Toast.makeText(this, 
			        			"Unable to load Internal PDF Viewer, verify project is configured correctly", 
			        			Toast.LENGTH_SHORT).show();		        
	        }      
		}
	}

	private boolean OpenPDFDoc(String _url)
	{
		// A document left from an earlier open is closed together with the reader before a new one
		// is created.
		if (pdfDoc!=null)
		{
			pdfViewer.PDFClose();
			pdfDoc.Close();
			pdfDoc = null;
		}
		
		pdfDoc = new Document();

		String fName = _url.replace("file://", "");
		// Stays true unless the header check finds a mismatch, so with bEncrypt false the file is
		// always opened directly from its path.
		boolean bUnEnc = true;
		byte[] data = null;
		if (bEncrypt)
		{
			try
			{
				// Test to see first 5 bytes of file -> '%PDF-'
				RandomAccessFile file = new RandomAccessFile(fName, "r");
				byte[] bytes = new byte[5];
				file.read(bytes);
				file.close();
				
				// If the first 5 bytes aren't '%PDF-' then it's encrypted else open like normal.
				byte[] bytePDF = String.format("%%PDF-").getBytes();
				
				// Any differing byte marks the file as encrypted; a file starting with %PDF-1.4
				// matches all five bytes and stays on the plain path.
				for (int i=0; i<5; i++)
					if (bytes[i] != bytePDF[i])
					{
						bUnEnc = false;
						break;
					}
					
				if (bUnEnc)
				{
					if (ApplicationData.EP_DEBUG) Log.i("IntPdfActivity","PDF is not encrypted. Opening normally.");
				}
				else
				{
					// Open a DataInputStream using a CipherInputStream. This will decrypt file as
					// it is read into memory.  data (byte[]) will be returned pointing
					// to unencrypted pdf in memory.
					RandomAccessFile	aesFile = new RandomAccessFile(fName, "r");
					byte[] aesData = new byte[(int) aesFile.length()];
					aesFile.readFully(aesData);
					aesFile.close();
					
					ByteArrayInputStream		bais = new ByteArrayInputStream(aesData);
					Cipher						cipher = Cipher.getInstance("AES");
					cipher.init(Cipher.DECRYPT_MODE, ApplicationData.EncryptionKey());
					CipherInputStream			cis = new CipherInputStream(bais, cipher);
					DataInputStream				dis = new DataInputStream(cis);
					// Decrypted output cannot be longer than the ciphertext, so a buffer of the
					// file's length is enough; the loop stops when the buffer is full or the
					// stream ends.
					data = new byte[aesData.length];
					int total = 0, n;
					while (total < data.length && (n = dis.read(data, total, data.length - total)) != -1)
						total += n;
					// Trims to the bytes actually produced, e.g. 4096 encrypted bytes whose
					// padding strips to 4090 leave total at 4090 and a 4090-byte array.
					data = Arrays.copyOf(data, total);
					cis.close();
					dis.close();
					bais.close();
				}
			}
			catch (FileNotFoundException e)
			{
				Log.e("IntPdfActivity", "Unable to find file:"+fName);
			}
			catch (IOException e1)
			{
				Log.e("IntPdfActivity", "Unable to read file:"+fName);
			}
			catch (NoSuchAlgorithmException e1)
			{
				Log.e("IntPdfActivity", "No such algorithm");
			}
			catch (NoSuchPaddingException e1)
			{
				Log.e("IntPdfActivity", "No such padding");
			}
			catch (InvalidKeyException e1)
			{
				Log.e("IntPdfActivity", "Invalid key");
			}
		}
		
		int ret;

		// Plain files are opened from the path, decrypted bytes from memory.
		if (bUnEnc)
			ret = pdfDoc.Open(fName, null);
		else
			ret = pdfDoc.OpenMem(data, null);
		
		// Only code 0 returns true; every other code is logged and falls through to the cleanup
		// below.
		switch (ret)
		{
			case -1:
				Log.e("IntPdfActivity", "Need input password. Cannot open PDF:"+fName);
				break;
			case -2:
				Log.e("IntPdfActivity", "Unknown encryption. Cannot open PDF:"+fName);
				break;
			case -3:
				Log.e("IntPdfActivity", "Damaged or invalid format. Cannot open PDF:"+fName);
				break;
			case -10:
				Log.e("IntPdfActivity", "Access denied or invalid file path. Cannot open PDF:"+fName);
				break;
			case 0:
				if (ApplicationData.EP_DEBUG) Log.i("IntPdfActivity", "Openning PDF:"+fName);
				return true;
			default:
				Log.e("IntPdfActivity", "Unknown error. Cannot open PDF:"+fName);
				break;
		}
		
		if (ret != 0)
		{
			// Resets the download item for this activity's url so that InitiateDownload fetches
			// the file again.
			downloadLibrary.ResetItem(url);
			if (pdfViewer!=null)
			{
				pdfViewer.PDFClose();
				pdfViewer = null;
			}
			if (pdfDoc!=null)
			{
				pdfDoc.Close();
				pdfDoc = null;
			}
			if (bInitialized)
			{
				Global.RemoveTmp();
				bInitialized = false;
			}
			
			// This file is corrupt or invalid.
    		Toast.makeText(this, "PDF file on device is corrupt or invalid.", Toast.LENGTH_SHORT).show();
			if (ApplicationData.EP_DEBUG) Log.i("IntPdfActivity", "Re-downloading corrupt or damaged file:"+url);
			InitiateDownload();
		}
	  
		// Reached only on failure, because success returns from case 0.
		return false;
	}
	
	/**
	 * Releases the reader, then the document, then the temporary files, each only if present, and
	 * clears each reference so a repeated call does nothing.
	 */
	public void onDestroy() 
	{
		super.onDestroy();
		
		if( pdfViewer!=null )
		{
			pdfViewer.PDFClose();
			pdfViewer=null;
		}
		if( pdfDoc!=null )
		{
			pdfDoc.Close();
			pdfDoc=null;
		}
		if(bInitialized)
		{
			Global.RemoveTmp();
			bInitialized=false;
		}
	}

	@Override
	public void OnPageModified(int pageno)
	{
	} 

	@Override
	public void OnPageChanged(int pageno)
	{
	}

	@Override
	public void OnAnnotClicked(PDFVPage vpage, Page.Annotation annot)
	{	
		// Only annotations carrying a URI are handled, and the URI is opened through an
		// ACTION_VIEW intent.
		if (annot != null)
		{
			String uri=annot.GetURI();
			if (uri != null)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(intent);
			}
		}
	}

	@Override
	public void OnSelectEnd(String string)
	{
	}

	@Override
	public void OnOpenURI(String string)
	{
	}

	@Override
	public void OnOpenMovie(String string)
	{
	}

	@Override
	public void OnOpenSound(int[] ints, String string)
	{
	}

	@Override
	public void OnOpenAttachment(String string)
	{
	}

	@Override
	public void OnOpen3D(String string)
	{
	}

}
