/*
 * Holds one diary entry's date, audio file name, subject and content as public fields, filled by
 * the four-argument constructor or left null.
 */
package com.obrivex.voicediary.BaseClass;

public class PlayListClass {
	
	public PlayListClass() {
		
	}
	
	public String date = null;
	public String filename = null;
	public String subject = null;
	public String content = null;
	
	
	public PlayListClass (String _date, String _filename, String _subject, String _content) {
		date = _date;
		filename = _filename;
		subject = _subject;
		content = _content;
		
	}

}
