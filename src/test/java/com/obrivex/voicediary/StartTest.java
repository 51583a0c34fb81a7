/*
 * Resolves the app's launcher activity from the manifest the way the system does, builds it with
 * that launch intent, and taps its cover image. The test then checks that the calendar activity
 * starts next and that the cover is finishing. The printed class names show which screens
 * appeared.
 */
package com.obrivex.voicediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.obrivex.voicediary.activity.VDiaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1, and the README's start command: the launcher from the manifest, its cover, a tap. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsCoverAndTapOpensCalendar() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// This finds the activity that declares the MAIN action with the LAUNCHER category,
		// limited to this package.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity cover = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Showing: " + cover.getClass().getName());

		// performClick returns true only when a click listener is set on the image.
		assertTrue(cover.findViewById(R.id.mainimg).performClick());
		Intent next = shadowOf(cover).getNextStartedActivity();
		assertEquals(VDiaryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(cover.isFinishing());
		Activity calendar = Robolectric.buildActivity(VDiaryActivity.class, next).setup().get();
		System.out.println("Tapped the cover; showing: " + calendar.getClass().getName());
	}

}
