/*
 * Checks word lookups of Engine on dictionaries from the app's data: Vietnamese words are placed
 * by the boundary words of blocks, Chinese words through a helper table. Before each test,
 * external storage is marked mounted, the data copied and the library synchronized, so open() can
 * find a dictionary by its Alt name.
 */
package com.fenritor.engine;

import android.os.Environment;

import com.fenritor.bin_cvc.App;
import com.fenritor.library.DictionaryFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private App mApp;
	private Engine mEngine;

	@Before
	public void copyData() {
		// Set before copyData so the app sees external storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mApp = (App) RuntimeEnvironment.getApplication();
		mApp.copyData();
		mApp.getLibrary().synchronize();
		mEngine = new Engine();
	}

	private void open(String alt) {
		// Every dictionary whose Alt matches is opened; with no match the engine gets none.
		for (DictionaryFile df : mApp.getLibrary().getAllDictionaries()) {
			if (df.getDictionaryInfo().Alt.equals(alt)) {
				mEngine.openDictionary(df);
			}
		}
	}

	@Test
	public void vietnameseWordsAreFoundInTheBlockOfTheirBoundaryWords() {
		open("V-T");
		// before the first boundary word: block 0
		assertEquals(0, mEngine.getIdOfWord("anh"));
		// a boundary word itself starts the next block
		assertEquals(65 * 500, mEngine.getIdOfWord("LEO"));
		assertEquals("Trung Quốc", mEngine.getEntryById(mEngine.getIdOfWord("trung quốc")));
		// not there: no id, and the nearest is the following entry of its block
		assertEquals(-1, mEngine.getIdOfWord("học bài"));
		assertEquals(26001, mEngine.getNearestId("học bài"));
		// Blank input gives id 0, like a word before the first boundary.
		assertEquals(0, mEngine.getIdOfWord("  "));
	}

	@Test
	public void chineseWordsGoThroughTheHelperTable() {
		open("T-V");
		// The longer word "学生们" is expected to find the entry "学生".
		assertEquals("学生", mEngine.getEntryById(mEngine.getIdOfWord("学生们")));
		assertEquals(0, mEngine.getIdOfWord("中"));
		// a first character the helper table lacks
		assertEquals(-1, mEngine.getIdOfWord("他"));
		// The nearest id is the word count, one past the last id, and the item at that id is null.
		assertEquals(mEngine.getWordCount(), mEngine.getNearestId("他"));
		assertEquals(null, mEngine.getItemById(mEngine.getWordCount()));
	}
}
