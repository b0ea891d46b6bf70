/*
 * Lists one year's visible events from SQLite, joining Events with EventDates and showing them
 * through DesiCalendarCursorAdapter. The header ListView supplies the year; two toggle buttons
 * work as a pair that picks ordering by date or by event name. Each year change or toggle click
 * runs a fresh query and swaps the adapter's cursor, and the shared cursor field is always the one
 * the list shows. A row click reads that cursor's Description column at the clicked position and
 * shows it in the header's dialog.
 */
package com.quameto.desicalendar;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.ToggleButton;

public class ListViewActivity extends Activity {
	protected Cursor cursor;
	protected SimpleCursorAdapter adapter;
	protected ListView listView;
	protected android.widget.ListView monthList;
	protected EditText searchText;
	protected ToggleButton tgbuttonAlpha;
	protected ToggleButton tgbuttonDate;	
	protected SQLiteDatabase db;
	DatabaseHelper databaseHelper ;
	
	@Override
	protected void onDestroy ()
	{
		// The adapter's changeCursor closes each replaced cursor, so only the current one is still
		// open here.
		cursor.close();
		databaseHelper.close();
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_festivals);
		tgbuttonAlpha = (ToggleButton)findViewById(R.id.toggleButton2);
		tgbuttonDate = (ToggleButton)findViewById(R.id.toggleButton1);
		 
		// setup the database
		databaseHelper = new DatabaseHelper(this);
		db = databaseHelper.getWritableDatabase();

		// setup the list view
		listView = (ListView)findViewById(R.id.festivalList);
		cursor = db.rawQuery(getQuery(), null);
		
		// "Event" is bound to the firstName view and "Link" to the title view, whose text bindView
		// then replaces with the formatted date.
		adapter = new DesiCalendarCursorAdapter(this,
                R.layout.monthly_list_view,
                cursor,
                new String[] { "Event", "Link" },
                new int[] { R.id.firstName, R.id.title, R.drawable.icon });
		monthList = (android.widget.ListView)findViewById(R.id.list);
		monthList.setAdapter(adapter);
		// Calendar "sorted by date" should be default 
		tgbuttonAlpha.setChecked(false);
		tgbuttonAlpha.setText(R.string.List_Alpha);    
		tgbuttonDate.setChecked(true);
		tgbuttonDate.setText(R.string.List_date);    

		// A year change always runs the date-ordered query and resets the toggles to date order,
		// even if name order was chosen.
		listView.setOnYearChangedListener(new ListView.OnYearChangedListener()
		{
			public void onYearChanged(ListView lstView)
			{
				// requery the cursor
				cursor = db.rawQuery(getQuery(), null);
				adapter.changeCursor(cursor);
				adapter.notifyDataSetChanged();	
				// Calendar "sorted by date" should be default 
				tgbuttonAlpha.setChecked(false);
				tgbuttonAlpha.setText(R.string.List_Alpha);    
				tgbuttonDate.setChecked(true);
				tgbuttonDate.setText(R.string.List_date);    
			}
		});
		
		// List positions match cursor rows because the adapter shows the rows in cursor order.
		monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			  public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			  {
					// Description pop-up on click 
					cursor.moveToPosition(position);
					String desc =cursor.getString(cursor.getColumnIndex("Description"));
					listView.showDescription(desc);				  
			       
			  }
		});	
		
		tgbuttonAlpha.setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	        public void onClick(View v) {
	    		
	            // A click flips a ToggleButton first; clicking the already checked button unchecks
	            // it, so the else branch checks it again and one of the pair always stays checked.
	            if(tgbuttonAlpha.isChecked()){
	            	cursor = db.rawQuery(getQueryByEvents(), null);
	            	adapter.changeCursor(cursor);
	  				adapter.notifyDataSetChanged();	
					tgbuttonDate.setChecked(false);

	                    
	                } else {    
	                	tgbuttonAlpha.setChecked(true);

	            }
	            // setChecked swaps a ToggleButton's text to its on or off label, so the fixed
	            // labels are put back after every click.
	            ToggleButtonUpdateText();
	        }
	    });    
		
		tgbuttonDate.setOnClickListener(new View.OnClickListener() {
		    	
		    	@Override
		        public void onClick(View v) {
		    		
		            if(tgbuttonDate.isChecked()){
		            	cursor = db.rawQuery(getQuery(), null);
		            	adapter.changeCursor(cursor);
		  				adapter.notifyDataSetChanged();	
		            	tgbuttonAlpha.setChecked(false);

		                    
		                } else {    
		                	tgbuttonDate.setChecked(true);

		            }
		            ToggleButtonUpdateText();
		        }
		    });    
		
		
	}
	
	    private String getQuery() // get query by Date.
	    {
	    	int year  = listView.getCurrentYear();
	    			
			// The year is inserted twice with %d, selecting dates from Y-01-01 through Y-12-31
			// inclusive, where Y is the header's year.
			String extraCondition = String.format("date(EventDates.Date)>=date('" + "%d-01-01') AND date(EventDates.Date)<=date('"  + "%d-12-31')", year, year);
			// Pairs each event with its dates by matching _id and keeps only rows with ListVisible
			// = 1.
			String selectQuery = "select * from Events, EventDates" +
	                " where Events._id = EventDates._id"  
	                +  " and ListVisible = 1" 
	                + " and " +  extraCondition +  "";
			selectQuery +=  " order by EventDates.date asc";
			return selectQuery;
	    }	
	    
	    private String getQueryByEvents() // get Query by Event name.
	    {
	    	
	    	int year  = listView.getCurrentYear();
	    			
			String extraCondition = String.format("date(EventDates.Date)>=date('" + "%d-01-01') AND date(EventDates.Date)<=date('" + "%d-12-31')", year, year );
			String selectQuery = "select * from Events, EventDates" +
	                " where Events._id = EventDates._id"  
	                +  " and ListVisible = 1" 
	                + " and " +  extraCondition +  "";
			// Only the ordering differs from getQuery; events with the same name have no further
			// sort key.
			selectQuery +=  " order by Events.Event asc";
	    	return selectQuery;
	    }	    
	    
	    /**
	     * Called after each toggle click because setChecked changes the button text.
	     */
	    private void ToggleButtonUpdateText()
	    {
        	tgbuttonDate.setText(R.string.List_date);
            tgbuttonAlpha.setText(R.string.List_Alpha);
	    }	    
	    
}
