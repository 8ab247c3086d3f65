/*
 * Base screen for activities that apply the app's display options. On creation it reads the App
 * options for full screen and sensor orientation, installs base_layout for subclasses to fill, and
 * loads the shared typeface. Clicks on the minimize and exit buttons go to the App or to onExit,
 * and onStart applies the keep-screen-on option to the exit button when it exists.
 */
package com.fenritor.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;
import com.fenritor.bin_cvc.Style;

public class BaseActivity extends Activity implements OnClickListener {

	private static String DEBUG_TAG = "[BaseActivity]";
	
	protected boolean fullScreen;

	private ImageButton	mMinimize;
	private ImageButton	mExit;
	
	protected Typeface typeface;
	public App getApp() {
		return (App) getApplication();
	}
	
	
	@Override
	public void onClick(View v) {
		App app = (App) getApplication();
		if (v == mMinimize) {
			Log.i(DEBUG_TAG, "Minimizing...");
			app.doMinimizing();
		} else if (v == mExit) {
			onExit();
			Log.i(DEBUG_TAG, "Exiting...");

		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App app = (App) getApplication();

		// The option is inverted: showing the status bar means the window is not full screen.
		fullScreen = !app.OptionShowStatusBar.getValue();
		if (fullScreen) {
			getWindow().setFlags(			WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		if (app.OptionAutoOrientation.getValue()) {
			// SENSOR follows device rotation, while NOSENSOR ignores the rotation sensor.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		
		// Subclasses call super.onCreate first and then inflate their own layout into this one's
		// content area, as DeleteActivity does.
		setContentView(R.layout.base_layout);

		typeface =new Style(this).getTypeFace();
	}

	/**
	 * Subclasses may override this to add their own steps; by default it only finishes the
	 * activity.
	 */
	public void onExit() {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// the exit button is never looked up here, so it may be missing
		if (mExit != null) {
			mExit.setKeepScreenOn(getApp().OptionKeepScreenOn.getValue());
		}

	}

	public void setExitEnabled(boolean enable) {
		if (mExit == null) {
			return;
		}
		if (enable) {
			mExit.setVisibility(View.VISIBLE);
		} else {
			mExit.setVisibility(View.INVISIBLE);
		}
	}

}
