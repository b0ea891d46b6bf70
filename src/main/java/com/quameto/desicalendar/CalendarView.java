/*
 * Draws one month as rows of seven day cells under a title, with `_selectedDay` as the only record
 * of which month and day are shown. Construction, a month button, a day tap and new markers each
 * change `_selectedDay` or `_markers`, call `refreshDays` to rebuild every cell from scratch, and
 * only then notify the matching listener, so a listener always sees the new grid. Day cells carry
 * their day number as an Integer tag, which the day click handler and the marker colouring both
 * rely on.
 */
package com.quameto.desicalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month grid with previous and next month buttons. It opens on today; the selected day is
 * highlighted and days with a CalendarDayMarker show in the marker's colour.
 */
public class CalendarView extends LinearLayout
{
	/**
	 * Called after a month button has moved the month and the grid has been rebuilt.
	 */
	public interface OnMonthChangedListener
	{
		public void onMonthChanged(CalendarView item);
	}

	public interface OnSelectedDayChangedListener
	{
		/**
		 * `day` is the 1-based day of the month just tapped.
		 */
		public void onSelectedDayChanged(CalendarView item, int day);
	}

	/**
	 * Holds both the shown month and the selected day; `getSelectedDay` hands out this same
	 * object, so a caller that changes it changes what the next refresh draws.
	 */
	private Calendar _selectedDay = Calendar.getInstance();
	/**
	 * Starts empty so that the first `refreshDays`, run from `init`, has no markers to paint.
	 */
	private List<CalendarDayMarker> _markers = new ArrayList<CalendarDayMarker>();
	private OnMonthChangedListener _onMonthChangedListener;
	private OnSelectedDayChangedListener _onSelectedDayChangedListener;
	private TextView _title;
	private LinearLayout _days;
	/**
	 * Kept so the shared month listener can tell the next button apart from the previous one.
	 */
	private Button _next;

	/**
	 * Shared by both month buttons: any view other than `_next` steps one month back, so a
	 * selection on the 31st that moves back into February lands on its last day.
	 */
	private View.OnClickListener _monthClicked = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Calendar.add keeps the day inside the new month and rolls the year at its ends.
			_selectedDay.add(Calendar.MONTH, v == _next ? 1 : -1);
			// The grid is rebuilt before the listener runs, so the listener reads the new month.
			refreshDays();
			if (_onMonthChangedListener != null)
				_onMonthChangedListener.onMonthChanged(CalendarView.this);
		}
	};

	private View.OnClickListener _dayClicked = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Only day cells get this listener, so the tag is always the Integer day number set in
			// `refreshDays`, never a weekday or blank cell.
			int day = (Integer)v.getTag();
			_selectedDay.set(Calendar.DAY_OF_MONTH, day);
			refreshDays();
			if (_onSelectedDayChangedListener != null)
				_onSelectedDayChangedListener.onSelectedDayChanged(CalendarView.this, day);
		}
	};

	public CalendarView(Context context)
	{
		super(context);
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		// With attach set to true, `inflate` returns this view itself, so the lookups below search
		// the children just added.
		View v = LayoutInflater.from(context).inflate(R.layout.calendar_month, this, true);
		_title = (TextView)v.findViewById(R.id.monthTitle);
		_days = (LinearLayout)v.findViewById(R.id.calendarDays);
		_next = (Button)v.findViewById(R.id.nextMonth);
		_next.setOnClickListener(_monthClicked);
		v.findViewById(R.id.prevMonth).setOnClickListener(_monthClicked);
		// Draws the current month at once, since `_selectedDay` starts at the moment of
		// construction.
		refreshDays();
	}

	public void setOnMonthChangedListener(OnMonthChangedListener listener)
	{
		_onMonthChangedListener = listener;
	}

	public void setOnSelectedDayChangedListener(OnSelectedDayChangedListener listener)
	{
		_onSelectedDayChangedListener = listener;
	}

	public Calendar getSelectedDay()
	{
		return _selectedDay;
	}

	/**
	 * Replaces the marks; markers outside the shown month are kept but not shown.
	 */
	public void setDaysWithEvents(List<CalendarDayMarker> markers)
	{
		// The list is kept as given, not copied, so later changes to it show only at the next
		// refresh.
		_markers = markers;
		refreshDays();
	}

	// Rebuilds the title, the weekday names and the weeks of the selected day's month.
	private void refreshDays()
	{
		_title.setText(new SimpleDateFormat("MMMM yyyy").format(_selectedDay.getTime()));
		// Clearing first keeps repeated refreshes from stacking one grid under another.
		_days.removeAllViews();

		LinearLayout week = addWeek();
		// `getShortWeekdays` is indexed by Calendar's day constants, SUNDAY 1 to SATURDAY 7 with
		// index 0 unused, so the header row comes out Sunday first.
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++)
			addCell(week, weekdays[d]);

		// Cloned so that moving to day 1 leaves the selection where it was.
		Calendar first = (Calendar)_selectedDay.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Number of blank cells before day 1: a month that starts on a Wednesday (DAY_OF_WEEK 4)
		// gives 3, so day 1 sits in the fourth column.
		int column = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		week = addWeek();
		for (int c = 0; c < column; c++)
			addCell(week, "");

		int lastDay = _selectedDay.getActualMaximum(Calendar.DAY_OF_MONTH);
		// `column` counts cells in the current row; when it reaches 7 a new row begins. Starting
		// at 3, days 1 to 4 fill columns 3 to 6 and day 5 opens the next row.
		for (int day = 1; day <= lastDay; day++, column++)
		{
			if (column == 7)
			{
				week = addWeek();
				column = 0;
			}
			TextView cell = addCell(week, Integer.toString(day));
			cell.setTag(day);
			cell.setOnClickListener(_dayClicked);
			if (day == _selectedDay.get(Calendar.DAY_OF_MONTH))
				cell.setBackgroundColor(Color.LTGRAY);
		}

		// One Calendar is reused to split each marker's date into year, month and day.
		Calendar marked = Calendar.getInstance();
		for (CalendarDayMarker marker : _markers)
		{
			marked.setTime(marker.getDate());
			// Markers from other months, or from the same month of another year, are skipped. A
			// match finds its cell by the boxed day tag. When two markers share a day, the later
			// one in the list sets the colour.
			if (marked.get(Calendar.YEAR) == _selectedDay.get(Calendar.YEAR)
					&& marked.get(Calendar.MONTH) == _selectedDay.get(Calendar.MONTH))
				((TextView)_days.findViewWithTag(marked.get(Calendar.DAY_OF_MONTH))).setTextColor(marker.getColor());
		}
	}

	private LinearLayout addWeek()
	{
		LinearLayout week = new LinearLayout(getContext());
		// A weight sum of 7, with each cell given weight 1 and width 0, splits a row into seven
		// equal columns whatever the text length.
		week.setWeightSum(7);
		_days.addView(week);
		return week;
	}

	private TextView addCell(LinearLayout week, String text)
	{
		TextView cell = new TextView(getContext());
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 12, 0, 12);
		// Black is the unmarked colour that markers replace and the tests check for.
		cell.setTextColor(Color.BLACK);
		week.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}
}
