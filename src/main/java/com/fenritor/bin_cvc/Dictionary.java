/*
 * Plain data holder for one dictionary: its id, source and destination languages, a title per
 * language, a word count and the paths of its database and info files, filled through the setters
 * and read through the getters.
 */
package com.fenritor.bin_cvc;

import java.util.HashMap;

public class Dictionary {
	
	private long myId;
	private String mySrcLang;
	private String myDstLang;
	private HashMap<String, String> myTitle = new HashMap<String, String>();
	private int myWordCount;
	private String myDbFilePath;
	private String myInfoFilePath;
	
	
	public String getDbFilePath() {
		return myDbFilePath;
	}
	
	public String getDstLang() {
		return myDstLang;
	}
	
	public long getId() {
		return myId;
	}
	
	public String getInfoFilePath() {
		return myInfoFilePath;
	}
	
	public String getSrcLang() {
		return mySrcLang;
	}
	
	/**
	 * Looks the title up by language code and returns an empty string when none was set, e.g.
	 * getTitle("vi") gives "" if only an en title exists.
	 */
	public String getTitle(String language) {
		String title = myTitle.get(language);
		
		if (title == null) {
			return "";
		}
		
		return title;
	}
	
	public int getWordCount() {
		return myWordCount;
	}
	
	public void setDbFilePath(String dbFilePath) {
		this.myDbFilePath = dbFilePath;
	}
	
	public void setDstLang(String dstLang) {
		this.myDstLang = dstLang;
	}
	
	public void setId(long id) {
		this.myId = id;
	}
	
	public void setInfoFilePath(String infoFilePath) {
		this.myInfoFilePath = infoFilePath;
	}
	
	public void setSrcLang(String srcLang) {
		this.mySrcLang = srcLang;
	}
	
	public void setTitle(String language, String title) {
		myTitle.put(language, title);
	}
	
	public void setWordCount(int wordCount) {
		this.myWordCount = wordCount;
	}
	
}
