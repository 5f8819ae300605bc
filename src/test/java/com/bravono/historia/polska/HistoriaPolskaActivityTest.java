package com.bravono.historia.polska;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HistoriaPolskaActivityTest {
	InfoClass info = new InfoClass();

	static HistoriaPolskaActivity start(Intent intent) {
		HistoriaPolskaActivity activity = Robolectric.buildActivity(HistoriaPolskaActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static TextView caption(HistoriaPolskaActivity activity, int position) {
		return activity.mPager.findViewWithTag("myview" + position).findViewById(R.id.textView1);
	}

	static Drawable image(HistoriaPolskaActivity activity, int position) {
		return ((ImageView) activity.mPager.findViewWithTag("myview" + position).findViewById(R.id.imageView1)).getDrawable();
	}

	static SharedPreferences.Editor settings() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	@Test
	public void startShowsOnePagePerRecordOfGalleryOne() {
		HistoriaPolskaActivity activity = start(null);
		assertEquals(info.info[1].length / 5, activity.mPager.getAdapter().getCount());
		assertEquals(info.info[1][2], caption(activity, 0).getText().toString());
		// the placeholder is wider than tall, so it is shown turned
		Drawable image = image(activity, 0);
		assertTrue(image.getIntrinsicHeight() > image.getIntrinsicWidth());
	}

	@Test
	public void opisyAndObrotyOffHideTheCaptionAndKeepTheImageUnturned() {
		settings().putBoolean("opisy", false).putBoolean("obroty", false).commit();
		HistoriaPolskaActivity activity = start(null);
		assertEquals("", caption(activity, 0).getText().toString());
		Drawable image = image(activity, 0);
		assertTrue(image.getIntrinsicWidth() > image.getIntrinsicHeight());
	}

	@Test
	public void addOnArtIsShownOnlyWithTheAddOn() {
		settings().putString("galeria", "2").commit();
		HistoriaPolskaActivity activity = start(null);
		// record 0 is the add-on's "3/", record 1 the app's own "1/"
		assertNull(image(activity, 0));
		assertNotNull(image(activity, 1));
	}

	static MotionEvent touch(long time, int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < xy.length / 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i * 2];
			coords[i].y = xy[i * 2 + 1];
		}
		return MotionEvent.obtain(0, time, action, xy.length / 2, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	static void swipeLeft(MyViewPager pager) {
		for (int i = 0; i <= 5; i++) {
			pager.onTouchEvent(touch(i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 300 - i * 50, 200));
		}
	}

	@Test
	public void pinchZoomsTheImageAndStopsPaging() {
		HistoriaPolskaActivity activity = start(null);
		MyViewPager pager = activity.mPager;
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idle();

		MyImageView image = pager.findViewWithTag("myview1").findViewById(R.id.imageView1);
		pager.onTouchEvent(touch(1000, MotionEvent.ACTION_DOWN, 60, 200));
		pager.onTouchEvent(touch(1010, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 200, 260, 200));
		for (int i = 1; i <= 4; i++) {
			pager.onTouchEvent(touch(1010 + i * 10, MotionEvent.ACTION_MOVE, 60 - i * 15, 200, 260 + i * 15, 200));
		}
		pager.onTouchEvent(touch(1060, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 200, 320, 200));
		pager.onTouchEvent(touch(1070, MotionEvent.ACTION_UP, 0, 200));
		assertTrue(image.saveScale > 1.2f);

		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void menuOpensTheSettingsAndTheChosenGalleryShowsOnReturn() {
		ActivityController<HistoriaPolskaActivity> controller = Robolectric.buildActivity(HistoriaPolskaActivity.class).setup();
		HistoriaPolskaActivity activity = controller.get();
		shadowOf(activity).clickMenuItem(R.id.sett);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

		controller.pause().stop();
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		((ListPreference) screen.findPreference("galeria")).setValue("3");
		controller.restart();
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		controller.resume();
		assertEquals(info.info[3].length / 5, activity.mPager.getAdapter().getCount());
	}

	@Test
	public void searchMarksTheQueryInTheCaptions() {
		HistoriaPolskaActivity activity = start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "chrzescijanstwa"));
		Spannable text = (Spannable) caption(activity, 0).getText();
		BackgroundColorSpan[] marks = text.getSpans(0, text.length(), BackgroundColorSpan.class);
		assertEquals(1, marks.length);
		assertEquals("chrześcijaństwa", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());

		// a picked suggestion carries the query as the intent's data
		activity = start(new Intent(Intent.ACTION_SEARCH, Uri.parse("966")));
		text = (Spannable) caption(activity, 0).getText();
		marks = text.getSpans(0, text.length(), BackgroundColorSpan.class);
		assertEquals("966", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());
	}
}
