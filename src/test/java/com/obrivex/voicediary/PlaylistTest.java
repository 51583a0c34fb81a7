/*
 * Before each test, two PCM files and their rows are saved on day 15 of this month, and Playlist
 * is opened from that day's menu. The tests check the list rows, play a whole note, and stop
 * playback mid-file by Stop or by leaving. They also delete one note, and find that a missing file
 * takes its row away. Voice_playTool's static flags tell when the player thread has finished.
 */
package com.obrivex.voicediary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivex.voicediary.BaseClass.PlaylistCustomArrayAdapter;
import com.obrivex.voicediary.activity.Playlist;
import com.obrivex.voicediary.activity.VDiaryActivity;
import com.obrivex.voicediary.activity.Voice_playTool;
import com.obrivex.voicediary.activity.Voice_record_play_MainActivity;
import com.obrivex.voicediary.sqlite.DBManagerHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;

/** Jobs 7 to 9: a day's notes, playing one, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	private final byte[] voice = App.voice();
	private String date;
	private Playlist list;
	private File walk;
	private File swim;

	/** Two saved notes with their files on day 15 of this month, then Play in that day's menu. */
	@Before
	public void twoNotes() throws Exception {
		VDiaryActivity calendar = App.calendar();
		// This is the zero-padded yyyyMMdd key for day 15, the same key rows() counts by.
		date = String.format("%d%02d15", VDiaryActivity.yearstr, VDiaryActivity.monthstr);
		// This is the folder VoiceTool.dir resolves, so playback finds the files by name alone.
		File dir = new File(calendar.getFilesDir(), "voicediary_file");
		dir.mkdirs();
		walk = new File(dir, "walk.pcm");
		swim = new File(dir, "swim.pcm");
		for (File file : new File[] {walk, swim}) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(voice);
			}
		}
		DBManagerHandler handler = new DBManagerHandler(RuntimeEnvironment.getApplication());
		handler.insert(date, walk.getName(), "Walk", "In the park");
		handler.insert(date, swim.getName(), "Swim", "In the lake");
		App.tapDay(calendar, 15, DialogInterface.BUTTON_NEUTRAL);
		list = App.next(calendar, Playlist.class);
	}

	private View row(Playlist list, int position) {
		ListView rows = list.findViewById(R.id.play_list);
		return rows.getAdapter().getView(position, null, rows);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a row of the list and opens the playback screen that it starts. */
	private Voice_record_play_MainActivity open(Playlist list, int position) {
		row(list, position).findViewById(R.id.playcontentlayout).performClick();
		return App.next(list, Voice_record_play_MainActivity.class);
	}

	private int rows() {
		return new DBManagerHandler(RuntimeEnvironment.getApplication()).whereselect(date).getCount();
	}

	@Test
	public void listShowsTheDaysNotesAndExitClosesIt() {
		assertEquals(2, ((ListView) list.findViewById(R.id.play_list)).getAdapter().getCount());
		View second = row(list, 1);
		// Row 1 is Swim because rows come back in insertion order.
		assertEquals(date, text(second, R.id.playlist_date));
		assertEquals("Swim", text(second, R.id.playlist_subject));
		assertEquals("In the lake", text(second, R.id.playlist_content));
		list.findViewById(R.id.playlist_exit).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void rowPlaysItsNoteAndStopAndLeavingEndIt() throws Exception {
		Voice_record_play_MainActivity screen = open(list, 1);
		assertEquals(swim.getName(), screen._filename);
		assertEquals("Swim", screen._subject);
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		// wrote is released once per buffer handed to the track. resume starts with 1000 permits,
		// so the first full playback never blocks.
		Semaphore wrote = new Semaphore(0);
		Semaphore resume = new Semaphore(1000);
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			played.write(data, 0, data.length);
			wrote.release();
			// The listener runs on the player thread and parks it inside write until a permit is
			// free.
			resume.acquireUninterruptibly();
		});
		App.press(screen, "Play");
		App.waitFor(() -> !Voice_playTool.isPlaying);
		// The 20000 bytes arrive over several buffers, and together they must equal the file
		// exactly.
		assertArrayEquals(voice, played.toByteArray());

		// Stop, then leaving the screen, each while the first buffer plays.
		for (String how : new String[] {"Stop", "leave"}) {
			// With resume drained, the thread blocks after its first buffer. With wrote drained,
			// acquire waits for the new playback's first buffer.
			resume.drainPermits();
			wrote.drainPermits();
			played.reset();
			App.press(screen, "Play");
			// From here the player is parked inside its first write and has not yet checked
			// stopPlay again.
			wrote.acquire();
			if (how.equals("Stop")) {
				App.press(screen, "Stop");
			} else {
				screen.onPause();
				assertTrue(screen.isFinishing());
			}
			// Once released, the thread returns from write, sees stopPlay before the next read,
			// and resets both flags on exit.
			resume.release(1000);
			App.waitFor(() -> !Voice_playTool.isPlaying && !Voice_playTool.stopPlay);
			assertFalse(Voice_playTool.isPlaying || Voice_playTool.stopPlay);
			// Fewer bytes than the file shows that playback ended early.
			assertTrue(how, played.size() < voice.length);
		}
	}

	@Test
	public void deleteRemovesOnlyThatNoteAndAMissingFileRemovesTheLast() throws Exception {
		Voice_record_play_MainActivity screen = open(list, 1);
		App.press(screen, "Delete");
		assertFalse(swim.exists());
		assertTrue(walk.exists());
		assertEquals(1, rows());
		Playlist left = App.next(screen, Playlist.class);
		assertEquals("Walk", text(row(left, 0), R.id.playlist_subject));

		// The first list's adapter is collected while the second list shows.
		Method finalize = PlaylistCustomArrayAdapter.class.getDeclaredMethod("finalize");
		finalize.setAccessible(true);
		finalize.invoke(((ListView) list.findViewById(R.id.play_list)).getAdapter());
		screen = open(left, 0);
		// The row stays while its file is removed, so Play takes the missing-file branch, which
		// broadcasts 2005 and 2004.
		walk.delete();
		App.press(screen, "Play");
		assertEquals(0, rows());
		assertEquals(screen.getString(R.string.NotFile), ShadowToast.getTextOfLatestToast());
	}

}
