/*
 * Exercises the mailing-list sign-up screen through the drawer host that Screens keeps for each
 * test. submit fills in the three fields and taps submit, then waits for a toast or an alert
 * dialog and returns its text. The tests compare that text and then read the server's mailing_list
 * to see what it stored. One test leaves the screen straight after submitting, then checks the
 * sign-up still reached the server.
 */
package com.pelnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.pelnelio.wtf2015.R;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MalingListActivityTest {

	private Fragment form;

	@Before
	public void setUp() throws Exception {
		Screens.serverUp();
		// Drawer row 12 is index 11 in MainActivity's titles, "MAILING LIST".
		form = Screens.openRow(12);
	}

	/** Fills the form, submits it and returns the toast or the dialog's message. */
	private String submit(String first, String last, String email) throws Exception {
		View v = form.getView();
		((EditText) v.findViewById(R.id.first_name)).setText(first);
		((EditText) v.findViewById(R.id.last_name)).setText(last);
		((EditText) v.findViewById(R.id.email)).setText(email);
		// Both shadows are reset so a toast or dialog from an earlier submit in the same test
		// cannot end the wait early.
		ShadowToast.reset();
		ShadowAlertDialog.reset();
		v.findViewById(R.id.submit).performClick();
		// Screens.until idles the looper up to 200 times with 50 ms sleeps, about 10 s, then idles
		// once more.
		Screens.until(() -> ShadowToast.getTextOfLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog wins over a toast, because the success and server-error answers come as dialogs
		// and the empty-field checks as toasts.
		return dialog != null ? shadowOf(dialog).getMessage().toString() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void validSignUpIsStoredByTheServerAndConfirmed() throws Exception {
		// Non-ASCII letters check that the name reaches the server intact.
		assertEquals("You have successfully signed up. Thank you!", submit("Łucja", "Wróbel", "lucja@example.org"));
		String stored = Screens.getJson("mailing_list").toString();
		// The server stores first and last name joined by one space.
		assertTrue(stored.contains("\"Łucja Wróbel\"") && stored.contains("\"lucja@example.org\""));

		// The activity is taken before the dialog is clicked, since the form fragment is replaced
		// afterwards.
		MainActivity main = (MainActivity) form.getActivity();
		// The success dialog's positive button leads back to Home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeActivity);
	}

	@Test
	public void emptyFieldsAndABadEmailAreRefused() throws Exception {
		assertEquals("First Name can't be empty.", submit("", "Lovelace", "ada@example.org"));
		assertEquals("Last Name can't be empty.", submit("Ada", "", "ada@example.org"));
		assertEquals("Email can't be empty.", submit("Ada", "Lovelace", ""));
		// An address without "@" and a domain is sent, and the failure comes back as the generic
		// dialog message.
		assertEquals("Something went wrong, Please try again.", submit("Ada", "Lovelace", "ada at example"));
		// None of the four refused attempts may appear in the stored list.
		assertFalse(Screens.get("mailing_list").contains("Lovelace"));
	}

	@Test
	public void leavingBeforeTheAnswerStillSignsUp() throws Exception {
		View v = form.getView();
		((EditText) v.findViewById(R.id.first_name)).setText("Grace");
		((EditText) v.findViewById(R.id.last_name)).setText("Hopper");
		((EditText) v.findViewById(R.id.email)).setText("grace@example.org");
		v.findViewById(R.id.submit).performClick();
		((MainActivity) form.getActivity()).selectItem(1); // the user goes Home at once
		// The empty task finishes only after the work queued before it on the serial executor,
		// bounded at 30 s.
		FutureTask<Void> afterIt = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(afterIt);
		afterIt.get(30, TimeUnit.SECONDS);
		// Then the main looper is run, so any result posted back is handled on the screen the user
		// moved to.
		Screens.settle();
		assertTrue(Screens.get("mailing_list").contains("Grace Hopper"));
	}
}
