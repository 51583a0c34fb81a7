/*
 * Records microphone audio into a raw PCM file on a background thread and plays the current note
 * back on another thread, inside a vertical layout that names the note on its top line. Record
 * makes a new file name, stores it in VDiaryActivity.filename_str and shows it in topfilename.
 * Stop either ends the recording, waiting for the writer thread before it broadcasts 1001, or
 * raises stopPlay. Play and Delete act on the file of the last Record. The static helpers are
 * shared with Voice_playTool, and the static flags carry playback state between the UI thread, the
 * player thread and the activity.
 */
package com.obrivex.voicediary.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The recording view of activity_main: a top line with the current file name or the saved
 * subject, and Record, Stop, Play and Delete. Notes are 16-bit mono PCM files in voicediary_file/
 * in the app's private files.
 */
public class VoiceTool extends LinearLayout implements View.OnClickListener {

	// Read by Voice_recording_MainActivity.onPause, which stops playback by raising stopPlay.
	public static volatile boolean isPlaying = false;
	public static volatile boolean stopPlay = false;
	/**
	 * Each constructor replaces this label, so it always points to the most recently built
	 * VoiceTool.
	 */
	public static TextView topfilename;

	/**
	 * Recording and playback use the same rate because the PCM files carry no header. At 16-bit
	 * mono, one second takes 8000 × 2 = 16000 bytes.
	 */
	static final int RATE = 8000;

	/**
	 * Field initializers run after super() and before the constructor body, so these four buttons
	 * are added first and the label is then inserted at index 0 above them.
	 */
	private Button recordBtn = addButton(this, "Record", this);
	private Button stopBtn = addButton(this, "Stop", this);
	private Button playBtn = addButton(this, "Play", this);
	private Button deleteBtn = addButton(this, "Delete", this);

	/**
	 * This flag is written on the UI thread and polled by the record thread's loop, so it is
	 * volatile.
	 */
	private volatile boolean recording = false;
	private Thread recordThread;
	/**
	 * This is null before the first Record and after Delete, which disables Play and Delete.
	 */
	private File file;

	public VoiceTool(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		topfilename = new TextView(context);
		addView(topfilename, 0);
	}

	static Button addButton(LinearLayout tool, String word, View.OnClickListener listener) {
		Button button = new Button(tool.getContext());
		button.setText(word);
		button.setOnClickListener(listener);
		tool.addView(button);
		return button;
	}

	static File dir(Context context) {
		return new File(context.getFilesDir(), "voicediary_file");
	}

	// msg 1001 and 2002 go to Voice_recording_MainActivity (DS), 2003 to 2005 to
	// Voice_record_play_MainActivity (PS).
	static void send(Context context, String action, int msg) {
		// setPackage limits the broadcast to this app's own receivers.
		context.sendBroadcast(new Intent(action).putExtra("msg", msg).setPackage(context.getPackageName()));
	}

	/** Plays a PCM file on the calling thread until its end, or until stop says so. */
	static void playPcm(File file, BooleanSupplier stop) {
		// The minimum buffer size serves both as the track's buffer and as the chunk read from the
		// file on each pass.
		int size = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
		byte[] buffer = new byte[size];
		track.play();
		try (FileInputStream in = new FileInputStream(file)) {
			int n;
			// stop is checked before each read, so a raised flag ends playback after the buffer
			// already being written. The loop also ends at end of file, where read returns -1.
			while (!stop.getAsBoolean() && (n = in.read(buffer)) > 0) {
				track.write(buffer, 0, n);
			}
		} catch (IOException e) {
		}
		track.stop();
		track.release();
	}

	@Override
	public void onClick(View v) {
		if (v == recordBtn && !recording && !isPlaying) {
			record();
		}
		else if (v == stopBtn && recording) {
			// Clearing the flag lets the record loop finish its current read and exit. The join on
			// the UI thread waits until the file is closed and the recorder is released, so the
			// file is complete before 1001 goes out.
			recording = false;
			try {
				recordThread.join();
			} catch (InterruptedException e) {
			}
			send(getContext(), "com.obrivex.voicediary.activity.DS", 1001);
		}
		else if (v == stopBtn && isPlaying) {
			stopPlay = true;
		}
		else if (v == playBtn && file != null && !recording && !isPlaying) {
			// isPlaying is set on the UI thread before the thread starts, so a second tap on Play
			// is refused at once.
			isPlaying = true;
			stopPlay = false;
			final File played = file;
			new Thread(() -> {
				playPcm(played, () -> stopPlay);
				// Both flags are reset however playback ends, so a leftover stop request cannot
				// cut short the next Play.
				isPlaying = false;
				stopPlay = false;
			}).start();
		}
		else if (v == deleteBtn && file != null && !recording) {
			file.delete();
			// file is cleared here and filename_str is emptied below, so Play and Delete do
			// nothing until the next Record.
			file = null;
			send(getContext(), "com.obrivex.voicediary.activity.DS", 2002);
			VDiaryActivity.filename_str = "";
			topfilename.setText("");
		}
	}

	private void record() {
		File folder = dir(getContext());
		folder.mkdirs();
		// The name has second resolution, and Locale.US keeps its digits ASCII. A second Record
		// within the same second reuses the name, and FileOutputStream replaces the earlier file.
		VDiaryActivity.filename_str = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".pcm";
		file = new File(folder, VDiaryActivity.filename_str);
		topfilename.setText(VDiaryActivity.filename_str);
		final File recorded = file;
		// The flag is set before the thread starts, so the loop sees true on its first check and
		// Stop works immediately.
		recording = true;
		recordThread = new Thread(() -> {
			int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			byte[] buffer = new byte[size];
			recorder.startRecording();
			try (FileOutputStream out = new FileOutputStream(recorded)) {
				while (recording) {
					int n = recorder.read(buffer, 0, size);
					// Only positive counts are written, so zero or a negative error code from read
					// adds nothing to the file.
					if (n > 0) {
						out.write(buffer, 0, n);
					}
				}
			} catch (IOException e) {
			}
			recorder.stop();
			recorder.release();
		});
		recordThread.start();
	}

}
