/*
 * Callbacks a speaker view makes for photo downloads and taps.
 */
package com.norbera.common;

public interface DefinesSpeakerViewHandler {
	void OnDefinesSpeakerViewUpdate( String url );
	void OnDefinesSpeakerViewUpdateFailed( String url );	
	void OnDefinesSpeakerImageClick();
}
