/*
 * Drives the app through its screens the way a tap would, under Robolectric. next runs the main
 * looper's pending work, takes the intent the activity started, checks its target class and builds
 * that activity. The other helpers find grid cells, open the day menu, press buttons by their text
 * and wait on background threads for the tests.
 */
package com.obrivex.voicediary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.obrivex.voicediary.activity.MainActivity;
import com.obrivex.voicediary.activity.VDiaryActivity;
import com.obrivex.voicediary.domain.DayInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Walks the app as a user does: from the cover to the calendar, a day's menu, the next screen. */
final class App {

	static VDiaryActivity calendar() {
		MainActivity cover = Robolectric.buildActivity(MainActivity.class).setup().get();
		cover.findViewById(R.id.mainimg).performClick();
		return next(cover, VDiaryActivity.class);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// The looper is idled first so that posted work which starts the next activity has run.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The grid position of a day of the shown month. */
	static int cell(VDiaryActivity calendar, int day) {
		GridView grid = calendar.findViewById(R.id.v_diary_calendar);
		int position = 0;
		// This skips the grey leading cells. If a month has 3 of them, day 15 sits at 3 + 15 - 1 =
		// 17. Day 0 gives the previous month's last cell, and the month's length + 1 gives the
		// next month's first cell.
		while (!((DayInfo) grid.getAdapter().getItem(position)).isInMonth()) {
			position++;
		}
		return position + day - 1;
	}

	/** Taps a day of the shown month and presses one button of the menu that opens. */
	static AlertDialog tapDay(VDiaryActivity calendar, int day, int button) {
		GridView grid = calendar.findViewById(R.id.v_diary_calendar);
		int position = cell(calendar, day);
		// A fresh view from getView with a null convertView stands in for the tapped cell.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		menu.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	/** A voice note's bytes, longer than one audio buffer. */
	static byte[] voice() {
		byte[] voice = new byte[20000];
		for (int i = 0; i < voice.length; i++) {
			// The byte cast makes values cycle through all 256 byte values, so any lost, repeated
			// or reordered chunk changes the compared bytes.
			voice[i] = (byte) i;
		}
		return voice;
	}

	/** Presses the button with this word on the screen, and lets the main thread run. */
	static void press(Activity activity, String word) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		// Only the first view whose text matches is pressed.
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, five seconds at most, for a background thread's work. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 polls of 10 ms make five seconds. On timeout the method returns quietly and leaves
		// the failure to the caller's assertions.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
	}

}
