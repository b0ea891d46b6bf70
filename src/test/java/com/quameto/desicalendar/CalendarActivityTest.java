/*
 * Robolectric tests of the calendar screen and of a bare `CalendarView`. The first test walks the
 * calendar to November and December and checks three things: the list under it shows only that
 * month's festivals, those days are painted red, and the highlight follows the tapped day. It also
 * checks that a row opens a dialog in plain text. The second test checks that the month buttons
 * cross the year end both ways and fire the month listener once per click. `assertRows` and
 * `rowColor` are shared with ListViewActivityTest.
 */
package com.quameto.desicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
	/**
	 * Background expected on the list row whose date is the selected day; other rows are expected
	 * white.
	 */
	static final int HIGHLIGHT = Color.parseColor("#9de82b");

	/** Checks each row's name, its date as "E, MMM dd, yyyy" and its icon; rows are "yyyy-MM-dd name". */
	static void assertRows(ListView list, String... rows) throws Exception {
		// The count is checked first, so a longer list can't pass by matching only its leading
		// rows.
		assertEquals(rows.length, list.getCount());
		for (int p = 0; p < rows.length; p++) {
			View row = list.getAdapter().getView(p, null, list);
			// The first eleven characters are the date and its space, so `substring(11)` is the
			// name.
			assertEquals(rows[p].substring(11), ((TextView) row.findViewById(R.id.firstName)).getText().toString());
			// `parse` reads only the leading date and ignores the name after it.
			assertEquals(new SimpleDateFormat("E, MMM dd, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(rows[p])),
					((TextView) row.findViewById(R.id.title)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.festival_icon)).getDrawable());
		}
	}

	static int rowColor(ListView list, int p) {
		// Each row is built fresh by the adapter with no view to reuse, so its background is the
		// one the adapter sets for that position.
		return ((ColorDrawable) list.getAdapter().getView(p, null, list).getBackground()).getColor();
	}

	/**
	 * Each day of the shown month must be red if listed and black otherwise; `days` is boxed, so
	 * `contains` matches the boxed day.
	 */
	static void assertMarked(CalendarView calendar, Integer... days) {
		for (int day = 1; day <= calendar.getSelectedDay().getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			TextView cell = (TextView) calendar.findViewWithTag(day);
			assertEquals("day " + day, Arrays.asList(days).contains(day) ? Color.RED : Color.BLACK, cell.getCurrentTextColor());
		}
	}

	@Test
	public void monthListAndMarksFollowTheCalendar() throws Exception {
		CalendarActivity activity = MainActivityTest.open(R.id.calendarButton, CalendarActivity.class);
		CalendarView calendar = (CalendarView) activity.findViewById(R.id.calendar_view);
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(Calendar.getInstance().get(Calendar.MONTH), calendar.getSelectedDay().get(Calendar.MONTH));
		// Clicks forward from whatever month it opens on, so `year` is the current one or, when
		// opened in December, the next.
		while (calendar.getSelectedDay().get(Calendar.MONTH) != Calendar.NOVEMBER)
			calendar.findViewById(R.id.nextMonth).performClick();
		int year = calendar.getSelectedDay().get(Calendar.YEAR);
		assertRows(list, year + "-11-14 Children's Day");
		assertMarked(calendar, 14);

		calendar.findViewById(R.id.nextMonth).performClick();
		assertRows(list, year + "-12-04 Navy Day", year + "-12-25 Christmas");
		assertMarked(calendar, 4, 25);
		// Right after the month change the first row carries the highlight; tapping 25 below moves
		// it to the Christmas row.
		assertEquals(HIGHLIGHT, rowColor(list, 0));
		assertEquals(Color.WHITE, rowColor(list, 1));

		calendar.findViewWithTag(25).performClick();
		assertEquals(Color.LTGRAY, ((ColorDrawable) calendar.findViewWithTag(25).getBackground()).getColor());
		assertEquals(Color.WHITE, rowColor(list, 0));
		assertEquals(HIGHLIGHT, rowColor(list, 1));

		// Position 1 is Christmas; its dialog must show plain text with no markup left in it.
		list.performItemClick(null, 1, 0);
		String message = MainActivityTest.dialogMessage();
		assertTrue(message.startsWith("The birth of Jesus Christ"));
		assertFalse(message.contains("<"));
		MainActivityTest.pressDialogOk();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void monthButtonsCrossTheYearEnd() {
		// Built on the application context alone, with no activity around it.
		CalendarView calendar = new CalendarView(RuntimeEnvironment.getApplication());
		// A one-element array lets the anonymous listener change the count.
		final int[] monthChanges = {0};
		calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {
			public void onMonthChanged(CalendarView item) {
				monthChanges[0]++;
			}
		});
		while (calendar.getSelectedDay().get(Calendar.MONTH) != Calendar.DECEMBER)
			calendar.findViewById(R.id.nextMonth).performClick();
		int year = calendar.getSelectedDay().get(Calendar.YEAR);
		// Reset so only the two clicks below are counted.
		monthChanges[0] = 0;
		calendar.findViewById(R.id.nextMonth).performClick();
		// January of the following year proves the click rolled the year as well as the month.
		assertEquals("January " + (year + 1), ((TextView) calendar.findViewById(R.id.monthTitle)).getText().toString());
		assertEquals(year + 1, calendar.getSelectedDay().get(Calendar.YEAR));
		calendar.findViewById(R.id.prevMonth).performClick();
		assertEquals("December " + year, ((TextView) calendar.findViewById(R.id.monthTitle)).getText().toString());
		assertEquals(2, monthChanges[0]);
	}
}
