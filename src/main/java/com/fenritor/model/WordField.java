/*
 * Holds one typed piece of a dictionary entry: its FieldType, its text and the character ranges of
 * that text to highlight.
 */
package com.fenritor.model;

import java.util.LinkedList;
import java.util.List;

public class WordField {

	public static enum FieldType {
		Undefined, DitionaryName, Word, Phonetic, Spelling, Meaning, PartOfSpeech, Example, ExampleMeaning, Idiom, IdiomMeaning, IdiomExample, IdiomExampleMeaning, Text, Highlight
	}

	public static class Range {
		public int from;
		public int to;

		/**
		 * Ranges are half-open. A range from 1 to 3 contains indexes 1 and 2 but not 3.
		 */
		public boolean isInRange(int index) {
			return index >= from && index < to;
		}
	}

	private FieldType type;
	private List<Range> hightlights = new LinkedList<WordField.Range>();
	private String value;

	public WordField() {
	}

	/**
	 * The value is interned, so passing a null value throws NullPointerException here.
	 */
	public WordField(FieldType type, String value) {
		this.type = type;
		this.value = value.intern();
	}

	public List<Range> getHighlights() {
		return hightlights;
	}

	public FieldType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setHightlights(List<Range> h) {
		this.hightlights = h;
	}

	public void setType(FieldType t) {
		this.type = t;
	}

	public void setValue(String v) {
		this.value = v;
	}

}
