/*
 * Tests activation from the Home screen: the activate button opens ActivateActivity, a serial is
 * entered and submitted, the screen finishes, SessionHelper reports the app as activated, and Home
 * shows the activated badge once it resumes.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelnelio.utils.SessionHelper;
import com.pelnelio.wtf2015.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {

	@Test
	public void activateSavesTheActivationAndHomeThenShowsTheBadge() throws Exception {
		MainActivity main = Screens.openApp();
		Screens.shown(main).getView().findViewById(R.id.activate).performClick();
		ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) activate.findViewById(R.id.serial)).setText("WB-20150809");

		activate.findViewById(R.id.activate).performClick();

		assertTrue(activate.isFinishing());
		assertTrue(SessionHelper.getActivated(main));
		// back on Home, which was under Activate
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		// The app was opened without an activity controller, so Home is paused and resumed through
		// Instrumentation to make it redraw its badge.
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
		Screens.settle();
		ImageView badge = (ImageView) Screens.shown(main).getView().findViewById(R.id.activate);
		assertEquals(R.drawable.img_activated, shadowOf(badge.getDrawable()).getCreatedFromResId());
	}
}
