package com.quameto.desicalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;

/**
 * Start screen: one button per screen of the app.
 */
public class MainActivity extends Activity {
	// Events._id of a festival with at least 15 quiz questions (Republic Day)
	static final String QUIZ_FESTIVAL_ID = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The year list and the quizzes open the database without copying it, so it is copied
		// here, before any of them can start.
		try {
			new DatabaseHelper(this).createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		startOnClick(R.id.calendarButton, CalendarActivity.class);
		startOnClick(R.id.listButton, ListViewActivity.class);
		startOnClick(R.id.quizButton, QuizViewActivity.class);
		startOnClick(R.id.republicQuizButton, QuizRepublicViewActivity.class);
		startOnClick(R.id.aboutButton, AboutInfo.class);
	}

	private void startOnClick(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the two quizzes read the extra.
				Intent intent = new Intent(MainActivity.this, screen);
				intent.putExtra("id", QUIZ_FESTIVAL_ID);
				startActivity(intent);
			}
		});
	}
}
