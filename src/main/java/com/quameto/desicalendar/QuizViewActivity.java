/*
 * Runs a multiple-choice quiz over rows of the Questions table that match the "id" extra passed in
 * the starting intent. onCreate opens the database, runs the query and shows the first row's
 * question on four answer buttons. The shared "answered" listener checks the clicked label against
 * the row's Answer column and keeps a running count. A correct pick calls DisplayQuiz to advance
 * the shared cursor, a wrong pick ends the activity, and a fifteenth correct pick shows a win
 * dialog. onDestroy releases the cursor and helper that onCreate opened.
 */
package com.quameto.desicalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class QuizViewActivity extends Activity {
	
	Button btnAtext;
	Button btnBtext;
	Button btnCtext;
	Button btnDtext;
	Button btnExit;
	TextView txViewQuestion;
	TextView txtStatusLabel;
	AlertDialog altdlg;
	private View.OnClickListener answer;
	protected SQLiteDatabase db;
	protected Cursor cursor;
	String stCoreectAns;
	
	@Override
	protected void onDestroy() {
		// The cursor and helper are closed here because they were opened in onCreate.
		cursor.close();
		myDbHelper.close();
		super.onDestroy();
	}	
	
	DatabaseHelper myDbHelper;
	/**
	 * Raised on every click of an answer button, right or wrong, and compared against 15 to decide
	 * between the correct and winning dialogs.
	 */
	int iAnswerCount = 0;
	/**
	 * Holds the four choice texts of the current row in button order, so Answer minus one indexes
	 * the correct text.
	 */
	String []arAnsChoices = new String[4];
	/** Called when the activity is first created. */	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_view); 
        
        // The "id" extra must be present, since getExtras() is dereferenced directly; its value is
        // bound to the query's single placeholder.
        String strFestivalId = this.getIntent().getExtras().getString("id");
        

        btnAtext = (Button)	findViewById(R.id.ans1);
        btnBtext = (Button)	findViewById(R.id.ans2);
        btnCtext = (Button)	findViewById(R.id.ans3);
        btnDtext = (Button)	findViewById(R.id.ans4);
        btnExit = (Button)	findViewById(R.id.exit);
        
        txViewQuestion = (TextView)findViewById(R.id.question);
        txtStatusLabel = (TextView)findViewById(R.id.statusLabel);
        
        btnAtext.setEnabled(true);
        btnBtext.setEnabled(true);
        btnCtext.setEnabled(true);
        btnDtext.setEnabled(true);
        
        // The four buttons share one listener, which tells them apart by their label text rather
        // than by view id.
        btnAtext.setOnClickListener(answered);
        btnBtext.setOnClickListener(answered);
        btnCtext.setOnClickListener(answered);
        btnDtext.setOnClickListener(answered);
        btnExit.setOnClickListener(exitQuiz);
        
        myDbHelper = new DatabaseHelper(this);
        
        db = myDbHelper.getWritableDatabase();
        cursor = db.rawQuery(getQuery(), new String[] { strFestivalId });
		// Positions the cursor on the first result row; every later column read, including Answer
		// in the listener, comes from whichever row the cursor is on.
		cursor.moveToFirst();
		
		String stQuestion = cursor.getString(cursor.getColumnIndex("Question"));
        String stAns1 = cursor.getString(cursor.getColumnIndex("Ans1"));
        arAnsChoices[0] = stAns1;
        String stAns2 = cursor.getString(cursor.getColumnIndex("Ans2"));
        arAnsChoices[1] = stAns2;
        String stAns3 = cursor.getString(cursor.getColumnIndex("Ans3"));
        arAnsChoices[2] = stAns3;
        String stAns4 = cursor.getString(cursor.getColumnIndex("Ans4"));
        arAnsChoices[3] = stAns4;
        
        txViewQuestion.setText(stQuestion);
        btnAtext.setText(stAns1);
        btnBtext.setText(stAns2);
        btnCtext.setText(stAns3);
        btnDtext.setText(stAns4);	        	
		
	}

	private View.OnClickListener answered = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// The count rises before the checks, so the first correct click shows "Correct: 1/15".
			iAnswerCount += 1;
			Button b = (Button)v;
			String buttonText = b.getText().toString();
			// Read from the current row at click time, so it belongs to the question DisplayQuiz
			// last loaded.
			String stAnswer = cursor.getString(cursor.getColumnIndex("Answer"));
			// Answer holds a one-based choice number, so "3" gives index 2, the text on the third
			// button.
			int i = Integer.parseInt(stAnswer)-1;
			
			// With a correct pick, counts 1 to 14 take this branch and load the next question,
			// while count 15 falls through to the winning block below.
			if (arAnsChoices[i].equalsIgnoreCase(buttonText) && iAnswerCount < 15)
			{
				altdlg = new AlertDialog.Builder(QuizViewActivity.this).create();
				altdlg.setCancelable(false);
				altdlg.setMessage("Correct answer");
				altdlg.show();
				
				String statusTxt = "Correct: ";
				statusTxt = statusTxt + Integer.toString(iAnswerCount);
				statusTxt = statusTxt + "/15";
				txtStatusLabel.setText(statusTxt);
				
				// Closes the dialog after 1500 ms on the timer's own thread, then cancels the
				// timer so that thread ends; DisplayQuiz runs immediately, so the next question
				// loads behind the dialog.
				final Timer t = new Timer();
				t.schedule(new TimerTask() {
				public void run() {
					altdlg.dismiss(); // when the task runs, close the dialog
					t.cancel(); // also stop the timer thread
				}}, 1500); 

				DisplayQuiz();
			}
			else if (!arAnsChoices[i].equalsIgnoreCase(buttonText))
			{
				
				// Any single wrong pick names the right choice, and its OK button finishes the
				// activity, ending the quiz.
				String CorrectAnsTxt = "Wrong answer.\nCorrect answer is ";
				CorrectAnsTxt = CorrectAnsTxt + arAnsChoices[i];
					
				altdlg = new AlertDialog.Builder(QuizViewActivity.this).create();
				altdlg.setCancelable(false);
				altdlg.setMessage(CorrectAnsTxt);
				altdlg.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}});
				altdlg.show();
			}
			
			// A right fifteenth answer skips the first branch above, so it gets this dialog instead
			// of "Correct answer", and no further question is loaded.
			if (iAnswerCount == 15 && arAnsChoices[i].equalsIgnoreCase(buttonText))
			{
				System.out.print("you have won the quiz");
				altdlg = new AlertDialog.Builder(QuizViewActivity.this).create();
				altdlg.setCancelable(false);
				altdlg.setMessage("Well Done.\nYou have answered 15 consecutive question.");
				altdlg.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}});
				altdlg.show();
			}
		}
	};
	
	/**
	 * Closes the quiz at once, with no confirmation.
	 */
	private View.OnClickListener exitQuiz = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	// the question id is passed as a bind argument
	private String getQuery(){
		String query = "SELECT * FROM Questions WHERE _id = ?";
		// Results are shuffled by RANDOM() and capped at 15 rows, one per possible question.
		query = query + " ORDER BY RANDOM() LIMIT 15";
		return query;
	}
	
	/**
	 * Steps the shared cursor one row forward and refills the same fields onCreate set, so the
	 * next click checks against the new row.
	 */
	void DisplayQuiz(){
		cursor.moveToNext();
		String stQuestion = cursor.getString(cursor.getColumnIndex("Question"));
        String stAns1 = cursor.getString(cursor.getColumnIndex("Ans1"));
        arAnsChoices[0] = stAns1;
        String stAns2 = cursor.getString(cursor.getColumnIndex("Ans2"));
        arAnsChoices[1] = stAns2;
        String stAns3 = cursor.getString(cursor.getColumnIndex("Ans3"));
        arAnsChoices[2] = stAns3;
        String stAns4 = cursor.getString(cursor.getColumnIndex("Ans4"));
        arAnsChoices[3] = stAns4;
        
        txViewQuestion.setText(stQuestion);
        btnAtext.setText(stAns1);
        btnBtext.setText(stAns2);
        btnCtext.setText(stAns3);
        btnDtext.setText(stAns4);
	}
	
}
