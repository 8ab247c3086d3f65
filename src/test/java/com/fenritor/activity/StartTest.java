/*
 * Robolectric test of the first start: the home screen copies the three dictionary databases to
 * the data path, lists them in the library and the spinner, and opens T-V with 12 words. A changed
 * dictionary choice is kept for the next start.
 */
package com.fenritor.activity;

import android.widget.Spinner;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartCopiesTheDataAndOpensTheChosenDictionary() {
		MtdActivity home = Screens.home();
		App app = home.getApp();
		for (String name : new String[] { "chi-vie", "vie-chi", "vie-vie" }) {
			// Each database must exist with content; File.length returns 0 for a missing file.
			assertTrue(name, new File(app.getSDDataPath(), name + ".db").length() > 0);
		}
		assertEquals(3, app.getLibrary().getAllDictionaries().size());
		assertEquals(3, ((Spinner) home.findViewById(R.id.select_dictionary_spinner)).getCount());
		assertEquals("T-V", app.getEngine().getDictionaryFile().getDictionaryInfo().Alt);
		// The dictionary opened by default holds twelve words.
		assertEquals(12, app.getEngine().getWordCount());

		Screens.choose(home, Screens.VV);
		assertEquals("V-V", app.getEngine().getDictionaryFile().getDictionaryInfo().Alt);
		home.finish();

		// the choice is kept for the next start
		MtdActivity again = Screens.home();
		// A new home screen starts on position 2, the V-V choice made before finishing.
		assertEquals(2, ((Spinner) again.findViewById(R.id.select_dictionary_spinner)).getSelectedItemPosition());
	}
}
