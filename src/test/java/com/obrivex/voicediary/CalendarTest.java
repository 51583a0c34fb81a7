/*
 * Checks the month grid against expected cells computed from java.util.Calendar, for 14 months
 * forward and back. It also checks the markers for today and for days with entries, swipe
 * navigation on the flipper, and each button of the day menu, including taps on grey cells that
 * move to the neighbouring month.
 */
package com.obrivex.voicediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obrivex.voicediary.activity.VDiaryActivity;
import com.obrivex.voicediary.activity.Voice_recording_MainActivity;
import com.obrivex.voicediary.domain.DayInfo;
import com.obrivex.voicediary.sqlite.DBManagerHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Jobs 2 to 4: the month calendar, changing month, and the day menu. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	private static String title(Calendar month) {
		// The expected text must equal what the activity puts in v_diary_title for that month.
		return month.get(Calendar.YEAR) + "년 " + (month.get(Calendar.MONTH) + 1) + "월";
	}

	/** The title and all 42 cells: previous month's tail, this month, next month's head. */
	private static void assertMonth(VDiaryActivity calendar, Calendar month) {
		assertEquals(title(month), ((TextView) calendar.findViewById(R.id.v_diary_title)).getText().toString());
		GridView grid = calendar.findViewById(R.id.v_diary_calendar);
		// 42 cells make six weeks of seven days.
		assertEquals(42, grid.getAdapter().getCount());
		int weekday = month.get(Calendar.DAY_OF_WEEK);
		// A month starting on Sunday gets a full week of 7 leading cells, not 0. A month starting
		// on Tuesday (weekday 3) gets 2.
		int lead = weekday == Calendar.SUNDAY ? 7 : weekday - 1;
		int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar previous = (Calendar) month.clone();
		previous.add(Calendar.MONTH, -1);
		// If the previous month has 30 days and lead is 2, the grid opens with 29 and 30.
		int first = previous.getActualMaximum(Calendar.DAY_OF_MONTH) - lead + 1;
		for (int i = 0; i < 42; i++) {
			DayInfo day = (DayInfo) grid.getAdapter().getItem(i);
			boolean inMonth = i >= lead && i < lead + length;
			// Leading cells count up from first, in-month cells from 1, and trailing cells start
			// again at 1.
			int number = i < lead ? first + i : inMonth ? i - lead + 1 : i - lead - length + 1;
			assertEquals(inMonth, day.isInMonth());
			assertEquals(String.valueOf(number), day.getDay());
		}
	}

	@Test
	public void buttonsStepMonthsAcrossTheYearAndBack() {
		VDiaryActivity calendar = App.calendar();
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		boolean sundayStart = false;
		boolean midweekStart = false;
		// Fourteen steps cross a year boundary, and the two flags record whether both the Sunday
		// rule and the midweek rule of lead were exercised.
		for (int step = 0; step < 14; step++) {
			assertMonth(calendar, month);
			sundayStart |= month.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
			midweekStart |= month.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
			calendar.findViewById(R.id.v_diary_nextbtn).performClick();
			month.add(Calendar.MONTH, 1);
		}
		// Going back, the check runs after each press, so every month is compared on the way back
		// as well.
		for (int step = 0; step < 14; step++) {
			calendar.findViewById(R.id.v_diary_prevbtn).performClick();
			month.add(Calendar.MONTH, -1);
			assertMonth(calendar, month);
		}
		assertTrue(sundayStart && midweekStart);
	}

	@Test
	public void todayAndDaysWithEntriesAreMarked() {
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.DAY_OF_MONTH);
		// other is any day of this month that is not today.
		int other = today == 1 ? 2 : 1;
		// The row is inserted before the calendar opens because the adapter reads the database
		// only when it is built.
		new DBManagerHandler(RuntimeEnvironment.getApplication()).insert(
				String.format("%d%02d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, today), "a.pcm", "s", "c");
		VDiaryActivity calendar = App.calendar();
		GridView grid = calendar.findViewById(R.id.v_diary_calendar);

		View cell = grid.getAdapter().getView(App.cell(calendar, today), null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.circle_today).getVisibility());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.v_recorder).getVisibility());
		View plain = grid.getAdapter().getView(App.cell(calendar, other), null, grid);
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.circle_today).getVisibility());
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.v_recorder).getVisibility());
		// Cell 41 is always a next-month day, since lead + length is at most 7 + 31 = 38.
		View outside = grid.getAdapter().getView(41, null, grid);
		assertNotEquals(((ColorDrawable) plain.getBackground()).getColor(), ((ColorDrawable) outside.getBackground()).getColor());
	}

	private static void swipe(View flipper, float from, float to) {
		long time = SystemClock.uptimeMillis();
		// Down and up share a y near the bottom edge, so the swipe is purely horizontal.
		float y = flipper.getHeight() - 1;
		flipper.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, to, y, 0));
	}

	@Test
	public void swipeLeftShowsNextMonthAndRightThePrevious() {
		VDiaryActivity calendar = App.calendar();
		View flipper = calendar.findViewById(R.id.Flipper_main);
		TextView title = calendar.findViewById(R.id.v_diary_title);
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, 1);
		// A swipe from 250 to 50 moves right to left and shows the next month, and the reverse
		// swipe brings the current month back.
		swipe(flipper, 250, 50);
		assertEquals(title(month), title.getText().toString());
		month.add(Calendar.MONTH, -1);
		swipe(flipper, 50, 250);
		assertEquals(title(month), title.getText().toString());
	}

	@Test
	public void dayMenuKeepsTheDateAndOffersRecordPlayCancel() {
		VDiaryActivity calendar = App.calendar();
		// Using next month keeps the expected date away from today's.
		calendar.findViewById(R.id.v_diary_nextbtn).performClick();
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, 1);

		assertFalse(App.tapDay(calendar, 15, DialogInterface.BUTTON_NEGATIVE).isShowing());
		// The three statics are joined unpadded on both sides, so the comparison holds for
		// one-digit months.
		assertEquals("" + month.get(Calendar.YEAR) + (month.get(Calendar.MONTH) + 1) + "15",
				"" + VDiaryActivity.yearstr + VDiaryActivity.monthstr + VDiaryActivity.daystr);

		App.tapDay(calendar, 15, DialogInterface.BUTTON_NEUTRAL);
		// NEUTRAL is Play. With no notes that day it only shows the NotFile toast.
		assertEquals(calendar.getString(R.string.NotFile), ShadowToast.getTextOfLatestToast());

		// A grey cell is a day of the month before or after, which the calendar then shows.
		App.tapDay(calendar, 0, DialogInterface.BUTTON_NEGATIVE);
		month.add(Calendar.MONTH, -1);
		assertMonth(calendar, month);
		int last = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		assertEquals("" + month.get(Calendar.YEAR) + (month.get(Calendar.MONTH) + 1) + last,
				"" + VDiaryActivity.yearstr + VDiaryActivity.monthstr + VDiaryActivity.daystr);
		App.tapDay(calendar, last + 1, DialogInterface.BUTTON_NEGATIVE);
		month.add(Calendar.MONTH, 1);
		assertMonth(calendar, month);
		assertEquals("" + month.get(Calendar.YEAR) + (month.get(Calendar.MONTH) + 1) + "1",
				"" + VDiaryActivity.yearstr + VDiaryActivity.monthstr + VDiaryActivity.daystr);

		// POSITIVE is Record, which starts the recording screen.
		App.tapDay(calendar, 15, DialogInterface.BUTTON_POSITIVE);
		Activity recording = App.next(calendar, Voice_recording_MainActivity.class);
		assertFalse(recording.isFinishing());
	}

}
