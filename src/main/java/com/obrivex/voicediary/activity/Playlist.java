/*
 * Lists the recordings stored for the day picked on the calendar. onCreate builds a key from
 * VDiaryActivity's static year, month and day and counts the matching rows through
 * DBManagerHandler. Only when there are any does it load them, copy each into a PlaylistInfoClass
 * and attach a PlaylistCustomArrayAdapter to the list view. The exit button finishes the screen,
 * and so does leaving it, so each visit reloads from the database.
 */
package com.obrivex.voicediary.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obrivex.voicediary.BaseClass.PlayListClass;
import com.obrivex.voicediary.BaseClass.PlaylistCustomArrayAdapter;
import com.obrivex.voicediary.BaseClass.PlaylistInfoClass;
import com.obrivex.voicediary.R;
import com.obrivex.voicediary.sqlite.DBManagerHandler;

import java.util.ArrayList;

public class Playlist extends Activity implements OnClickListener {

	DBManagerHandler handler;

	private Context mContext = null;
	private Activity mActivity = null;

	/**
	 * Date key in dateKey's year, month and day form, used for both the count and the load.
	 */
	private String PCM_TIME_NAME = null;

	private int num = 0;
	
	private ArrayList<PlaylistInfoClass> mPlayList = null;
	private PlaylistCustomArrayAdapter adapter = null;

	private ListView mListView = null;
	private ImageButton exitbtn = null;
	public boolean listcall;


	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.playlist );

		mContext = this;
		mActivity = this;
		
		if (mPlayList != null) {
			mPlayList.clear();
		}
		else {
			mPlayList = new ArrayList<PlaylistInfoClass>();
		}

		handler = new DBManagerHandler(getApplicationContext());

		exitbtn = findViewById(R.id.playlist_exit);
		exitbtn.setOnClickListener(mClickListener);

		// Depends on VDiaryActivity having set yearstr, monthstr and daystr before this screen
		// starts; the calendar's item click sets them.
		PCM_TIME_NAME = VDiaryActivity.dateKey(VDiaryActivity.daystr);

		setLayout();// 레이아웃 처리

		listViewCall();
		

	}


	
	private void Playlistrefresh() {

	}

	private void setLayout() {
		mListView = findViewById(R.id.play_list);
	}

	
	/**
	 * Returns the number of rows whereselect finds for the day, closing the cursor before
	 * returning.
	 */
	private int sqliteselect() {
		
		Cursor cursor = handler.whereselect(PCM_TIME_NAME);
		num = cursor.getCount();
		cursor.close();
		return num;

		
	}


	
	private void listViewCall() {
		int totalRecordCount = sqliteselect();
		try {
			if (totalRecordCount > 0){

				ArrayList<PlayListClass> Playlist = handler.Playlist_todayget(PCM_TIME_NAME);

				if (Playlist != null) {

					for (int i = 0; i < Playlist.size(); i++) {

						String date = Playlist.get(i).date;
						String filename = Playlist.get(i).filename;
						String subject = Playlist.get(i).subject;
						String content = Playlist.get(i).content;


						// Copies the four fields into the adapter's type; the strings themselves
						// are shared, not duplicated.
						mPlayList.add(new PlaylistInfoClass(date, filename, subject, content));

					}


					// The adapter is created only here, so a day with no rows leaves the list view
					// without an adapter.
					adapter = new PlaylistCustomArrayAdapter(mContext, mPlayList);
					mListView.setAdapter(adapter);
					
					Playlist.clear();

				}
			}
		}

		catch (Exception e) {

		}



	}



	@Override
	public void onClick(View v) {



	}


	private OnClickListener mClickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.playlist_exit :
				finish();

				break;


			}

		}
	};


	@Override
	public void onResume() {
		super.onResume();
	
		Playlistrefresh();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Finishing on pause means that coming back to this screen always creates it anew.
		finish();
		
	}


}
