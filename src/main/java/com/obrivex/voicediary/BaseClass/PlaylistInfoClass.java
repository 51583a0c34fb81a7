/*
 * Carries one playlist row's date, file name, subject and content; Playlist copies each
 * PlayListClass into one of these for the adapter.
 */
package com.obrivex.voicediary.BaseClass;

public class PlaylistInfoClass {
	
	public PlaylistInfoClass() {
		
	}
	
	public String _date = null;
	public String _filename = null;
	public String _subject = null;
	public String _content = null;
	
	
	public PlaylistInfoClass (String date, String filename, String subject, String content) {
		_date = date;
		_filename = filename;
		_subject = subject;
		_content = content;
		
	}

}
