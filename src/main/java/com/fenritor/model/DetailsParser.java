/*
 * Turns one encoded entry string into a WordItem. parse splits the source into records, each a tag
 * character followed by text up to the next SEPARATED_TAG, and calls startTag, characters and
 * endTag for each in that order. inField enforces that order, and a misplaced call throws
 * BadDataException. characters removes CROSS_REF_WORD_TAG pairs and records where each marked span
 * lands in the stripped text. One shared instance keeps the current field and item between calls,
 * and each parse replaces mItem, so getWordEntry must be read before the next parse.
 */
package com.fenritor.model;

import android.util.Log;

import java.util.LinkedList;

public class DetailsParser {
	public static final char CROSS_REF_WORD_TAG = 0x0002;

	private static final String DEBUG_TAG = "[DetailsParser]";

	private static DetailsParser instance;

	private static final char EXAMPLE_FIELD_TAG = 'e';
	private static final char EXAMPLE_MEANING_FIELD_TAG = 'f';
	private static final char IDIOM_EXAMPLE_FIELD_TAG = 'i';
	private static final char IDIOM_EXAMPLE_MEANING_FIELD_TAG = 'j';
	private static final char IDIOM_FIELD_TAG = 'g';
	private static final char IDIOM_MEANING_FIELD_TAG = 'h';
	private static final char MEANING_FIELD_TAG = 'd';
	private static final char PART_OF_SPEECH_FIELD_TAG = 'c';
	private static final char PHONETIC_FIELD_TAG = 'a';
	private static final char SEPARATED_TAG = 0x0001;
	private static final char SPELLING_FIELD_TAG = 'b';

	public WordField mField;
	public WordItem mItem;
	public boolean inField = false;

	private DetailsParser() {

	}

	/**
	 * Sets the open field's value and highlight ranges from source[start, end), and throws if no
	 * field is open.
	 */
	private void characters(String ch, int start, int end)
			throws BadDataException {
		if (!inField) {
			throw new BadDataException();
		}
		String value = ch.substring(start, end);
		LinkedList<WordField.Range> ranges = new LinkedList<WordField.Range>();
		String v = value;
		// Pairs up tags. Each tag found starts a range, and the next tag ends it. An opening tag
		// with no partner throws. Once no tag remains, i jumps to the end to stop the loop.
		for (int i = 0; i < value.length(); i++) {
			int index = value.indexOf(CROSS_REF_WORD_TAG, i);
			if (index >= 0) {
				WordField.Range range = new WordField.Range();
				range.from = index;
				index++;
				i = value.indexOf(CROSS_REF_WORD_TAG, index);
				if (i < 0) {
					throw new BadDataException();
				}
				range.to = i;
				ranges.add(range);
			} else {
				i = value.length();
			}
		}
		// shift ranges to account for the removed tags
		for (int i = 0; i < ranges.size(); i++) {
			WordField.Range range = ranges.get(i);
			range.from = range.from - i * 2;
			range.to = range.to - (i * 2 + 1);
		}
		if (mField.getType() == WordField.FieldType.Phonetic) {
			// phonetic is inside '[' and ']'
			v = "[" + value + "]";
		}
		mField.setValue(v.replaceAll(CROSS_REF_WORD_TAG + "", ""));
		mField.setHightlights(ranges);
	}

	/**
	 * Appends the finished field to mItem and lets the next startTag open a new one.
	 */
	private void endTag() throws BadDataException {
		if (!inField) {
			throw new BadDataException();
		}
		mItem.addField(mField);
		inField = false;
	}

	/**
	 * Creates the shared instance on the first call. Later calls return the same object with
	 * whatever state the last parse left.
	 */
	public static DetailsParser instance() {
		if (instance == null) {
			instance = new DetailsParser();
		}
		return instance;
	}

	private void reset() {
		inField = false;
		mField = null;
	}

	/**
	 * Opens a new field typed by the tag character. A character the switch doesn't handle leaves
	 * the type unset. Throws if the previous field was never closed.
	 */
	private void startTag(char localName) throws BadDataException {
		if (inField) {
			throw new BadDataException();
		}
		inField = true;
		mField = new WordField();
		switch (localName) {
		case PHONETIC_FIELD_TAG:
			mField.setType(WordField.FieldType.Phonetic);
			break;
		case SPELLING_FIELD_TAG:
			mField.setType(WordField.FieldType.Spelling);
			break;
		case PART_OF_SPEECH_FIELD_TAG:
			mField.setType(WordField.FieldType.PartOfSpeech);
			break;
		case MEANING_FIELD_TAG:
			mField.setType(WordField.FieldType.Meaning);
			break;
		case EXAMPLE_FIELD_TAG:
			mField.setType(WordField.FieldType.Example);
			break;
		case EXAMPLE_MEANING_FIELD_TAG:
			mField.setType(WordField.FieldType.ExampleMeaning);
			break;
		case IDIOM_FIELD_TAG:
			mField.setType(WordField.FieldType.Idiom);
			break;
		case IDIOM_MEANING_FIELD_TAG:
			mField.setType(WordField.FieldType.IdiomMeaning);
			break;
		case IDIOM_EXAMPLE_FIELD_TAG:
			mField.setType(WordField.FieldType.IdiomExample);
			break;
		case IDIOM_EXAMPLE_MEANING_FIELD_TAG:
			mField.setType(WordField.FieldType.IdiomExampleMeaning);
			break;
		}
	}

	public WordItem getWordEntry() {
		return mItem;
	}

	public void parse(String source) throws BadDataException {
		Log.i(DEBUG_TAG, "parsing: " + source);
		reset();
		mItem = new WordItem();
		for (int i = 0; i < source.length() - 1; i++) {
			startTag(source.charAt(i));
			int from = i + 1;
			int to = source.indexOf(SEPARATED_TAG, from);
			if (to < 0) {
				to = source.length();
			}
			characters(source, from, to);
			endTag();
			i = to;
		}
	}
}
