/*
 * Drives the translate screen under Robolectric: each test opens it from the home screen, types
 * text, taps translate and polls until a translation or the error dialog appears. The first test
 * starts a local HTTP server on port 8765 only around the request, so the other tests run with
 * nothing listening and tell a failed request from no request by the error dialog.
 */
package com.fenritor.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.fenritor.bin_cvc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import translate.TranslateServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
	/**
	 * Set by translate(); box() and errorShown() read it, so neither may be called before
	 * translate().
	 */
	private EngVieTranslatingActivity mScreen;

	private EditText box(int id) {
		return (EditText) mScreen.findViewById(id);
	}

	/** Types the text, asks for its translation and gives the answer a moment. */
	private void translate(String text) throws InterruptedException {
		MtdActivity home = Screens.home();
		home.findViewById(R.id.ib_translating).performClick();
		mScreen = Screens.next(home, EngVieTranslatingActivity.class);
		box(R.id.txt_original_text).setText(text);
		mScreen.findViewById(R.id.btn_translate).performClick();
		// Polls at most 100 times, 20 ms apart (about 2 s), stopping early on any translated text
		// or the error dialog; idling the main looper lets posted results reach the views.
		for (int i = 0; i < 100 && box(R.id.txt_translated_text).length() == 0 && !errorShown(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	private boolean errorShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog counts only if its title is the error title; null means no dialog has been
		// shown.
		return dialog != null && mScreen.getString(R.string.title_error).equals(shadowOf(dialog).getTitle());
	}

	@Test
	public void typedTextComesBackTranslatedAndClearEmptiesBoth() throws Exception {
		TranslateServer server = new TranslateServer(8765);
		server.start();
		try {
			translate("Hello, I love tea and dumplings!");
		} finally {
			// Stopping in finally frees the port even when translate throws.
			server.stop();
		}
		// Known words are replaced and unknown ones kept: "tea" becomes "trà" while "and
		// dumplings" stay as typed.
		assertEquals("xin chào, tôi yêu trà and dumplings!", box(R.id.txt_translated_text).getText().toString());
		assertEquals(View.GONE, mScreen.findViewById(R.id.ib_audio).getVisibility());
		mScreen.findViewById(R.id.btn_clear).performClick();
		assertEquals("", box(R.id.txt_original_text).getText().toString() + box(R.id.txt_translated_text).getText());
	}

	@Test
	public void withoutTheServiceTheErrorBoxShows() throws Exception {
		translate("Hello");
		assertEquals(true, errorShown());
	}

	@Test
	public void emptyTextAsksNothing() throws Exception {
		// no service runs: a request would end in the error box
		translate("  ");
		assertEquals(false, errorShown());
		assertEquals("", box(R.id.txt_translated_text).getText().toString());
	}
}
