package com.fenritor.activity;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.ViewGroup;

import com.fenritor.bin_cvc.R;
import com.fenritor.model.WordItem;
import com.fenritor.ui.DetailsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {
	static WordItem shown(DetailsActivity details) {
		ViewGroup content = (ViewGroup) details.findViewById(R.id.content_layout);
		DetailsView view = (DetailsView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue("the details have lines", view.getHeight() > 0);
		return view.getItem();
	}

	static void type(MtdActivity home, String text) {
		EditText search = (EditText) home.findViewById(R.id.search_phrase);
		search.setText(text);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static void choose(MtdActivity home, int position) {
		((Spinner) home.findViewById(R.id.select_dictionary_spinner)).setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void chineseWordShowsLongestEntryItStartsWith() {
		MtdActivity home = Screens.home();
		type(home, "你好吗");
		WordItem item = shown(Screens.next(home, DetailsActivity.class));
		assertEquals("你好", item.getWord());
		assertEquals("[nǐ hǎo]", item.getPhatAm());
		assertEquals("xin chào; xem 好", item.getNghiaTu());
	}

	@Test
	public void vietnameseWordPickedFromTheListShowsItsDetails() {
		MtdActivity home = Screens.home();
		choose(home, 1);
		((EditText) home.findViewById(R.id.search_phrase)).setText("học");
		ListView list = (ListView) home.findViewById(R.id.word_list);
		assertEquals(2, list.getCount());
		assertEquals("học sinh", list.getItemAtPosition(1));
		list.performItemClick(null, 1, 1);
		WordItem item = shown(Screens.next(home, DetailsActivity.class));
		assertEquals("học sinh", item.getWord());
		assertEquals("学生", item.getNghiaTu());
	}

	@Test
	public void unknownOrEmptyWordEndsInTheNearestEntry() {
		MtdActivity home = Screens.home();
		choose(home, 2);
		type(home, "học bài");
		assertEquals("học sinh", shown(Screens.next(home, DetailsActivity.class)).getWord());
		type(home, "");
		assertEquals("anh", shown(Screens.next(home, DetailsActivity.class)).getWord());
	}
}
