/*
 * Describes one lookup-history entry: the column names and content URI for a history table, plus
 * an in-memory record of the word, its id, dictionary, lookup date and the phatam and nghiatu
 * strings. mId comes only from setId, and the constructor leaves it 0.
 */
package com.fenritor.model;

import android.net.Uri;
import android.provider.BaseColumns;

import com.fenritor.bin_cvc.Util;

public class HistoryItem implements BaseColumns {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.fenritor.provider.BIN_CVC/history");

	public static final String DATE = "lookup_date";

	/**
	 * Newest lookup date first. Entries with equal dates fall back to the larger _ID first.
	 */
	public static final String DEFAULT_SORT_ORDER = DATE + " DESC, " + _ID
			+ " DESC";

	public static final String DICTIONARY = "dictionary";

	public static final String NGHIA_TU = "nghiatu";

	public static final String PHAT_AM = "phatam";

	public static final String WORD = "word";

	public static final String RAW_WORD = "raw_word";
	
	public static final String WORD_ID = "word_id";

	private String mDate;

	private String mDictionary;

	private int mId;

	private String mRawWord;

	private String mWord;

	private int mWordId;

	public String mPhatam;

	public String mNghiatu;

	public HistoryItem(String word, int wordId, String dirtionary, String date, String phatam, String nghiatu) {
		setWordId(wordId);
		setWord(word);
		setDictionary(dirtionary);
		setDate(date);
		this.mPhatam = phatam;
		this.mNghiatu = nghiatu;
	}
	
	

	public String getDate() {
		return mDate;
	}

	public String getDictionary() {
		return mDictionary;
	}

	public int getId() {
		return mId;
	}

	public String getRawWord() {
		return mRawWord;
	}

	public String getWord() {
		return mWord;
	}

	public int getWordId() {
		return mWordId;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public void setDictionary(String dictionary) {
		this.mDictionary = dictionary;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	/**
	 * Also derives mRawWord as Util.rawString of the word, lowercased. Setting mWord any other way
	 * would leave the two out of step.
	 */
	public void setWord(String word) {
		this.mWord = word;
		mRawWord = Util.rawString(word).toLowerCase();
	}

	public void setWordId(int wordId) {
		this.mWordId = wordId;
	}
}
