/*
 * Robolectric tests for the about screen, which is reached through the home screen's buy button.
 * They cover its rate, feedback, help and reset actions, the license going from unpaid to a
 * reported purchase, and the banner's need for a network. Each screen comes from Screens.home, so
 * the card is mounted and the dictionaries are in place, and the about screen is built from the
 * intent the home activity started.
 */
package com.fenritor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;
import com.fenritor.engine.FavoriteEgine;
import com.fenritor.engine.HistoryEngine;
import com.util.IabResult;
import com.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	/**
	 * Clicks the buy button and builds the activity that the click started; Screens.next fails the
	 * test if nothing was started.
	 */
	private static AboutActivity about(MtdActivity home) {
		home.findViewById(R.id.buy_app).performClick();
		return Screens.next(home, AboutActivity.class);
	}

	@Test
	public void rateHelpFeedbackAndReset() {
		// A history row and a favourite are written first, so the reset below has rows to clear.
		DetailsActivity details = Screens.details(Screens.VT, "trà");
		Screens.clickMenu(details, R.string.favorite_add);
		AboutActivity about = about(Screens.home());

		about.findViewById(R.id.about_ratenow).performClick();
		assertEquals("market://details?id=com.fenritor.bin_cvc", shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.about_feedback).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getDataString().startsWith("mailto:"));

		about.findViewById(R.id.about_help).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.findViewById(R.id.close_help_dialog).performClick();
		assertFalse(help.isShowing());

		about.findViewById(R.id.about_reset).performClick();
		// Confirms the reset dialog, then idles the looper so any work posted by the confirmation
		// runs before the counts are read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// New engines read the stored rows, so zero here means the reset removed the rows written
		// at the start.
		assertEquals(0, new HistoryEngine(about).count());
		assertEquals(0, new FavoriteEgine(about).count());
	}

	@Test
	public void unpaidNothingChangesAndAReportedPurchaseTurnsTheFullVersionOn() {
		MtdActivity home = Screens.home();
		View buy = home.findViewById(R.id.buy_app);
		View banner = home.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertEquals(View.VISIBLE, banner.getVisibility());
		AboutActivity about = about(home);
		App app = about.getApp();

		about.findViewById(R.id.about_fullversion).performClick();
		// Without a purchase the license option stays empty, checkPassDate rejects that empty
		// value, and the license label stays blank.
		assertEquals("", app.OptionLicense.getValue());
		assertFalse(MtdActivity.checkPassDate(app.OptionLicense.getValue()));
		assertEquals("", ((TextView) about.findViewById(R.id.about_license)).getText().toString());

		// the store reports the purchase (the billing stand-in never does)
		about.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "bought"), new Purchase("premium_cvc", ""));
		// Lets the UI updates posted by the listener run before the license is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(MtdActivity.checkPassDate(app.OptionLicense.getValue()));
		// The label must read the license text followed by the date numberday days from today;
		// Calendar months start at 0, hence the plus one, so from 5 March with numberday 30 the
		// label ends in 4/4 and the year.
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DATE, MtdActivity.numberday);
		assertEquals(about.getString(R.string.license_txt) + " " + end.get(Calendar.DATE) + "/" + (end.get(Calendar.MONTH) + 1) + "/" + end.get(Calendar.YEAR),
				((TextView) about.findViewById(R.id.about_license)).getText().toString());
		assertEquals(View.GONE, about.findViewById(R.id.about_fullversion).getVisibility());
		// The buy button and banner of the home screen built before the purchase are hidden too;
		// either GONE or INVISIBLE passes.
		assertTrue(buy.getVisibility() != View.VISIBLE && banner.getVisibility() != View.VISIBLE);

		// A new home screen reads the stored license, so the full version lasts beyond the
		// activity that bought it.
		MtdActivity again = Screens.home();
		assertEquals(View.GONE, again.findViewById(R.id.buy_app).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void bannerNeedsANetwork() {
		// Screens.home is called here only to reach the connectivity service; clearing its active
		// network makes the next home screen hide the banner but keep the buy button.
		ConnectivityManager cm = (ConnectivityManager) Screens.home().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MtdActivity home = Screens.home();
		assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.buy_app).getVisibility());
	}
}
