package com.fenritor.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DetailsParserTest {
	@Test
	public void fieldsAndCrossReferences() throws BadDataException {
		DetailsParser parser = DetailsParser.instance();
		parser.parse("aní\u0001dxem \u0002chào\u0002 và \u0002xin chào\u0002");
		List<WordField> fields = parser.getWordEntry().getFields();
		assertEquals(4, fields.size());
		assertEquals("[ní]", parser.getWordEntry().getPhatAm());
		WordField meaning = fields.get(3);
		assertEquals(WordField.FieldType.Meaning, meaning.getType());
		assertEquals("xem chào và xin chào", meaning.getValue());
		WordField.Range first = meaning.getHighlights().get(0);
		WordField.Range second = meaning.getHighlights().get(1);
		assertEquals("chào", meaning.getValue().substring(first.from, first.to));
		assertEquals("xin chào", meaning.getValue().substring(second.from, second.to));
	}

	@Test(expected = BadDataException.class)
	public void unclosedCrossReferenceIsBadData() throws BadDataException {
		DetailsParser.instance().parse("dxem \u0002chào");
	}
}
