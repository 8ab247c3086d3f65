/*
 * Plain JUnit tests for the static helpers of Util: Vietnamese-aware ordering, searches in sorted
 * arrays, text conversions and byte encodings.
 */
package com.fenritor.bin_cvc;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilTest {
	@Test
	public void comparisonsFollowTheVietnameseAlphabet() {
		// Expected order: letters decide first, then case breaks the tie with upper case first
		// ("aa" < "Ab" < "ab"); "ăn" follows the a-words as ă comes after a, and "Vx" is last.
		String[] words = { "Ab", "Vx", "ab", "aa", "ăn" };
		Arrays.sort(words, (a, b) -> Util.compare2(a, b));
		assertArrayEquals(new String[] { "aa", "Ab", "ab", "ăn", "Vx" }, words);
		assertEquals(0, Util.compare3("Ăn", "ăn"));
		// compare, unlike compare2, puts "Vx" before "aa", as plain character codes would.
		assertTrue(Util.compare("Vx", "aa") < 0);
		assertTrue(Util.charCmp('1', 'a') < 0);
		// "Học sinh" and "học bài" share "học " when case is ignored, 4 characters; with case, 'H'
		// and 'h' differ at once, giving 0.
		assertEquals(4, Util.commonNocase("Học sinh", "học bài"));
		assertEquals(0, Util.commonCase("Học", "học"));
	}

	@Test
	public void searchesTellWhereAWordStandsInASortedArray() {
		String[] sorted = { "aa", "ab", "ăn", "ba", "vx" };
		// extQuickSearch gives the index on a hit, LESS below the first word, LARGER above the
		// last and NOT_FOUND for a gap inside; upperBoundSearch gives the first index whose word
		// is greater ("ac" → 2, "ăn"), the range end past all, and -1 for an empty range.
		assertEquals(2, Util.extQuickSearch("ăn", sorted, 0, 5));
		assertEquals(Util.LESS, Util.extQuickSearch("a", sorted, 0, 5));
		assertEquals(Util.LARGER, Util.extQuickSearch("xy", sorted, 0, 5));
		assertEquals(Util.NOT_FOUND, Util.extQuickSearch("ac", sorted, 0, 5));
		assertEquals(2, Util.upperBoundSearch("ac", sorted, 0, 5));
		assertEquals(0, Util.upperBoundSearch("a", sorted, 0, 5));
		assertEquals(5, Util.upperBoundSearch("z", sorted, 0, 5));
		assertEquals(-1, Util.upperBoundSearch("a", sorted, 0, 0));
	}

	@Test(expected = NegativeArraySizeException.class)
	public void quickSearchRefusesAnEmptyRange() {
		// The test expects an empty range to throw rather than return NOT_FOUND.
		Util.extQuickSearch("a", new String[0], 0, 0);
	}

	@Test
	public void conversions() {
		// Tones and marks are dropped, đ and Đ included.
		assertEquals("Chong gay lai gap vo gay, Di", Util.rawString("Chồng gãy lại gặp vợ gãy, Đi"));
		assertArrayEquals(new String[] { "The", "quick", "fox" }, Util.extractWords("  The  quick fox  "));
		assertEquals(2, Util.countWord("  a  b c "));
		assertEquals("ăăĂ", "" + Util.removeTone('ẳ') + Util.removeTone('ặ') + Util.removeTone('Ă'));
		assertEquals("ĐƯỜNG", Util.toUpper("đường"));
		assertEquals("đường", Util.toLower("ĐƯỜNG"));
		assertTrue(Util.ischinese('好'));
		assertFalse(Util.ischinese('ă') || Util.ischinese('Q'));
		// "học, bài": h, ọ, c, then the comma at index 3, found with null punctuation too.
		assertEquals(3, Util.indexOfPunc("học, bài", 0, null));
		assertEquals(1, Util.lastIndexOfPunc("a b-c", 4, "-"));
		byte[] utf8 = Util.UTF8Encode("học 学");
		assertArrayEquals("học 学".getBytes(java.nio.charset.StandardCharsets.UTF_8), utf8);
		assertEquals("học 学", Util.UTF8Decode(utf8, 0, utf8.length));
		// -5 checks that the sign survives the 4-byte round trip.
		assertEquals(-5, Util.convertBytesToInt32(Util.convertInt32ToBytes(-5), 0));
		assertEquals(70000L, Util.convertBytesToInt64(Util.convertInt64ToBytes(70000L), 0));
		// encrypt and decrypt are checked only as inverses of each other.
		assertEquals("học 学", new String(Util.decrypt(Util.encrypt("học 学".getBytes()))));
	}
}
