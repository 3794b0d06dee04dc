package com.norbera.common;

import android.util.Log;

public class ATIVNoteFormat {

	/**
	 * Compares the first num characters of two strings
	 * 
	 * @param currentNote
	 *            first string
	 * @param test
	 *            second string
	 * @return 0 if the prefixes are equal, -1 otherwise
	 */
	public static int strncmp(String currentNote, String test, int num) {
		// Throws if either string is shorter than num.
		String sub1 = currentNote.substring(0, num);
		String sub2 = test.substring(0, num);

		if (sub1.equals(sub2)) {
			return 0;
		} else {
			return -1;
		}

	}

	/**
	 * Parser to return back Note data if format exists
	 * 
	 * @param currentNote
	 *            is a string to read
	 * @return the note data after the 36 character header, or the input unchanged
	 */
	public static String ReadNote(String currentNote) {
		String jsonNote = "";
		if ((currentNote.length() >= 36)
				&& (strncmp(currentNote, "ATIV", 4) == 0)) {
			jsonNote = currentNote.substring(36);
		} else {
			jsonNote = currentNote;
			Log.e("ATIVNoteFormat", "Invalid characters received, returning string");
		}

		return jsonNote;

	}

	/**
	 * takes Note and creates a note with the 36 character header
	 * 
	 * @param jsonNote
	 *            is the note data to write
	 * @param Note
	 *            existing note whose header is reused if valid
	 * @return header followed by jsonNote
	 */
	public static String WriteNote(String jsonNote, String Note){
		StringBuilder note = new StringBuilder();

		if ((Note.length() >= 36)
				&& (strncmp(Note, "ATIV", 4) == 0)) {

			// The existing 36-character header is kept, so only the data after it is replaced.
			note.append(Note.substring(0, 36));
			note.append(jsonNote);

		} else {
			Log.e("ATIVNoteFormat", "Invalid characters received, returning corrected string");

			// Builds a new header: 4 + 32 characters = 36, the same length ReadNote skips.
			note.append("ATIV");
			note.append("01234567890123456789012345678901");
			note.append(jsonNote);



		}
		return note.toString();


	}
}
