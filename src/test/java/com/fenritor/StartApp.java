/*
 * Robolectric test that launches the home activity with external storage reported as mounted and
 * lets queued main-thread work run. It then lays the content view out at a fixed 480 by 800
 * pixels. The laid-out tree is walked once to print every shown, non-empty text, and is then drawn
 * into a bitmap that is written as a PNG under target.
 */
package com.fenritor;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenritor.activity.MtdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would: the SD card mounted, the launcher screen opened.
 * Prints the texts it shows and saves it as target/start.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Set before the activity is built, so its startup already sees a mounted card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MtdActivity> controller = Robolectric.buildActivity(MtdActivity.class).setup();
		MtdActivity activity = controller.get();
		// Runs work posted to the main looper during setup, so views filled that way are populated
		// before layout and drawing.
		ShadowLooper.idleMainLooper();
		View root = activity.findViewById(android.R.id.content);
		// Measuring and laying out by hand gives every view a real size; without it the tree could
		// keep zero sizes and draw nothing into the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory does not already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	private void printTexts(View view) {
		// Only text views that are shown and hold at least one character are printed; hidden or
		// empty ones are skipped, but their children are still visited below.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		// Depth-first, children in index order, so the printed lines follow the order of the view
		// tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
