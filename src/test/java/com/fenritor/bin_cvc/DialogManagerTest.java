/*
 * Checks that DialogManager.wait runs its runnables one after another in the order given, and that
 * the progress dialog closes once they have run.
 */
package com.fenritor.bin_cvc;

import android.app.Activity;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
	@Test
	public void waitRunsItsTasksInOrderThenClosesTheProgress() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogManager manager = new DialogManager(activity);
		// Synchronized since the tasks may run on a thread other than the test's.
		final List<String> done = Collections.synchronizedList(new ArrayList<String>());
		for (final String task : new String[] { "copy", "index", "open" }) {
			manager.wait("please wait: " + task, new Runnable() {
				@Override
				public void run() {
					done.add(task);
				}
			});
		}
		// The loop waits up to 100 × 10 ms for the dialog to close, idling the main looper so
		// posted work and dismissals run.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < 100 && progress.isShowing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Arrays.asList("copy", "index", "open"), done);
		assertFalse(progress.isShowing());
	}
}
