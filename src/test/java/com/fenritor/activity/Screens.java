/*
 * Shared helpers that the activity tests use to drive the app: build the home screen, follow the
 * intent an activity started, pick a dictionary, type and search, and read or click options menu
 * items. Each helper that acts idles the main looper afterwards, so posted work has run before the
 * caller asserts. details chains home, choose, type and next.
 */
package com.fenritor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenritor.bin_cvc.R;
import com.fenritor.model.WordItem;
import com.fenritor.ui.DetailsView;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the screens the way a user does: the SD card mounted, the home screen first. */
class Screens {
	/**
	 * Positions of the three dictionaries in the home screen's spinner.
	 */
	static final int TV = 0, VT = 1, VV = 2;

	static MtdActivity home() {
		// Mounted before the activity is built, since the app keeps its dictionary data on
		// external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MtdActivity home = Robolectric.buildActivity(MtdActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Opens the screen that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		// Built from the started intent so that its extras reach the new screen, and taken through
		// the full setup before it is returned.
		T next = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return next;
	}

	static void choose(MtdActivity home, int dictionary) {
		((Spinner) home.findViewById(R.id.select_dictionary_spinner)).setSelection(dictionary);
		// Lets the selection listener's work run before the caller goes on.
		ShadowLooper.idleMainLooper();
	}

	static void type(MtdActivity home, String text) {
		EditText search = (EditText) home.findViewById(R.id.search_phrase);
		search.setText(text);
		// Sends the search action as the keyboard's search key would; the editor action starts the
		// details screen.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Looks a word up in a dictionary of the home screen and opens its details. */
	static DetailsActivity details(int dictionary, String word) {
		MtdActivity home = home();
		choose(home, dictionary);
		type(home, word);
		return next(home, DetailsActivity.class);
	}

	static DetailsView detailsView(DetailsActivity details) {
		ViewGroup content = (ViewGroup) details.findViewById(R.id.content_layout);
		// The DetailsView is the first child of the first child of content_layout; the casts fail
		// if that layout changes.
		return (DetailsView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	static WordItem shown(DetailsActivity details) {
		DetailsView view = detailsView(details);
		// A height of zero means the entry was never laid out.
		assertTrue("the details have lines", view.getHeight() > 0);
		return view.getItem();
	}

	/** The options menu item of that title, as the menu shows it now. */
	static MenuItem menuItem(Activity activity, int title) {
		RoboMenu menu = new RoboMenu(activity);
		// A fresh menu is created and prepared on each call, so items come back in their current
		// state, such as enabled or retitled.
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(activity.getString(title))) {
				return menu.getItem(i);
			}
		}
		// Null when no item has that title; clickMenu then passes null on to the activity.
		return null;
	}

	static void clickMenu(Activity activity, int title) {
		// Calls the activity's handler directly with the item found by title, then idles the
		// looper for its posted work.
		activity.onOptionsItemSelected(menuItem(activity, title));
		ShadowLooper.idleMainLooper();
	}
}
