/*
 * Each test starts from a recorded note. A fixed voice is fed to ShadowAudioRecord, the calendar
 * steps back to January, and Record on day 11 runs until the file holds every byte, after which
 * Stop opens the subject dialog. The tests then cover saving, playback from the recording screen,
 * deleting, leaving while audio plays, and the rules that refuse a save.
 */
package com.obrivex.voicediary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;

import com.obrivex.voicediary.activity.VDiaryActivity;
import com.obrivex.voicediary.activity.VoiceTool;
import com.obrivex.voicediary.activity.Voice_recording_MainActivity;
import com.obrivex.voicediary.sqlite.DBManager;
import com.obrivex.voicediary.sqlite.DBManagerHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

/** Jobs 5 and 6: record a note, save it, listen to it, leave while it plays, delete it. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	private final byte[] voice = App.voice();
	private VDiaryActivity calendar;
	private Voice_recording_MainActivity screen;
	private File file;
	private Dialog subjectDialog;

	/** From the cover, Record on January 11 of this year; records the voice and presses Stop. */
	@Before
	public void recordANote() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// given counts the bytes served. After all 20000, reads return 0, so the record loop
			// adds nothing and the file length stays at voice.length.
			int given = 0;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				int n = Math.min(size, voice.length - given);
				System.arraycopy(voice, given, data, offset, n);
				given += n;
				return n;
			}
		});
		calendar = App.calendar();
		// Calendar.MONTH counts from 0. If the current month index is 3, the loop presses prev
		// three times.
		for (int month = Calendar.getInstance().get(Calendar.MONTH); month > Calendar.JANUARY; month--) {
			calendar.findViewById(R.id.v_diary_prevbtn).performClick();
		}
		App.tapDay(calendar, 11, DialogInterface.BUTTON_POSITIVE);
		screen = App.next(calendar, Voice_recording_MainActivity.class);
		App.press(screen, "Record");
		file = new File(screen.getFilesDir(), "voicediary_file/" + VDiaryActivity.filename_str);
		assertEquals(VDiaryActivity.filename_str, VoiceTool.topfilename.getText().toString());
		// The test waits for the whole voice on disk before Stop, so the file must equal voice
		// byte for byte.
		App.waitFor(() -> file.length() == voice.length);
		App.press(screen, "Stop");
		subjectDialog = ShadowDialog.getLatestDialog();
		assertTrue(subjectDialog.isShowing());
	}

	private Cursor rows() {
		// The key joins the shown year with 0111, day 11 of January.
		return new DBManagerHandler(RuntimeEnvironment.getApplication()).whereselect(
				VDiaryActivity.yearstr + "0111");
	}

	private void save(String subject, String text) {
		((EditText) subjectDialog.findViewById(R.id.subject)).setText(subject);
		((EditText) subjectDialog.findViewById(R.id.contentline)).setText(text);
		subjectDialog.findViewById(R.id.save_btn).performClick();
	}

	@Test
	public void savedNoteIsPlayedBackAndDeleted() throws Exception {
		save("Walk", "In the park");
		Cursor row = rows();
		assertTrue(row.moveToFirst());
		assertEquals(1, row.getCount());
		assertEquals(file.getName(), row.getString(row.getColumnIndex("filename")));
		assertEquals("Walk", row.getString(row.getColumnIndex("subject")));
		assertEquals("In the park", row.getString(row.getColumnIndex("content")));
		// After a save the top label shows the subject in place of the file name.
		assertEquals("Walk", VoiceTool.topfilename.getText().toString());
		assertFalse(subjectDialog.isShowing());
		// Kept in the app's own storage, out of other apps' reach.
		assertTrue(screen.getDatabasePath(DBManager.DB_NAME).exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "voicediary_file").exists());
		// November 1 has none of January 11's notes.
		for (int month = 0; month < 10; month++) {
			calendar.findViewById(R.id.v_diary_nextbtn).performClick();
		}
		App.tapDay(calendar, 1, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(screen.getString(R.string.NotFile), ShadowToast.getTextOfLatestToast());

		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		App.press(screen, "Play");
		App.waitFor(() -> !VoiceTool.isPlaying);
		assertArrayEquals(voice, played.toByteArray());

		App.press(screen, "Delete");
		assertFalse(file.exists());
		assertEquals(0, rows().getCount());
		assertEquals("", VoiceTool.topfilename.getText().toString());
	}

	@Test
	public void leavingWhilePlayingStopsPlayback() throws Exception {
		CountDownLatch playing = new CountDownLatch(1);
		CountDownLatch left = new CountDownLatch(1);
		// The count is held in an array so the listener lambda can change it.
		int[] writes = {0};
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			writes[0]++;
			playing.countDown();
			try {
				// The player thread stays inside its first write until the screen has paused.
				left.await();
			} catch (InterruptedException e) {
			}
		});
		App.press(screen, "Play");
		playing.await();
		assertTrue(VoiceTool.isPlaying);
		screen.onPause();
		assertTrue(screen.isFinishing());
		left.countDown();
		// stopPlay returns to false only when the player thread exits, so this waits for the
		// thread.
		App.waitFor(() -> !VoiceTool.stopPlay);
		// A single write shows the loop stopped right after the first buffer.
		assertEquals(1, writes[0]);
		assertFalse(VoiceTool.isPlaying);
	}

	@Test
	public void saveNeedsASubjectOrTextAndAFile() {
		// With subject and text both empty, the save is refused with IsEmpty.
		save("", "");
		assertEquals(screen.getString(R.string.IsEmpty), ShadowToast.getTextOfLatestToast());
		// With the file name cleared, a subject alone still gets NotStr, no row is written, and
		// the dialog stays open.
		VDiaryActivity.filename_str = "";
		save("Walk", "");
		assertEquals(screen.getString(R.string.NotStr), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows().getCount());
		assertTrue(subjectDialog.isShowing());
	}

}
