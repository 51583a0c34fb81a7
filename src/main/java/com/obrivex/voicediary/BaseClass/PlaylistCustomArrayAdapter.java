/*
 * Binds a list of PlaylistInfoClass entries to rows showing date, subject and content, and starts
 * Voice_record_play_MainActivity when a row is tapped. getView inflates a row or reuses one. It
 * keeps the row's text views and the entry's file name in a holder. That holder is set as the tag
 * of both the row and its inner layout, then filled from the entry at that position. The one
 * shared click listener reads the holder back from the tapped layout's tag and sends its four
 * values as intent extras.
 */
package com.obrivex.voicediary.BaseClass;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivex.voicediary.R;
import com.obrivex.voicediary.activity.Voice_record_play_MainActivity;

import java.util.ArrayList;

public class PlaylistCustomArrayAdapter extends BaseAdapter {

	private Context mContext = null;

	private LayoutInflater inflater = null;

	/**
	 * This is the same list object the caller passes in, not a copy, so changes the caller makes
	 * show up on the next getView or notifyDataSetChanged.
	 */
	private ArrayList<PlaylistInfoClass> PlayInfolist = null;

	/**
	 * Reassigned on every getView and every click, so it holds whichever holder was used last;
	 * each row's own holder lives in its view tags.
	 */
	private PlaylistViewHolder playlistviewHolder = null;

	private Resources res = null;

	public PlaylistCustomArrayAdapter(Context c, ArrayList<PlaylistInfoClass> arrays) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
		PlayInfolist = arrays;  
		res = c.getResources();
	}

	@Override
	public int getCount() {
		return PlayInfolist.size();
	}

	@Override
	public PlaylistInfoClass getItem(int position) {
		return PlayInfolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change if entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View v = convertview;
		if ( v == null ) {
			playlistviewHolder = new PlaylistViewHolder();
			v = inflater.inflate(R.layout.playlist_row,null);
			playlistviewHolder.date = v.findViewById(R.id.playlist_date);
			playlistviewHolder.subject = v.findViewById(R.id.playlist_subject);
			playlistviewHolder.content = v.findViewById(R.id.playlist_content);
			
			v.setTag(playlistviewHolder);
		}
		else {
			playlistviewHolder = (PlaylistViewHolder) v.getTag();
		}
		
		RelativeLayout backrelative = v.findViewById(R.id.playcontentlayout);


		playlistviewHolder.date.setText(getItem(position)._date);
		playlistviewHolder.filename = getItem(position)._filename;
		playlistviewHolder.subject.setText(getItem(position)._subject);
		playlistviewHolder.content.setText(getItem(position)._content);

		// Tagging the clicked layout with the holder lets the single listener tell rows apart
		// without knowing the position.
		backrelative.setTag(playlistviewHolder);

		// tapping the row opens the playback screen for this entry
		backrelative.setOnClickListener(ContentClickListener);
		return v;  
	}


	/**
	 * Replaces the backing list; the list view redraws only after notifyDataSetChanged.
	 */
	public void setArrayList(ArrayList<PlaylistInfoClass> arrays){
		PlayInfolist = arrays;
	}
	public ArrayList<PlaylistInfoClass> getArrayList(){
		return PlayInfolist;
	}

	private View.OnClickListener ContentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			playlistviewHolder = (PlaylistViewHolder) v.getTag();
			Intent pushpopintent = new Intent(mContext, Voice_record_play_MainActivity.class);
			pushpopintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pushpopintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			pushpopintent.putExtra("date", playlistviewHolder.date.getText().toString());
			// filename is a plain String in the holder, not a view, so it is read directly.
			pushpopintent.putExtra("filename", playlistviewHolder.filename.toString());
			pushpopintent.putExtra("subject", playlistviewHolder.subject.getText().toString());
			pushpopintent.putExtra("content", playlistviewHolder.content.getText().toString());
			mContext.startActivity(pushpopintent);

		}
	};

	@Override
	protected void finalize() throws Throwable {
		free();
		super.finalize();
	}


	private void free(){
		inflater = null;
		PlayInfolist = null;
		playlistviewHolder = null;
		mContext = null;
	}


	class PlaylistViewHolder {
		public TextView date = null;
		public String filename = null;
		public TextView subject = null;
		public TextView content = null;

	}

}
