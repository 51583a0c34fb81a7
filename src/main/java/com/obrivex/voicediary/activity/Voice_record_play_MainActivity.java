/*
 * Playback screen for one diary entry, opened from a playlist row with the entry's date, file
 * name, subject and content as extras. On create it sets the music stream to full volume. While
 * the screen is in front, it listens for a broadcast with the PS action, whose int extra msg picks
 * the work. Codes 2003 and 2005 call handler.delete with a file name and close the handler; 2004
 * returns to Playlist if the entry's date still has rows, otherwise it shows a toast. Pausing
 * unregisters the receiver and, if Voice_playTool.isPlaying is set, raises stopPlay and finishes.
 */
package com.obrivex.voicediary.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obrivex.voicediary.R;
import com.obrivex.voicediary.sqlite.DBManagerHandler;

public class Voice_record_play_MainActivity extends Activity {

	public String _date = null;
	public String _filename = null;
	public String _subject = null;
	public String _content = null;
	
	
	public Context mContext = null;

	
	public static Activity mActivity = null;
	DBManagerHandler handler;
	private AdView adView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		handler = new DBManagerHandler(getApplicationContext());

		mContext = this;
		mActivity = this;
		
		
		Intent intent = getIntent();
		// Requires extras on the intent; the playlist adapter's click supplies all four keys.
		_date = intent.getExtras().getString("date");
		_filename = intent.getExtras().getString("filename");
		_subject = intent.getExtras().getString("subject");
		_content = intent.getExtras().getString("content");
		
		setContentView(R.layout.record_play_main);
		
		
				adView = this.findViewById(R.id.adViewplay);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
	
				
				// raise the music stream volume to its maximum
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
				// Flags 0 changes the volume without showing any volume UI or playing a sound.
				audioManager.setStreamVolume(
				        AudioManager.STREAM_MUSIC, 
				        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 
				        0);
		
	}

	@Override
	protected void onResume() {

		super.onResume();

		if(adView != null) {
		      adView.resume();
		   }
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obrivex.voicediary.activity.PS");
		// RECEIVER_NOT_EXPORTED, available from API 33, keeps broadcasts from other apps away from
		// this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(sqlD, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(sqlD, filter);
		}

	}

	@Override
	public void onPause() { 

		if(adView != null) {
		      adView.pause();
		   }
		
		super.onPause();
		// Paired with the registration in onResume, so the receiver is active only while the
		// screen is in front.
		unregisterReceiver(sqlD);
		
		if (Voice_playTool.isPlaying) {
			Voice_playTool.isPlaying = false;
			Voice_playTool.stopPlay=true;
			finish();
		}

	}

	@Override
	public void onDestroy() {
		
		if(adView != null) {
		      adView.destroy();
		   }
		
		
		super.onDestroy();
	
	}


	BroadcastReceiver  sqlD = new BroadcastReceiver() {


		@Override
		public void onReceive(Context context, Intent intent) {

			int msg =intent.getExtras().getInt("msg");
			switch(msg){
			case 2003:
				sqldelete();
				break;

			case 2004: 	
				
				int number = sqliteselect();
				
				if (number > 0) {
					PlaylistmoveActivity();
				}
				else {
					Toast.makeText(mContext, R.string.NotFile , Toast.LENGTH_LONG ).show();
				}
					break;
					
			case 2005:
				Notfilenamesqldelete();
				break;
				
			}
			

		}
	};
	private void sqldelete() {

		// Deletes by the static VDiaryActivity.filename_str, not by this entry's _filename as case
		// 2005 does.
		handler.delete(VDiaryActivity.filename_str);
		handler.close();

	}
	
	private void Notfilenamesqldelete() {

		handler.delete(_filename);
		handler.close();

	}

	
	private void PlaylistmoveActivity() {
		Intent pushpopintent = new Intent(mContext, Playlist.class);
		pushpopintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pushpopintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(pushpopintent);
		// Unlike the calendar's version, this finishes the playback screen after opening Playlist.
		finish();
	}

	private int sqliteselect() {
		
		// Counts rows keyed by the date extra this screen received.
		Cursor cursor = handler.whereselect(_date);
		int number = cursor.getCount();
		cursor.close();
		return number;

	}

}
