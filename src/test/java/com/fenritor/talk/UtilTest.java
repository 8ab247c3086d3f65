/*
 * Checks sentence splitting and <a|b> alternatives in talk.Util; each call also stores its count
 * in the static socau or slen, so a count is read right after its call.
 */
package com.fenritor.talk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Test
	public void textsSplitIntoSentencesKeepingTheirMarks() {
		// Each sentence keeps its end mark and the space after it, and marks inside <...> don't
		// split; a single sentence comes back whole, trailing spaces included.
		assertArrayEquals(new String[] { "Xin chào! ", "Bạn <khỏe|bận> không? ", "Tạm biệt." },
				Util.chiaCau("Xin chào! Bạn <khỏe|bận> không? Tạm biệt."));
		assertEquals(3, Util.socau);
		assertArrayEquals(new String[] { "你好. ", "我叫小明" }, Util.chiaCau("你好. 我叫小明"));
		assertEquals(2, Util.socau);
		assertArrayEquals(new String[] { "再见!  " }, Util.chiaCau("再见!  "));
	}

	@Test
	public void alternativesAreSplitFromTheTextAroundThem() {
		assertArrayEquals(new String[] { "Xin chào!" }, Util.handleStringItem("Xin chào!"));
		assertEquals(1, Util.slen);
		// The array holds the text before, each alternative, then the text after; an empty side is
		// null, so the length is the alternatives plus 2 (4 for two, 5 for three).
		assertArrayEquals(new String[] { "Tôi muốn uống", "trà", "cà phê", "." }, Util.handleStringItem("Tôi muốn uống <trà|cà phê>."));
		assertEquals(4, Util.slen);
		assertArrayEquals(new String[] { null, "Tạm biệt", "Mai gặp lại", "Hẹn gặp lại", "!" }, Util.handleStringItem("<Tạm biệt|Mai gặp lại|Hẹn gặp lại>!"));
		assertEquals(5, Util.slen);
		assertArrayEquals(new String[] { "Bài 1 -", "Chào hỏi", "Gặp mặt", null }, Util.handleStringItem("Bài 1 - <Chào hỏi|Gặp mặt>"));
		// Index 1 picks the first alternative; nulls are skipped and each part ends with a space.
		assertEquals("Bài 1 - Chào hỏi ", Util.conString(Util.handleStringItem("Bài 1 - <Chào hỏi|Gặp mặt>"), Util.slen, 1).toString());
		assertEquals("Gặp mặt ", Util.conString(new String[] { null, "Chào hỏi", "Gặp mặt", null }, 4, 2).toString());
	}
}
