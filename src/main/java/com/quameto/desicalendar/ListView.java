/*
 * Header view that shows "Events for" a year, with previous and next buttons that step the year by
 * one. The year starts at the device's current calendar year. Each accepted step updates the title
 * and then calls the registered year-changed listener, which can read the new value through
 * getCurrentYear. showDescription shows any HTML message in a dialog and is also used by the
 * listing screen for event details.
 */
package com.quameto.desicalendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class ListView extends LinearLayout
{
	/**
	 * Called after a button step has changed the year and refreshed the title.
	 */
	public interface OnYearChangedListener
	{
		public void onYearChanged(ListView container);
	}	
	
	private int _currentYear;
	private OnYearChangedListener _onYearChangedListener;
	private TextView _title;
	private Button _next;
	private Button _prev;
	

	
	private View.OnClickListener _incrementClicked = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Both buttons share this listener, so the clicked view's identity picks the
			// direction: next adds one, anything else subtracts one.
			int inc = (v == _next ? 1 : -1);
			
			int nextYear = (_currentYear + inc);
		    
			// Buttons only move the year toward or within 2009..2030. A step further out shows a
			// message and leaves the year and title unchanged.
			if (inc > 0 && nextYear > 2030)
				showDescription("No events found for " + nextYear);
			else
			if (inc < 0 && nextYear < 2009)
				showDescription("No events found for " + nextYear);
			else
			{
				// Year, title, then listener: the listener must run last so a requery sees the new
				// year.
				_currentYear = _currentYear + inc;
				refreshTitle();
				invokeYearChangedListener();
			}
		}
	};
	
	
	
	public ListView(Context context)
	{
		super(context);
		init(context);
	}
	
	public ListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		View v = LayoutInflater.from(context).inflate(R.layout.listview_header, this, true);
		_title = (TextView)v.findViewById(R.id.listViewTitle);
		_prev  = (Button)v.findViewById(R.id.prevYear);
		_next = (Button)v.findViewById(R.id.nextYear2);
		_title.setTextColor(Color.WHITE);
		Calendar c = Calendar.getInstance();
		// Taken from the device clock, so the starting year can lie outside 2009..2030.
		_currentYear = c.get(Calendar.YEAR);

		_next.setOnClickListener(_incrementClicked);
		_prev.setOnClickListener(_incrementClicked);
		refreshTitle();
	}

	 /**
	  * The message is parsed as HTML, and the dialog can only be closed with its OK button.
	  */
	 public void showDescription(String desc)
	    {
	    	AlertDialog ad = new AlertDialog.Builder(getContext()).create(); 
	    	ad.setCancelable(false); // This blocks the 'BACK' button  
	    	ad.setMessage(Html.fromHtml(desc));
	    	ad.setButton("OK", new DialogInterface.OnClickListener() { 
	    	    public void onClick(DialogInterface dialog, int which) { 
	    	        dialog.dismiss();                      
	    	    } 
	    	}); 
	    	ad.show();
	    }	
	
	
	
	public void setOnYearChangedListener(OnYearChangedListener listener)
	{
		_onYearChangedListener = listener;
	}
	
	private void invokeYearChangedListener()
	{
		if (_onYearChangedListener != null)
			_onYearChangedListener.onYearChanged(this);
	}
	
	public int getCurrentYear()
	{
		return _currentYear;
	}
	/**
	 * Changes the year without refreshing the title or notifying the listener.
	 */
	public void incrementCurrentYear()
	{
		_currentYear++;
	}
	public void decrementCurrentYear()
	{
		_currentYear--;
	}

	
	private void refreshTitle()
	{
		_title.setText("Events for " + Integer.toString(_currentYear));
	}
}
