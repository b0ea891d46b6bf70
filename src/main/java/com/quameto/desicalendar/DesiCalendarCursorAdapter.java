/*
 * Binds each cursor row, holding an event's date and icon name, into a list row, and highlights
 * the rows whose positions have been selected. The adapter keeps its own reference to the current
 * cursor, set in the constructor and in changeCursor, so getItem can read any row's Date column
 * and return its day of month. bindView fills the mapped columns, picks the festival drawable by
 * name from the Icon column, and replaces the title text with a formatted date. addSelection and
 * resetSelection change the selected positions and ask for a redraw, and getView paints each row's
 * background from that list.
 */
package com.quameto.desicalendar;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DesiCalendarCursorAdapter extends SimpleCursorAdapter {
	/**
	 * Mirrors the superclass's cursor so getItem can move it to any row; it must be updated on
	 * every cursor change.
	 */
	private Cursor _cursor;
	/**
	 * Row positions painted as selected; addSelection does not check for duplicates, and only
	 * resetSelection removes entries.
	 */
	private List<Integer> selectedPos = new ArrayList<Integer>();

	public void changeCursor (Cursor cursor)
	{
	 super.changeCursor(cursor);
	 _cursor = cursor;
	}
	
	public DesiCalendarCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		_cursor = c;
	}
	public void addSelection (int selection)
	{
		selectedPos.add(selection);
		this.notifyDataSetChanged();
	}
	
	public void resetSelection ()
	{
		selectedPos.clear();
		this.notifyDataSetChanged();
	}
	/**
	 * Moves the shared cursor to the row and returns the day of month, 1 to 31, parsed from its
	 * yyyy-MM-dd Date column, or -1 when the cursor is closed or the date cannot be parsed.
	 */
	public Object getItem (int position)
	{
		
		if (_cursor.isClosed())
			return -1;
		_cursor.moveToPosition(position);
		String dateString = _cursor.getString(_cursor.getColumnIndex("Date"));
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		Date calDate = null;
		try {
			calDate = df1.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		if (calDate == null)
			return -1;
		else
			return calDate.getDate();
	}
	
	@Override
	/**
	 * This is the factory method for the Views
	 */
	public View getView(int position, View convertView, ViewGroup parent) { 
		// Call to the newView / bindView methods
		View sv = super.getView(position,convertView,parent);
		if (sv != null)
		{
			// Both branches set a colour, so a recycled view never keeps the highlight of the row
			// it showed before.
			if (selectedPos.contains(position))
				sv.setBackgroundColor(Color.parseColor("#9de82b"));
			else
				sv.setBackgroundColor(Color.WHITE);
		}
		return sv;
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		
		// info -icon
		ImageView infoImageView = (ImageView) view.findViewById(R.id.info_icon);
		infoImageView.setImageResource(R.drawable.info);

		// festival icon
		ImageView festivalimageView = (ImageView) view.findViewById(R.id.festival_icon);
	    String sIconName =  cursor.getString(cursor.getColumnIndex("Icon")).toLowerCase();
	    int length = sIconName.length();
	    // Drops the last four characters, such as a ".png" ending, so "Lotus.png" becomes the
	    // resource name "lotus"; a name shorter than four characters makes substring throw.
	    sIconName =sIconName.substring(0, length-4);
	    // getIdentifier returns 0 when no drawable in the package has this name.
	    int resID = context.getResources().getIdentifier(sIconName , "drawable", "com.quameto.desicalendar");	    

		festivalimageView.setImageResource(resID);
		// name field
		super.bindView(view, context, cursor);
		String dateString = cursor.getString(cursor.getColumnIndex("Date"));
		//date
		TextView dateView = (TextView) view.findViewById(R.id.title);
		try {
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat df2 = new SimpleDateFormat("E, MMM dd, yyyy");
			Date calDate = df1.parse(dateString);
			// The tag holds the day of month and the text holds the long form from df2; if parsing
			// fails, the catch leaves the title as super.bindView set it.
			dateView.setTag(calDate.getDate());
			dateView.setText(df2.format(calDate));
		}
		catch (Exception e){}
	}
	
}
