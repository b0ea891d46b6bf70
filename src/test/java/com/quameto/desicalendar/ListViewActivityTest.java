/*
 * Tests the year list screen reached from the start screen: its title, the date and name sort
 * toggles, stepping through years, the stop after the last year with events, and the dialog a row
 * opens. `byDate` builds a year's expected rows in date order, and
 * `CalendarActivityTest.assertRows` checks them.
 */
package com.quameto.desicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest {

	// Every visible event of a year; Martyrs' Day (ListVisible 0) is left out.
	static String[] byDate(int year) {
		// Rows leave out the year so that one table serves any year; the loop adds it.
		String[] rows = {"01-12 National Youth Day", "01-15 Army Day", "01-26 Republic Day",
				"04-14 Ambedkar Jayanti", "08-15 Independence Day", "09-05 Teachers' Day",
				"10-02 Gandhi Jayanti", "11-14 Children's Day", "12-04 Navy Day", "12-25 Christmas"};
		for (int r = 0; r < rows.length; r++)
			rows[r] = year + "-" + rows[r];
		return rows;
	}

	@Test
	public void yearListSortsStepsAndStopsAt2030() throws Exception {
		ListViewActivity activity = MainActivityTest.open(R.id.listButton, ListViewActivity.class);
		// `ListView` here is the package's own type with `getCurrentYear`, not Android's, which is
		// why the event list below is written fully qualified.
		ListView header = (ListView) activity.findViewById(R.id.festivalList);
		TextView title = (TextView) header.findViewById(R.id.listViewTitle);
		android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.list);
		ToggleButton byDate = (ToggleButton) activity.findViewById(R.id.toggleButton1);
		ToggleButton byName = (ToggleButton) activity.findViewById(R.id.toggleButton2);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals("Events for " + year, title.getText().toString());
		CalendarActivityTest.assertRows(list, byDate(year));

		byName.performClick();
		String[] sortedByName = byDate(year);
		// Name order compares only the text after the date.
		Arrays.sort(sortedByName, (a, b) -> a.substring(11).compareTo(b.substring(11)));
		CalendarActivityTest.assertRows(list, sortedByName);
		// Tapping the checked name toggle again leaves it checked and the date toggle unchecked,
		// so the pair acts as one choice.
		byName.performClick();
		assertTrue(byName.isChecked());
		assertFalse(byDate.isChecked());
		byDate.performClick();
		CalendarActivityTest.assertRows(list, byDate(year));
		assertFalse(byName.isChecked());

		View next = header.findViewById(R.id.nextYear2);
		next.performClick();
		CalendarActivityTest.assertRows(list, byDate(year + 1));
		while (header.getCurrentYear() < 2030)
			next.performClick();
		// One step past 2030 reports no events for 2031 in a dialog, while the title and list stay
		// on 2030.
		next.performClick();
		assertEquals("No events found for 2031", MainActivityTest.dialogMessage());
		assertEquals("Events for 2030", title.getText().toString());
		MainActivityTest.pressDialogOk();

		// Position 0 is the first row in date order, National Youth Day.
		list.performItemClick(null, 0, 0);
		assertTrue(MainActivityTest.dialogMessage().startsWith("The birthday of Swami Vivekananda"));
	}
}
