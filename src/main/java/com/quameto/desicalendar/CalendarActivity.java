/*
 * Lists the events of the month shown in a calendar view and marks their days on it. The rows come
 * from a SQLite query built from the calendar's selected day. One cursor feeds the list adapter,
 * the day markers and the tap handler that opens an event's description dialog. Changing month
 * swaps in a new cursor, selects the first row and marks the days again. Selecting a day
 * highlights the list rows for that day and scrolls to them.
 */
package com.quameto.desicalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarActivity extends Activity {
// activity showing a CalendarView with lists of days with events

	private CalendarView _calendar;
    protected DesiCalendarCursorAdapter adapter;
    protected Cursor cursor;
    protected EditText searchText;
    protected android.widget.ListView monthList;
    protected SQLiteDatabase db;
	DatabaseHelper myDbHelper;
    
   
    @Override
    protected void onDestroy() {
        
        // The cursor is closed before the helper that owns its database.
        cursor.close();
        myDbHelper.close();
        super.onDestroy();
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendarview);           
        // Must run before the listeners below, since it assigns the _calendar, db, cursor and
        // adapter they use.
        updateList();
        

        
  		monthList = (android.widget.ListView)findViewById(R.id.list);
  		monthList.setAdapter(adapter);
  		
    	_calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener()
		{
			public void onMonthChanged(CalendarView item)
			{
	    		// The old month's cursor is closed before the query for the newly shown month
	    		// replaces it; the adapter and markDays then read the new one.
	    		cursor.close();
	        	cursor = db.rawQuery(CalendarActivity.this.getQuery(), null);
	        	adapter.changeCursor(cursor);        	
	            adapter.notifyDataSetChanged();	
	            adapter.resetSelection();
        		// After the change the first row is selected and the list is scrolled back to its
        		// top.
        		adapter.addSelection(0);
        		monthList.setSelection(0);
        		markDays();
			}					
		});      		
		
    	monthList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    	{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row positions map straight onto cursor rows because the adapter is bound to this
				// same cursor.
				cursor.moveToPosition(position);				
				String desc = cursor.getString(cursor.getColumnIndex("Description"));	  			
	  			showDescription(desc);				
			}    		
    	});		  		        
        
        _calendar.setOnSelectedDayChangedListener(new CalendarView.OnSelectedDayChangedListener()
        {
			@Override
			public void onSelectedDayChanged(CalendarView item, int i) 
			{
        		adapter.resetSelection();	        			
        		// Every row whose item equals the selected day number i is highlighted. With
        		// several matches, the last one decides the scroll, 80 pixels below the list's
        		// top.
        		for (int p=0; p<monthList.getCount(); p++)
        		{
       		        int selDay = (Integer)monthList.getItemAtPosition(p);
       		        if(selDay == i) 
       		        {
	        			adapter.addSelection(p);	        			
	        			monthList.setSelectionFromTop(p, 80);
       		        }
        		}
			}        	
        });
        
        markDays();
    }
    
     protected void showDescription(String desc)
     {
    	AlertDialog ad = new AlertDialog.Builder(this).create();  
  		ad.setCancelable(false); // This blocks the 'BACK' button  
  		ad.setMessage(Html.fromHtml(desc));  
  		// Since the dialog is not cancelable, this button is the only way to close it.
  		ad.setButton("OK", new DialogInterface.OnClickListener() {  
  		    @Override  
  		    public void onClick(DialogInterface dialog, int which) {  
  		        dialog.dismiss();                      
  		    }  
  		});  
  		ad.show();     
    }
        
    private void updateList()
    {                    	
        	myDbHelper = new DatabaseHelper(this);
     
        	
        	try {
     
        		myDbHelper.createDataBase();
     
        	} catch (IOException ioe) {
     
        		// An IOException becomes an unchecked Error, so the activity cannot start without
        		// the database.
        		throw new Error("Unable to create database");
     
        	}
     
        	db = myDbHelper.getReadableDatabase();
    		
    		_calendar = (CalendarView)findViewById(R.id.calendar_view);		        	
        	
        	cursor = db.rawQuery(getQuery(), null);
        	adapter = new DesiCalendarCursorAdapter(
        			this, 
        			R.layout.monthly_list_view,
        			cursor,
        			new String[] {"Event", "Date"},
        			new int[] {R.id.firstName, R.id.title, R.drawable.icon});    	
    }
    
    private String getQuery()
    {
       	Calendar cl = _calendar.getSelectedDay();
       	// Calendar.MONTH counts from 0, so a value of 1 gives month 2. The range then runs from
       	// the first of month 02 up to, but not including, the first of month 03 of that year.
       	int month = cl.get(Calendar.MONTH) + 1;
       	int year = cl.get(Calendar.YEAR);
       	 
       	// covers the whole selected month, whatever its length
       	String condition = String.format("date(EventDates.Date)>=date('%d-%02d-01') AND date(EventDates.Date)<date('%d-%02d-01','+1 month')", year, month, year, month); 			   
       	// Events and EventDates rows are joined on _id, keeping only events with ListVisible set
       	// to 1, earliest date first.
       	String query = "select * from Events, EventDates where Events._id = EventDates._id and ListVisible = 1 and " + condition;
       	query += " order by EventDates.date asc";
    	return query;    	    	  
    }
    
    // marks all event dates in month for which view is currently open
	private void markDays()
	{
    	ArrayList<CalendarDayMarker> m = new ArrayList<CalendarDayMarker>();
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		// Walks the whole cursor from the first row. A Date that does not parse as yyyy-MM-dd is
		// logged and its day is left unmarked.
		cursor.moveToFirst(); 
	    while(!cursor.isAfterLast()) 
	    {				    	
	    	try {
	    		m.add(new CalendarDayMarker(df1.parse(cursor.getString(cursor.getColumnIndex("Date"))),Color.RED));
			} catch (ParseException e) {				
				e.printStackTrace();
			}	    		
	        cursor.moveToNext();
	    }
	    
		_calendar.setDaysWithEvents(m);				
	}    
}
