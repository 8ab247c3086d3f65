/*
 * Holds a dictionary entry as an ordered list of WordFields. The constructor puts empty
 * dictionary-name and word fields at positions 0 and 1, and the dictionary and word accessors
 * reach them by those indexes.
 */
package com.fenritor.model;

import java.util.LinkedList;
import java.util.List;

public class WordItem {
	private List<WordField> fields = new LinkedList<WordField>();
	private int _id;

	public WordItem() {
		fields.add(new WordField(WordField.FieldType.DitionaryName, ""));
		fields.add(new WordField(WordField.FieldType.Word, ""));
	}

	public void addField(WordField field) {
		fields.add(field);
	}

	public String getDictionary() {
		return fields.get(0).getValue();
	}

	/**
	 * Returns the live list. Removing or reordering its first two entries would make getDictionary
	 * and getWord read other fields.
	 */
	public List<WordField> getFields() {
		return fields;
	}
	
	/**
	 * Returns the first Meaning value, or "" if there is none. getPhatAm does the same for
	 * Phonetic.
	 */
	public String getNghiaTu() {
		for (WordField w : fields) {
			if (w.getType() == WordField.FieldType.Meaning) {
				return w.getValue();
			}
		}
		return "";
	}
	
	public String getPhatAm() {
		for (WordField w : fields) {
			if (w.getType() == WordField.FieldType.Phonetic) {
				return w.getValue();
			}
		}
		return "";
	}

	public String getWord() {
		return fields.get(1).getValue();
	}

	public int getWordId() {
		return _id;
	}

	public void setDictionary(String name) {
		fields.get(0).setValue(name);
	}

	public void setWord(String word) {
		fields.get(1).setValue(word);
	}

	public void setWordId(int id) {
		_id = id;
	}
}
