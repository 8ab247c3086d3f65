/*
 * Robolectric tests for the lessons, reached from the home screen's lessons menu: the lesson list
 * and its free limit, and a lesson's sentences with their touchable alternatives and speech. row
 * builds a list row from the adapter, and text reads one of its text views. The speech test
 * registers a voice-data checker and a Chinese voice before the lesson opens, so the lesson starts
 * its check request and the test can answer it.
 */
package com.fenritor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;
import com.fenritor.talk.TouchableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {
	/**
	 * Picks the lessons item from the home menu and builds the LessionActivity it started.
	 */
	private static LessionActivity lessons(MtdActivity home) {
		Screens.clickMenu(home, R.string.menu_lessons);
		return Screens.next(home, LessionActivity.class);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void freeUsersOpenTheFirstSixteenLessons() {
		MtdActivity home = Screens.home();
		LessionActivity lessons = lessons(home);
		ListView list = (ListView) lessons.findViewById(R.id.lession_listview);
		// Eighteen lessons are listed.
		assertEquals(18, list.getCount());
		assertEquals("第1课 - 问候 ", text(row(list, 0), R.id.item_lession_name));
		assertEquals("Bài 1 - Chào hỏi ", text(row(list, 0), R.id.item_lession_name_b));

		// Position 15, the sixteenth lesson, still opens its details for an unpaid user.
		row(list, 15).performClick();
		assertEquals(DetailActivity.class.getName(), shadowOf(lessons).getNextStartedActivity().getComponent().getClassName());

		// lesson 17 asks for the full version; the purchase ends unpaid
		row(list, 16).performClick();
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(lessons.getString(R.string.buy), shadowOf(buy).getTitle());
		// Accepting the buy dialog starts a purchase that ends unpaid, so no lesson opens and the
		// license option stays empty.
		buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(lessons).getNextStartedActivity());
		assertEquals("", home.getApp().OptionLicense.getValue());

		// With the license option set to the time one minute ahead in milliseconds, the last row
		// opens.
		home.getApp().OptionLicense.setValue(String.valueOf(System.currentTimeMillis() + 60000));
		row(list, 17).performClick();
		Intent opened = shadowOf(lessons).getNextStartedActivity();
		// The last row, at position 17, opens id_lession 19, so a lesson's id need not equal its
		// position plus one.
		assertEquals(19, opened.getIntExtra("id_lession", 0));
	}

	/**
	 * Opens the first lesson through the list and builds the DetailActivity it started.
	 */
	private static DetailActivity lessonOne(MtdActivity home) {
		LessionActivity lessons = lessons(home);
		row((ListView) lessons.findViewById(R.id.lession_listview), 0).performClick();
		return Screens.next(lessons, DetailActivity.class);
	}

	@Test
	public void choosingAnAlternativeChangesTheSentenceInBothLanguages() {
		DetailActivity lesson = lessonOne(Screens.home());
		ListView list = (ListView) lesson.findViewById(R.id.detail_listview);
		// Lesson one has two sentences.
		assertEquals(2, list.getCount());
		ViewGroup first = (ViewGroup) list.getChildAt(0);
		TextView chinese = (TextView) first.findViewById(R.id.item_detail_a);
		TextView vietnamese = (TextView) first.findViewById(R.id.item_detail_b);
		assertEquals("你好! 我叫 小明. ", chinese.getText().toString());
		assertEquals("Xin chào! Tôi tên là Minh. ", vietnamese.getText().toString());
		// With no voice checked, the pronounce button is GONE; the speech test below shows it
		// VISIBLE once a voice is ready.
		assertEquals(View.GONE, first.findViewById(R.id.item_detail_pronunc).getVisibility());

		Spanned text = (Spanned) chinese.getText();
		TouchableSpan[] spans = text.getSpans(0, text.length(), TouchableSpan.class);
		// The first touchable span covers the name 小明 in the first sentence.
		assertEquals("小明", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
		long now = SystemClock.uptimeMillis();
		// A down touch on the span opens a popup of alternatives, where child 1 holds 小红.
		spans[0].onTouch(chinese, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ViewGroup popup = (ViewGroup) shadowOf(lesson.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("小红", ((TextView) popup.getChildAt(1)).getText());
		popup.getChildAt(1).performClick();
		// Picking 小红 rewrites the Chinese sentence and its Vietnamese line together.
		assertEquals("你好! 我叫 小红. ", chinese.getText().toString());
		assertEquals("Xin chào! Tôi tên là Hồng. ", vietnamese.getText().toString());
	}

	@Test
	public void withAVoiceTheChineseSentenceIsSpoken() {
		MtdActivity home = Screens.home();
		// A resolvable activity for the check-voice-data intent lets the lesson start that check
		// for a result.
		ResolveInfo checker = new ResolveInfo();
		checker.activityInfo = new ActivityInfo();
		checker.activityInfo.packageName = "com.example.tts";
		checker.activityInfo.name = "CheckVoiceData";
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), checker);
		// Chinese is marked as an available language of the speech engine.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("zh"));
		DetailActivity lesson = lessonOne(home);
		Intent check = shadowOf(lesson).getNextStartedActivityForResult().intent;
		// Answering the check with CHECK_VOICE_DATA_PASS leaves a text-to-speech engine on the
		// app, read on the next line.
		shadowOf(lesson).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		TextToSpeech tts = ((App) lesson.getApplication()).getTts();
		// the voice engine reports that it is ready
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		ShadowLooper.idleMainLooper();
		// the title still offers its alternatives
		Spanned title = (Spanned) ((TextView) lesson.findViewById(R.id.detail_titlea)).getText();
		assertEquals(1, title.getSpans(0, title.length(), TouchableSpan.class).length);

		ListView list = (ListView) lesson.findViewById(R.id.detail_listview);
		View first = row(list, 0);
		View pronounce = first.findViewById(R.id.item_detail_pronunc);
		// With the voice ready the pronounce button shows, and it speaks the whole Chinese
		// sentence.
		assertEquals(View.VISIBLE, pronounce.getVisibility());
		pronounce.performClick();
		assertEquals("你好! 我叫 小明. ", shadowOf(tts).getLastSpokenText());
		// The user is unpaid and the network left as it is, and the lesson shows its banner.
		assertTrue(lesson.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
	}
}
