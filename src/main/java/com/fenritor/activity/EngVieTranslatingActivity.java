/*
 * Translates typed English text through an HTTP service, whose address comes from the
 * translate_url string resource, and shows the reply in a second box. Pressing translate shows a
 * cancelable progress dialog and starts a worker thread. The thread makes the request, stores the
 * reply in mResult and the outcome in isError, then dismisses the dialog. onDismiss then shows
 * either the text or an error box. A speaker button reads the original text aloud through the
 * App's text-to-speech engine and is hidden when the App has none.
 */
package com.fenritor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.DialogManager;
import com.fenritor.bin_cvc.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class EngVieTranslatingActivity extends Activity implements
		OnDismissListener {

	private ProgressDialog mCurrentDialog;
	private EditText mOrgText;
	private EditText mDstText;
	private Button mClear;
	private ImageButton mAudio;
	private Button mTranslate;

	private String mResult;
	private boolean isError;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_translate);




		mOrgText = (EditText) findViewById(R.id.txt_original_text);
		mDstText = (EditText) findViewById(R.id.txt_translated_text);
		mClear = (Button) findViewById(R.id.btn_clear);
		mClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOrgText.setText("");
				mDstText.setText("");
			}
		});
		mAudio = (ImageButton) findViewById(R.id.ib_audio);

		// Checked only once, at creation: an engine that becomes available later does not bring
		// the button back.
		if (getApp().getTts() != null) {
			mAudio.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!mOrgText.getText().toString().trim().equals("")) {
						// The language is set to English on each press, and QUEUE_FLUSH drops
						// anything still being spoken.
						getApp().getTts().setLanguage(new Locale("en"));
						getApp().getTts().speak(mOrgText.getText().toString(),
								TextToSpeech.QUEUE_FLUSH, null);
					}
				}
			});
		} else {
			mAudio.setVisibility(View.GONE);
		}


		mTranslate = (Button) findViewById(R.id.btn_translate);
		mTranslate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				translate();
			}
		});

	}



	private void translate() {
		// Cleared first, so blank input, or a dialog cancelled before the worker finishes, shows
		// an empty result.
		mResult = "";
		mCurrentDialog = ProgressDialog.show(this, null,
				getString(R.string.please_wait), true, true);
		mCurrentDialog.setOnDismissListener(this);

		new Thread() {

			public void run() {
				if (!mOrgText.getText().toString().trim().equals("")) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mOrgText.getWindowToken(), 0);


					try {
						mResult = translate(mOrgText.getText().toString());
						isError = false;
						// Dismissing is the signal to the UI thread, so every branch sets mResult
						// and isError before calling dismiss.
						mCurrentDialog.dismiss();
					} catch (Exception e) {
						mResult = "";
						isError = true;
						mCurrentDialog.dismiss();
						e.printStackTrace();
					}
				} else {
					isError = false;
					mCurrentDialog.dismiss();
				}
			}
		}.start();

	}

	/**
	 * Appends the URL-encoded text to the service address, so "hello world" is sent as
	 * "hello+world". It then reads the whole body in 4096-byte chunks and decodes it as UTF-8. An
	 * IOException passes to the caller, and the connection is disconnected either way.
	 */
	public String translate( String text) throws IOException {
		URL url = new URL(getString(R.string.translate_url) + URLEncoder.encode(text, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on the UI thread once the dialog closes. On error, the translated box keeps its
		// previous text.
		if (isError) {
			DialogManager dm = new DialogManager(this);
			dm.showInfomationBox(getResources().getString(R.string.title_error),
					getResources().getString(R.string.msg_error));
		} else {
			mDstText.setText(mResult);
		}
	}

	public App getApp() {
		return (App) getApplication();
	}

}
