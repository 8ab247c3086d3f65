/*
 * Builds and shows dialogs for one Activity: alerts, yes/no/cancel questions, an unshown list
 * dialog, a prompt to install text-to-speech data and a music volume picker. wait runs Runnables
 * one after another on a background thread behind a single non-cancelable ProgressDialog. The
 * worker and handler share myTaskQueue and myProgress and take turns through this object's
 * monitor: after each task the worker blocks until handler has updated the message or dismissed
 * the dialog and called notify. handler is created together with the manager, so the manager must
 * be built on a thread with a Looper, normally the UI thread.
 */
package com.fenritor.bin_cvc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DialogManager {
	
	/**
	 * Routes the positive, negative and neutral buttons to the three Runnables. A chosen action is
	 * posted rather than run, so it executes after the click returns, and the dialog is dismissed
	 * either way, also when the action is null.
	 */
	private static class AlertListener implements DialogInterface.OnClickListener {
		private final Runnable myAction1;
		private final Runnable myAction2;
		private final Runnable myAction3;
		
		public AlertListener(Runnable action1, Runnable action2, Runnable action3) {
			myAction1 = action1;
			myAction2 = action2;
			myAction3 = action3;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Runnable action = null;
			
			switch (which) {
			case DialogInterface.BUTTON1:
				action = myAction1;
				break;
				
			case DialogInterface.BUTTON2:
				action = myAction2;
				break;
				
			case DialogInterface.BUTTON3:
				action = myAction3;
				break;
			}
			
			if (action != null) {
				new Handler().post(action);
			}
			
			dialog.dismiss();
		}
		
	}
	
	/**
	 * Filled by wait on the calling thread and drained by the worker; the head entry's message is
	 * what handler shows next.
	 */
	private final Queue<Pair> myTaskQueue = new ConcurrentLinkedQueue<Pair>();
	/**
	 * Non-null while a batch of tasks is running; the worker also compares it with the dialog it
	 * started to know when to stop.
	 */
	private ProgressDialog myProgress;
	private Activity myActivity;
	
	public DialogManager(Activity activity) {
		myActivity = activity;
	}
	
	private void showAlert(int icon, String title, String message) {
		AlertDialog dlg = new AlertDialog.Builder(myActivity).create();
		
		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setIcon(icon);
		// A null listener still closes the dialog on OK, with nothing else run.
		dlg.setButton(myActivity.getResources().getString(R.string.ok), (DialogInterface.OnClickListener)null);
		
		dlg.show();
	}
	
	/**
	 * Items have no click listener and the dialog is returned unshown; the caller shows it and
	 * handles selection.
	 */
	public final AlertDialog createListDialog(String title, String[] items) {
		AlertDialog dlg = new AlertDialog.Builder(myActivity)
			.setTitle(title)
			.setItems(items, null)
			.create();
		
		return dlg;
	}
	
	/**
	 * Show dialog asking to install data for text to speech
	 */
	public void showCheckSoundDialog() {
		
		// Opens the system screen for installing speech data; only the Yes button posts it, and No
		// just closes the dialog.
		final Runnable installTask = new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				myActivity.startActivity(intent);
				
			}
			
		};
		
		final DialogInterface.OnClickListener alerter = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				switch (which) {
				case Dialog.BUTTON1:
					
					new Handler().post(installTask);
					break;
					
				default:
					break;
				}
				
			}
			
		};		
						
		AlertDialog dlg = new AlertDialog.Builder(this.myActivity).create();
		
		dlg.setTitle(R.string.nosound_data_title);
		
		View view = this.myActivity.getLayoutInflater().inflate(R.layout.dialog_ask_for_sound, null);
		dlg.setView(view);
		
		dlg.setButton(this.myActivity.getString(R.string.yes), alerter);
		dlg.setButton2(this.myActivity.getString(R.string.no), alerter);
		
		CheckBox cb = (CheckBox)view.findViewById(R.id.cb_remind_later);
		// The box shows the inverse of OptionShowTTSReminder, so checked means do not remind; each
		// click stores the new value at once, whichever button later closes the dialog.
		cb.setChecked(!((App) this.myActivity.getApplication()).OptionShowTTSReminder.getValue());
		cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox)v;
				
				if (cb.isChecked()) {
					((App) DialogManager.this.myActivity.getApplication()).OptionShowTTSReminder.setValue(false);
				} else {
					((App) DialogManager.this.myActivity.getApplication()).OptionShowTTSReminder.setValue(true);
				}
			}
		});
		
		dlg.show();
	}
	
	public final void showErrorBox(String title, String message, final Runnable okTask) {
		AlertDialog dlg = new AlertDialog.Builder(this.myActivity).create();
		
		dlg.setTitle(title);
		dlg.setMessage(message);
		
		// Unlike showQuestionBox, okTask runs directly inside the click callback rather than being
		// posted.
		dlg.setButton(myActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (okTask != null) {
					okTask.run();
				}
			}
		});
		
		dlg.show();
	}
	
	public final void showInfomationBox(String title, String message) {
		this.showAlert(android.R.drawable.ic_dialog_alert, title, message);
	}
	
	/**
	 * A null caption leaves that button out; the shown dialog is returned so the caller can
	 * dismiss it.
	 */
	public final Dialog showQuestionBox(String title, String message, String yesCaption, Runnable yesTask, String noCaption, Runnable noTask, String cancelCaption, Runnable cancelTask) {
		AlertDialog dlg = new AlertDialog.Builder(this.myActivity).create();
		AlertListener alerter = new AlertListener(yesTask, noTask, cancelTask);
		
		dlg.setTitle(title);
		dlg.setMessage(message);
		
		dlg.setIcon(android.R.drawable.ic_dialog_alert);
		
		if (yesCaption != null) {
			dlg.setButton(yesCaption, alerter);
		}

		if (noCaption != null) {
			dlg.setButton2(noCaption, alerter);
		}
		
		if (cancelCaption != null) {
			dlg.setButton3(cancelCaption, alerter);
		}
		
		dlg.show();
		
		return dlg;
	}
	
	public void showVolumeDialog() {
		AlertDialog dlg = new AlertDialog.Builder(this.myActivity).create();
		dlg.setTitle(R.string.settings_volume);
		
		LayoutInflater inflater = this.myActivity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_volume, null);
		dlg.setView(view);
		
		final SeekBar volumeBar = (SeekBar)view.findViewById(R.id.sb_volume);
		final AudioManager audioManager = (AudioManager)this.myActivity.getSystemService(Context.AUDIO_SERVICE);
		
		DialogInterface.OnClickListener alerter = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON1:
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBar.getProgress(), AudioManager.FLAG_PLAY_SOUND);
					break;
					
				default:
					break;
				}
				
			}
		};
		
		// The bar spans 0 to the STREAM_MUSIC maximum and starts at the current volume: with a
		// maximum of 15 and a volume of 7 the thumb sits at 7, and moving it to 10 and pressing OK
		// sets 10 and plays a feedback sound, while Cancel changes nothing.
		volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		
		dlg.setButton(this.myActivity.getString(R.string.ok), alerter);
		dlg.setButton2(this.myActivity.getString(R.string.cancel), alerter);
		
		dlg.show();
	}
	
	/**
	 * Queue entry pairing a task with the progress text shown while that task runs.
	 */
	private static class Pair {
		final Runnable task;
		final String message;
		
		Pair(Runnable task, String message) {
			this.task = task;
			this.message = message;
		}
	}
	
	private final static String TAG = "[MTDDialogManager]";
	
	/**
	 * Must be called on the UI thread since it shows the dialog, while each task runs on the
	 * worker thread. Example: wait("A", t1), then wait("B", t2) while t1 runs. The dialog shows A
	 * and t1 runs; handler then finds B at the head and shows it, and t2 runs. Finally handler
	 * finds the queue empty, nulls myProgress and dismisses the dialog.
	 */
	public void wait(String message, Runnable task) {
		ProgressDialog progress;
		
		synchronized (this) { 
			myTaskQueue.offer(new Pair(task, message));
			
			// A batch is already running, and its worker will pick up the new task from the queue.
			if (myProgress != null) {
				return;
			}

			// Indeterminate and not cancelable, so it stays up until handler dismisses it.
			myProgress = ProgressDialog.show(this.myActivity, null, message, true, false);
			progress = myProgress;
		}
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// handler sets myProgress to null when the queue empties, which ends this loop.
				while (myProgress == progress && !myTaskQueue.isEmpty()) {
					Pair p = myTaskQueue.poll();
					p.task.run();
					
					// Sending the message while holding the monitor means handler cannot enter its
					// synchronized block, and so cannot notify, until wait has released the lock;
					// the wake-up therefore cannot arrive before the worker is waiting.
					synchronized (DialogManager.this) {
						handler.sendEmptyMessage(0);
						
						try {
							DialogManager.this.wait();
						} catch (InterruptedException e) {
							StringWriter sw = new StringWriter();
							e.printStackTrace(new PrintWriter(sw));
							Log.e(TAG, sw.toString());
						}
					}
				}
			}			
		}).start();
	}

	/**
	 * Runs on the thread that constructed the manager, so dialog updates happen there.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				synchronized (DialogManager.this) {
					try {
						// An empty queue ends the batch; otherwise the next task's message is
						// shown before the worker runs it.
						if (myTaskQueue.isEmpty()) {
							ProgressDialog progress = myProgress;
							myProgress = null;
							progress.dismiss();
						} else {
							myProgress.setMessage(myTaskQueue.peek().message);
						}
					} finally {
						// In finally so the worker is woken even if updating or dismissing the
						// dialog throws.
						DialogManager.this.notify();
					}
				}
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				Log.e(TAG, sw.toString());
			}
		}
	};
	
}
