/*
 * Tests the start screen and provides helpers that the other test classes use to reach a screen
 * and handle its dialogs. `open` builds MainActivity, which copies the database, taps a button and
 * builds the target screen from the intent that was recorded, so each screen gets the extras it
 * would get in the app. The tests check that each button starts its screen and that each quiz gets
 * a festival id with at least 15 questions. They also check that the about text shows without
 * markup and that `createDataBase` keeps an existing copy.
 */
package com.quameto.desicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Opens the start screen, taps a button and opens the screen it starts with its intent. */
	static <T extends Activity> T open(int button, Class<T> screen) {
		// `setup` runs the activity through its creation, so the database is copied before any
		// button is tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		// The click only records its intent; `getNextStartedActivity` takes it so the screen can
		// be built here with the same extras.
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static String dialogMessage() {
		// Reads the message of the most recently created dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void pressDialogOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Draining the main looper runs whatever the OK click posted before the test checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startScreenStartsEveryScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DatabaseHelper helper = new DatabaseHelper(main);
		int[] buttons = {R.id.calendarButton, R.id.listButton, R.id.quizButton,
				R.id.republicQuizButton, R.id.aboutButton};
		Class<?>[] screens = {CalendarActivity.class, ListViewActivity.class, QuizViewActivity.class,
				QuizRepublicViewActivity.class, AboutInfo.class};
		for (int b = 0; b < buttons.length; b++) {
			main.findViewById(buttons[b]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[b].getName(), started.getComponent().getClassName());
			// Building each screen with its own intent checks that it starts without throwing.
			Robolectric.buildActivity(screens[b].asSubclass(Activity.class), started).setup();
			// For quiz screens, the passed id must match at least 15 rows of Questions, enough for
			// a full game.
			if (screens[b].getSimpleName().startsWith("Quiz"))
				assertTrue(DatabaseUtils.longForQuery(helper.getReadableDatabase(),
						"SELECT count(*) FROM Questions WHERE _id = ?",
						new String[] {started.getStringExtra("id")}) >= 15);
		}
		helper.close();
	}

	@Test
	public void aboutTextShowsFormatted() {
		AboutInfo about = open(R.id.aboutButton, AboutInfo.class);
		String text = ((TextView) about.findViewById(R.id.textView1)).getText().toString();
		assertTrue(text.startsWith("Desi Calendar shows"));
		assertFalse(text.contains("<"));
	}

	@Test
	public void secondCreateDataBaseKeepsTheDatabase() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DatabaseHelper helper = new DatabaseHelper(app);
		helper.createDataBase();
		// A row that only this test adds, so its presence shows which copy of the file is open.
		helper.getWritableDatabase().execSQL("INSERT INTO Events (_id, Event) VALUES (99, 'Test Day')");
		helper.close();
		// Had the second call copied the asset again, the row would be gone; a count of 1 shows
		// the file was kept.
		helper.createDataBase();
		assertEquals(1, DatabaseUtils.longForQuery(helper.getReadableDatabase(),
				"SELECT count(*) FROM Events WHERE _id = 99", null));
		helper.close();
	}
}
