/*
 * Shows one saved note's subject and text, plays its PCM file through VoiceTool.playPcm on a
 * background thread, and reports list changes by broadcasting to PS. The note comes from the
 * static mActivity at construction, so that activity must fill its fields before inflating this
 * view. The isPlaying and stopPlay flags here are separate from VoiceTool's, with the same
 * reset-on-exit rule.
 */
package com.obrivex.voicediary.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * The playback view of record_play_main: the note's subject and text, and Play, Stop and Delete.
 * The note is read from Voice_record_play_MainActivity.mActivity, whose fields are set before
 * this view is inflated.
 */
public class Voice_playTool extends LinearLayout implements View.OnClickListener {

	// Read by Voice_record_play_MainActivity.onPause, which stops playback by raising stopPlay.
	public static volatile boolean isPlaying = false;
	public static volatile boolean stopPlay = false;

	private Voice_record_play_MainActivity note;
	private Button playBtn;
	private Button stopBtn;
	private Button deleteBtn;

	public Voice_playTool(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The cast requires mActivity to hold a Voice_record_play_MainActivity when the layout is
		// inflated.
		note = (Voice_record_play_MainActivity) Voice_record_play_MainActivity.mActivity;
		TextView subject = new TextView(context);
		subject.setText(note._subject);
		addView(subject);
		TextView content = new TextView(context);
		content.setText(note._content);
		addView(content);
		playBtn = VoiceTool.addButton(this, "Play", this);
		stopBtn = VoiceTool.addButton(this, "Stop", this);
		deleteBtn = VoiceTool.addButton(this, "Delete", this);
	}

	@Override
	public void onClick(View v) {
		// The path is rebuilt from _filename on every click, so a file removed after the screen
		// opened is caught at the next Play.
		final File file = new File(VoiceTool.dir(getContext()), note._filename);
		if (v == playBtn && !file.exists()) {
			// The note's file is gone: its row goes too, then back as after a delete.
			VoiceTool.send(getContext(), "com.obrivex.voicediary.activity.PS", 2005);
			VoiceTool.send(getContext(), "com.obrivex.voicediary.activity.PS", 2004);
		}
		else if (v == playBtn && !isPlaying) {
			// Setting the flag before the thread starts refuses a second Play tap while one is
			// still running.
			isPlaying = true;
			stopPlay = false;
			new Thread(() -> {
				VoiceTool.playPcm(file, () -> stopPlay);
				isPlaying = false;
				stopPlay = false;
			}).start();
		}
		else if (v == stopBtn && isPlaying) {
			stopPlay = true;
		}
		else if (v == deleteBtn) {
			file.delete();
			// msg 2003 deletes the row of VDiaryActivity.filename_str: this note's file.
			VDiaryActivity.filename_str = note._filename;
			// 2003 is sent before 2004, the same order as the missing-file case, so the row is
			// removed first.
			VoiceTool.send(getContext(), "com.obrivex.voicediary.activity.PS", 2003);
			VoiceTool.send(getContext(), "com.obrivex.voicediary.activity.PS", 2004);
		}
	}

}
