package com.fenritor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts screens the way the app does: the SD card mounted, the home screen first. */
class Screens {
	static MtdActivity home() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MtdActivity home = Robolectric.buildActivity(MtdActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Opens the screen that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		T next = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return next;
	}
}
