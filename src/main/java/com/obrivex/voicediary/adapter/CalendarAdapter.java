/*
 * Adapts a month's list of DayInfo cells to a grid. While it is built, it looks up which days of
 * the shown month have diary rows. getView inflates or reuses a cell through a DiaryViewHolde,
 * greys days outside the month, and sets the today circle and the entry marker.
 */
package com.obrivex.voicediary.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrivex.voicediary.R;
import com.obrivex.voicediary.activity.VDiaryActivity;
import com.obrivex.voicediary.domain.DayInfo;
import com.obrivex.voicediary.sqlite.DBManagerHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class CalendarAdapter extends BaseAdapter {

	private VDiaryActivity mActivity;
	private int mResource;
	private ArrayList<DayInfo> mDayList;
	private LayoutInflater mInflater;
	// The days of the shown month that have entries, counted once for this month's adapter.
	private HashSet<String> mRecordedDays = new HashSet<String>();

	/**
	 * The context is the VDiaryActivity that owns DiaryViewHolde; the shown month is read from
	 * its yearstr and monthstr, which getCalendar sets before making this adapter.
	 */
	public CalendarAdapter(Context context, int textResource, ArrayList<DayInfo> dayList) {
		// The cast requires the context to be a VDiaryActivity, which is needed as the outer
		// instance of DiaryViewHolde.
		mActivity = (VDiaryActivity) context;
		mResource = textResource;
		mDayList = dayList;
		mInflater = LayoutInflater.from(context);
		DBManagerHandler handler = new DBManagerHandler(context.getApplicationContext());
		for (DayInfo day : dayList) {
			if (day.isInMonth()) {
				// This makes one query per in-month day, for example 31 queries for a 31-day
				// month, each keyed by dateKey of the cell's day text.
				Cursor cursor = handler.whereselect(VDiaryActivity.dateKey(day.getDay()));
				if (cursor.getCount() > 0) {
					// Only in-month days are stored, because the same numbers also appear in the
					// grey cells of the months before and after.
					mRecordedDays.add(day.getDay());
				}
				cursor.close();
			}
		}
	}

	@Override
	public int getCount() {
		return mDayList.size();
	}

	@Override
	public DayInfo getItem(int position) {
		return mDayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VDiaryActivity.DiaryViewHolde holder;
		if (convertView == null) {
			// The cell is inflated with no parent, so it is never attached here.
			convertView = mInflater.inflate(mResource, null);
			// DiaryViewHolde is an inner class, so it needs an enclosing VDiaryActivity instance.
			holder = mActivity.new DiaryViewHolde();
			holder.tvDay = convertView.findViewById(R.id.tvDay);
			holder.llBackground = convertView.findViewById(R.id.llBackground);
			convertView.setTag(holder);
		}
		else {
			holder = (VDiaryActivity.DiaryViewHolde) convertView.getTag();
		}

		DayInfo day = getItem(position);
		holder.tvDay.setText(day.getDay());
		// 0xffdddddd is an opaque light grey that marks cells outside the month.
		holder.llBackground.setBackgroundColor(day.isInMonth() ? Color.WHITE : 0xffdddddd);

		boolean today = false;
		if (day.isInMonth()) {
			Calendar now = Calendar.getInstance();
			// The cell is today only when the shown year and month match the clock and the cell's
			// text equals today's day number. Calendar.MONTH counts from 0, hence the +1.
			today = VDiaryActivity.yearstr == now.get(Calendar.YEAR)
					&& VDiaryActivity.monthstr == now.get(Calendar.MONTH) + 1
					&& day.getDay().equals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)));
		}
		// Both markers are set on every bind, visible or invisible, because a recycled view keeps
		// its previous state.
		convertView.findViewById(R.id.circle_today).setVisibility(today ? View.VISIBLE : View.INVISIBLE);
		convertView.findViewById(R.id.v_recorder).setVisibility(day.isInMonth() && mRecordedDays.contains(day.getDay()) ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

}
