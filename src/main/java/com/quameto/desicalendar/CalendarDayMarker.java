package com.quameto.desicalendar;

import java.util.Date;

/**
 * A day that CalendarView paints in the given colour.
 */
public class CalendarDayMarker {
	private Date _date;
	private int _color;

	public CalendarDayMarker(Date date, int color) {
		_date = date;
		_color = color;
	}

	public Date getDate() {
		return _date;
	}

	public int getColor() {
		return _color;
	}
}
