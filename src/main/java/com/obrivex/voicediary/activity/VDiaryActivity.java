/*
 * Shows a month calendar in a grid and routes a tapped day to recording or playback. getCalendar
 * fills a 42-cell DayInfo list with the last days of the previous month, then the month, then the
 * first days of the next, and hands it to a new CalendarAdapter. The buttons and horizontal swipes
 * on the flipper move mThisMonthCalendar by a month and rebuild the grid. The static yearstr,
 * monthstr and daystr hold the picked day, and Playlist reads them through dateKey. Each resume
 * resets the calendar to the current month.
 */
package com.obrivex.voicediary.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obrivex.voicediary.R;
import com.obrivex.voicediary.adapter.CalendarAdapter;
import com.obrivex.voicediary.domain.DayInfo;
import com.obrivex.voicediary.sqlite.DBManagerHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class VDiaryActivity extends Activity implements   OnTouchListener, OnItemClickListener, OnClickListener {
	
	private AdView adView;
	
	
	/**
	 * Static reference to the running instance, set in onCreate.
	 */
	public static Activity mActivity = null;
	private Context mContext;
	private ViewFlipper flipper;
	
	private TextView mTvCalendarTitle;
	private GridView mGvCalendar;
	private ArrayList<DayInfo> mDayList;
	private CalendarAdapter mCalendarAdapter;
	
	Calendar mLastMonthCalendar;
	Calendar mThisMonthCalendar;
	Calendar mNextMonthCalendar;
	

	/**
	 * Calendar's day-of-week constants: SUNDAY is 1 and SATURDAY is 7.
	 */
	public static int SUNDAY = Calendar.SUNDAY;
	public static int MONDAY = Calendar.MONDAY;
	public static int TUESDAY = Calendar.TUESDAY;
	public static int WEDNSESDAY = Calendar.WEDNESDAY;
	public static int THURSDAY = Calendar.THURSDAY;
	public static int FRIDAY = Calendar.FRIDAY;
	public static int SATURDAY = Calendar.SATURDAY;


	

	/**
	 * X positions of the last touch down and up on the flipper; comparing them picks the swipe
	 * direction.
	 */
	float xAtDown;
	float xAtUp;
	int count = 0;

	
	/**
	 * Year and 1-based month of the month on screen, rewritten by getCalendar and by each month
	 * step.
	 */
	public static int yearstr = 0;
	public static int monthstr = 0;
	/**
	 * Day number of the last tapped cell, as text, set in onItemClick.
	 */
	public static String daystr = "";
	public static String filename_str = "";

	/**
	 * The database key of a day of the month in yearstr and monthstr: the year, then the month and
	 * the day as two digits each, so that no two dates share a key.
	 */
	public static String dateKey(String day) {
		// For month 3 and day 7 the key is the year followed by 0307; day must parse as an
		// integer, or parseInt throws NumberFormatException.
		return String.format(Locale.US, "%d%02d%02d", yearstr, monthstr, Integer.parseInt(day));
	}

	public class DiaryViewHolde {
		public TextView tvDay;
		public LinearLayout llBackground;
	}

	DBManagerHandler handler;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.v_diary_activity );

		mContext = this;
		mActivity = this;




		flipper = findViewById(R.id.Flipper_main);
		flipper.setOnTouchListener(this);



		Button bLastMonth = findViewById(R.id.v_diary_prevbtn);
		Button bNextMonth = findViewById(R.id.v_diary_nextbtn);
		mTvCalendarTitle = findViewById(R.id.v_diary_title);
		
		mGvCalendar = findViewById(R.id.v_diary_calendar);
		
		bLastMonth.setOnClickListener(this);
		bNextMonth.setOnClickListener(this);
		mGvCalendar.setOnItemClickListener(this);
	
		mDayList = new ArrayList<DayInfo>();
		
		
		adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		handler = new DBManagerHandler(getApplicationContext());

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Day 1 matters here: getCalendar reads the weekday of the first and steps a month back
		// and forth, which from day 1 always lands on day 1 again.
		mThisMonthCalendar = Calendar.getInstance();
		mThisMonthCalendar.set(Calendar.DAY_OF_MONTH, 1);
		getCalendar(mThisMonthCalendar);

		if(adView != null) {
		      adView.resume();
		   }

	}
	

	@Override
	public void onPause() { 
		
		 if (adView != null) {
		      adView.pause();
		   }

		super.onPause();

	}


	@Override
	public void onDestroy() {
		if (adView != null) {
		      adView.destroy();
		   }
		super.onDestroy();
		
		
	}

	
	/**
	 * Expects calendar at day 1 of the month to show and, as every caller passes, to be
	 * mThisMonthCalendar, since the title is read from that field.
	 */
	private void getCalendar(Calendar calendar) {
		mDayList.clear();

		int thisMonthFirstDay = calendar.get(Calendar.DAY_OF_WEEK);
		int thisMonthLastDay = calendar.getActualMaximum(Calendar.DATE);
		
		// Stepping back a month gives the previous month's length, which the leading cells'
		// numbers come from; stepping forward restores the month.
		calendar.add(Calendar.MONTH, -1);
		int startDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		calendar.add(Calendar.MONTH, +1);
		
		// The grid starts on Sunday, so a month starting on Sunday gets a full row of seven
		// leading cells; every month then has one to seven leading cells, all in the first row.
		if (thisMonthFirstDay == SUNDAY) {
			thisMonthFirstDay += 7;
		}
		// Example: a month starting on Wednesday (4) after a 30-day month gives 30 - 3 + 1 = 28,
		// so the leading cells are 28, 29 and 30.
		startDay = startDay - (thisMonthFirstDay - 1) + 1;
		
		
		yearstr = mThisMonthCalendar.get(Calendar.YEAR);
		monthstr = mThisMonthCalendar.get(Calendar.MONTH)+1;
		mTvCalendarTitle.setText(yearstr + "년 " + monthstr + "월");

		for (int i = 0; i < thisMonthFirstDay - 1; i++) {
			int date = startDay + i;
			DayInfo day = new DayInfo();
			day.setDay(Integer.toString(date));
			day.setInMonth(false);
			mDayList.add(day);
		}
		
		for (int i = 1; i <= thisMonthLastDay; i++) {
			DayInfo day = new DayInfo();
			day.setDay(Integer.toString(i));
			day.setInMonth(true);
			mDayList.add(day);
		}
		
        // Pads to 42 cells: the loop adds nextNum - 1 = 42 - leading - days cells; in the
        // Wednesday example with 31 days nextNum is 9, so days 1 to 8 follow.
        int nextNum = 42-(thisMonthLastDay+thisMonthFirstDay-1)+1;
        for(int i=1;i < nextNum; i++){
            DayInfo day= new DayInfo();
            day.setDay(Integer.toString(i));
            day.setInMonth(false);
            mDayList.add(day);
        }
			

		
		initCalendarAdapter();
		
	}
	
	// 한달 전의 날짜를 판단합니다.
	private Calendar getLastMonth(Calendar calendar) {
				
		// Moves the given calendar itself to day 1 of the previous month and returns it; yearstr
		// and monthstr come from mThisMonthCalendar, the same object at every call.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1); 
		calendar.add(Calendar.MONTH, -1);
		yearstr = mThisMonthCalendar.get(Calendar.YEAR);
		monthstr = mThisMonthCalendar.get(Calendar.MONTH)+1; 
		mTvCalendarTitle.setText(yearstr + "년 " + monthstr + "월"); 
		
		return calendar;
	}

	// 한달 후의 날짜를 판단합니다.
	private Calendar getNextMonth(Calendar calendar) {
		
		// Setting day 1 first means stepping forward from day 31 cannot overflow into a later
		// month.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1); 
		calendar.add(Calendar.MONTH,  1);
		yearstr = mThisMonthCalendar.get(Calendar.YEAR);
		monthstr = mThisMonthCalendar.get(Calendar.MONTH)+1;
		mTvCalendarTitle.setText(yearstr + "년 " + monthstr + "월");
		return calendar;
	}
	
	
	

	@Override
	public void onItemClick( AdapterView<?> parent, View v, int position, long id ) {

		// A cell outside the month first shows its own month, so that yearstr and monthstr are the
		// cell's; the leading cells are all in the first row.
		daystr = mDayList.get(position).getDay().toString();
		if (!mDayList.get(position).isInMonth()) {
			mThisMonthCalendar = position < 7 ? getLastMonth(mThisMonthCalendar) : getNextMonth(mThisMonthCalendar);
			getCalendar(mThisMonthCalendar);
		}

		// Play first checks that the picked day has rows and, if not, shows a toast instead of
		// opening Playlist.
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setMessage("Menu MessageBox").setCancelable(false).setPositiveButton("Record",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent pushpopintent = new Intent(mContext, Voice_recording_MainActivity.class);
				pushpopintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushpopintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(pushpopintent);

			}
		}).setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {

				return;
			}
		}).setNeutralButton("Play", 
		new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {
				
				// Counts rows for dateKey(daystr), which this click has just set.
				int number = sqliteselect();
				
				if (number > 0) {
					PlaylistmoveActivity();
				}
				else {
					Toast.makeText(mContext, R.string.NotFile , Toast.LENGTH_LONG ).show();
				}

				return;
			}
		});

		AlertDialog alert = alert_confirm.create();

		alert.show();

	}
	

	/**
	 * Does not finish the calendar, so Playlist's exit lands back here.
	 */
	private void PlaylistmoveActivity() {
		
		Intent pushpopintent = new Intent(mContext, Playlist.class);
		pushpopintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pushpopintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(pushpopintent);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.v_diary_prevbtn:
			mThisMonthCalendar = getLastMonth(mThisMonthCalendar);
			getCalendar(mThisMonthCalendar);
			break;

		case R.id.v_diary_nextbtn:
			mThisMonthCalendar = getNextMonth(mThisMonthCalendar);
			getCalendar(mThisMonthCalendar);
			break;

		default:
			break;
		}

	}

	

	private void initCalendarAdapter() {
		mCalendarAdapter = new CalendarAdapter(this,  R.layout.day, mDayList);
		mGvCalendar.setAdapter(mCalendarAdapter);
	}

	@Override
	public boolean onTouch(View v, MotionEvent touchevent) {
		// Returning true for the flipper keeps the gesture's later events coming here, since
		// ACTION_UP only reaches a view that consumed ACTION_DOWN.
		boolean iftoch = true;

		if (v != flipper) {
			iftoch = false;
		}
		else {
		
			switch (touchevent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xAtDown = touchevent.getX();

				break;
			case MotionEvent.ACTION_UP:
				xAtUp = touchevent.getX();
				
				// A finger moving left shows the next month and one moving right the previous;
				// equal positions change nothing.
				if (xAtDown > xAtUp){
					flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.animator.left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.animator.left_out));
					
					
					count++;
					flipper.showNext();
					mThisMonthCalendar = getNextMonth(mThisMonthCalendar);
					getCalendar(mThisMonthCalendar);
					
				}
				else if (xAtDown < xAtUp) {

					flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.animator.right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.animator.right_out));
					
					count--;
					flipper.showPrevious();
					mThisMonthCalendar = getLastMonth(mThisMonthCalendar);
					getCalendar(mThisMonthCalendar);
				}
				break;
			}
		}


		return iftoch;
	}
	
	/**
	 * Number of stored rows for the picked day; the cursor is closed before returning.
	 */
	private int sqliteselect() {
		
		String strday = dateKey(daystr);
		Cursor cursor = handler.whereselect(strday);
		int number = cursor.getCount();
		cursor.close();
		return number;

		
	}

}
