/*
 * Robolectric tests for the word details screen, which each test reaches through Screens.details
 * by looking a word up from a fresh home screen. They cover taps on words in the drawn entry,
 * favourites, walking the history with the menu, speech and the volume dialog, and taking a word
 * back from the History screen's result. History and favourite rows persist across the activities
 * built within one test, so each lookup adds to the counts checked here.
 */
package com.fenritor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;
import com.fenritor.engine.HistoryEngine;
import com.fenritor.ui.DetailsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
	/** Taps the start of a line of the details, x pixels in. */
	private static void tap(DetailsActivity details, int line, float x) {
		DetailsView view = Screens.detailsView(details);
		float y = line * (view.getLineHeight() + 5) + view.getLineHeight() / 2;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down event, so the view gets a short tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advances the clock 400 ms so that work the view posted with a delay up to that long has
		// run before the assertion.
		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tappedWordsAndCrossReferencesAreLookedUp() {
		DetailsActivity details = Screens.details(Screens.VV, "nước");
		// line 2 is the part of speech "danh từ": a phrase the dictionary holds
		tap(details, 2, 2);
		assertEquals("danh từ", Screens.shown(details).getWord());
		// line 4 is the example, "{nước}, {trà}", indented by a text size
		tap(details, 4, Screens.detailsView(details).getTextSize() + 2);
		assertEquals("nước", Screens.shown(details).getWord());
		// Three rows: the lookup of nước, the tap on danh từ and the tap on nước, so looking up a
		// word again adds another row.
		assertEquals(3, new HistoryEngine(details).count());
	}

	@Test
	public void favouriteOnAndOffShowsInFavorites() {
		DetailsActivity details = Screens.details(Screens.VT, "trà");
		Screens.clickMenu(details, R.string.favorite_add);
		// menuItem rebuilds and prepares the menu, so the title switching from add to remove shows
		// the activity's current state.
		assertTrue(Screens.menuItem(details, R.string.favorite_remove) != null);
		// Built after the change so that its list reads the favourites as stored now.
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = (ListView) favorites.findViewById(R.id.word_list);
		assertEquals(1, list.getCount());
		Screens.clickMenu(details, R.string.favorite_remove);
		assertTrue(Screens.menuItem(details, R.string.favorite_add) != null);
		favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		assertEquals(0, ((ListView) favorites.findViewById(R.id.word_list)).getCount());
	}

	@Test
	public void historyIsWalkedBackAndForwardWithoutNewRows() {
		DetailsActivity details = Screens.details(Screens.VT, "trà");
		details = Screens.details(Screens.VT, "uống");
		// At the newest entry there is nothing to go forward to.
		assertFalse(Screens.menuItem(details, R.string.history_forward).isEnabled());
		Screens.clickMenu(details, R.string.history_back);
		assertEquals("trà", Screens.shown(details).getWord());
		assertFalse(Screens.menuItem(details, R.string.history_back).isEnabled());
		Screens.clickMenu(details, R.string.history_forward);
		assertEquals("uống", Screens.shown(details).getWord());
		// Back and forward only move through the existing rows: two lookups still leave two rows.
		assertEquals(2, new HistoryEngine(details).count());
	}

	@Test
	public void pronounceSpeaksTheSourceLanguageOrOffersVoiceData() {
		DetailsActivity details = Screens.details(Screens.TV, "茶");
		App app = details.getApp();
		// no voice: the install dialog, until "do not remind" is checked
		Screens.clickMenu(details, R.string.pronounce);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(details.getString(R.string.nosound_data_title), shadowOf(dialog).getTitle());
		((CheckBox) dialog.findViewById(R.id.cb_remind_later)).performClick();
		// Checking the box stores the choice before the dialog is closed.
		dialog.dismiss();
		Screens.clickMenu(details, R.string.pronounce);
		// The latest dialog is still the one dismissed above, so its not showing means the second
		// request opened no new dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Once the app holds a text-to-speech engine, the next pronounce request speaks instead of
		// offering voice data.
		TextToSpeech tts = new TextToSpeech(app, null);
		app.setTts(tts);
		Screens.clickMenu(details, R.string.pronounce);
		assertEquals("茶", shadowOf(tts).getLastSpokenText());
		// The word of the T-V dictionary is spoken with a Chinese locale.
		assertEquals(new Locale("zh"), shadowOf(tts).getCurrentLanguage());

		Screens.clickMenu(details, R.string.settings_volume);
		SeekBar volume = (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sb_volume);
		assertTrue(volume.getMax() > 0);
	}

	@Test
	public void wordChosenInHistoryComesBackIntoTheDetails() {
		Screens.details(Screens.VT, "trà");
		DetailsActivity details = Screens.details(Screens.TV, "水");
		Screens.clickMenu(details, R.string.menu_history);
		// The History screen is built from the intent started for a result, and its calling
		// activity is set, so it can hand a result back to these details.
		Intent request = shadowOf(details).getNextStartedActivityForResult().intent;
		ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, request);
		shadowOf(controller.get()).setCallingActivity(new ComponentName(details, DetailsActivity.class));
		HistoryActivity history = controller.setup().get();
		// newest first: 水, then trà
		((ListView) history.findViewById(R.id.word_list)).performItemClick(null, 1, 1);
		// Choosing a row finishes History; its result intent is then delivered to the details by
		// hand, as the system would do.
		assertTrue(history.isFinishing());
		shadowOf(details).receiveResult(request, Activity.RESULT_OK, shadowOf(history).getResultIntent());
		assertEquals("trà", Screens.shown(details).getWord());
	}
}
