/*
 * Plain JUnit tests for the Vietnamese ordering of VieStringComparer and the helpers of VieUtil.
 */
package com.fenritor.engine;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VieStringComparerTest {
	@Test
	public void lettersFirstThenTonesThenSyllables() {
		VieStringComparer comparer = new VieStringComparer();
		String[] words = { "bạn", "học sinh", "ban", "đi", "bàn", "học", "di", "học bài", "bán", "hoc" };
		Arrays.sort(words, (a, b) -> comparer.CompareString(a, b));
		// Letters decide first, with d before đ; then tones in the order none, grave, acute, dot
		// below; then a word before the longer phrases that start with it.
		assertArrayEquals(new String[] { "ban", "bàn", "bán", "bạn", "di", "đi", "hoc", "học", "học bài", "học sinh" }, words);
		assertEquals(0, comparer.Compare("trà", "trà"));
		// Compare is not blind to case: "Trà" comes before "trà".
		assertTrue(comparer.Compare("Trà", "trà") < 0);
	}

	@Test
	public void vieUtilLowersAndStripsTones() {
		assertEquals("đường", VieUtil.ToLower("ĐƯỜNG"));
		assertEquals("Trương Hoc", VieUtil.RemoveAccent("Trường Học"));
		assertTrue(VieUtil.IsVieChar('ự'));
		assertEquals(-1, VieUtil.AlphabetIndex('学'));
		assertEquals("học", VieUtil.ConvertFrom1258("ho\u0323c"));
	}
}
