/*
 * Runs a quiz over up to 15 random rows of the Questions table, one row per question. The cursor's
 * current row is the question on screen, and arAnsChoices mirrors its four choices so the answer
 * listener can compare the pressed button's text with the choice named by the row's 1-based Answer
 * column. A correct answer shows a dialog for about a second and DisplayQuiz advances the cursor
 * to the next row; a wrong answer shows the right choice and closes the screen when OK is pressed.
 * A correct 15th answer shows a final message instead of advancing.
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

public class QuizRepublicViewActivity extends Activity {

	DatabaseHelper myDbHelper;
	protected Cursor cursor;
	AlertDialog altdlg;
	private View.OnClickListener answer;
	protected SQLiteDatabase db;
	TextView txViewQuestion;
	Button btnAtext;
	Button btnBtext;
	Button btnCtext;
	Button btnDtext;
	Button btnExit;
	TextView txtStatusLabel;
	/**
	 * Incremented on every answer click before the check, and shown as the correct count in the
	 * status label.
	 */
	int iAnswerCount = 0;
	String stCoreectAns;
	/**
	 * Choice texts of the current row, indexed 0 to 3 in Ans1..Ans4 order.
	 */
	String[] arAnsChoices = new String[4];

	/**
	 * Releases the question cursor and then the helper that opened the database.
	 */
	@Override
	protected void onDestroy() {
		cursor.close();
		myDbHelper.close();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_republic_view);
		getIntent().getExtras().getString("id");
		btnAtext = (Button) findViewById(R.id.ans1);
		btnBtext = (Button) findViewById(R.id.ans2);
		btnCtext = (Button) findViewById(R.id.ans3);
		btnDtext = (Button) findViewById(R.id.ans4);
		btnExit = (Button) findViewById(R.id.exit);
		txViewQuestion = (TextView) findViewById(R.id.question);
		txtStatusLabel = (TextView) findViewById(R.id.statusLabel);

		btnAtext.setEnabled(true);
		btnBtext.setEnabled(true);
		btnCtext.setEnabled(true);
		btnDtext.setEnabled(true);
		btnAtext.setOnClickListener(answered);
		btnBtext.setOnClickListener(answered);
		btnCtext.setOnClickListener(answered);
		btnDtext.setOnClickListener(answered);
		btnExit.setOnClickListener(exitQuiz);

		myDbHelper = new DatabaseHelper(this);
		db = myDbHelper.getWritableDatabase();
		// A new random order each time the screen is created, limited to 15 rows.
		cursor = db.rawQuery("SELECT * FROM Questions ORDER BY RANDOM() LIMIT 15", null);
		cursor.moveToFirst();
		String stQuestion  = cursor.getString(cursor.getColumnIndex("Question"));
		String stAns1  = cursor.getString(cursor.getColumnIndex("Ans1"));
		arAnsChoices[0] = stAns1; 
		String stAns2  = cursor.getString(cursor.getColumnIndex("Ans2"));
		arAnsChoices[1] = stAns2; 
		String stAns3  = cursor.getString(cursor.getColumnIndex("Ans3"));
		arAnsChoices[2] = stAns3; 
		String stAns4  = cursor.getString(cursor.getColumnIndex("Ans4"));
		arAnsChoices[3] = stAns4; 
		
		
		txViewQuestion.setText(stQuestion);
		btnAtext.setText(stAns1);
		btnBtext.setText(stAns2);
		btnCtext.setText(stAns3);
		btnDtext.setText(stAns4);
	}
	
	private View.OnClickListener answered = new View.OnClickListener() 
    {  	
        public void onClick(View v) 
        {
    		iAnswerCount++;

        	Button b = (Button) v;
          	String buttonText = b.getText().toString();
        	String stAnswer = cursor.getString(cursor.getColumnIndex("Answer"));

        	// Answer holds a 1-based choice number, so "3" becomes index 2, the text from Ans3; a
        	// non-numeric value makes parseInt throw.
        	int i =  Integer.parseInt(stAnswer);
        	i--;
        	// Only counts 1 to 14 take this branch; a correct 15th answer skips it and reaches the
        	// final block below.
        	if (arAnsChoices[i].equalsIgnoreCase(buttonText) && iAnswerCount<15)
        	{
        		altdlg = new AlertDialog.Builder(QuizRepublicViewActivity.this).create(); 
        		altdlg.setCancelable(false); // This blocks the 'BACK' button  
        		altdlg.setMessage("Correct answer");
        		altdlg.show();
        		String statusTxt = "Correct: ";
        		statusTxt += Integer.toString(iAnswerCount);
        		statusTxt += "/15";
        		txtStatusLabel.setText(statusTxt);
        		
        	    // The task runs about 1000 ms later on the Timer's own thread, dismisses the
        	    // dialog and cancels the timer so that thread ends.
        	    final Timer t = new Timer();
        	    t.schedule(new TimerTask() {
        	        public void run() {
        	        	altdlg.dismiss();
        	            t.cancel();
        	        }
        	    }, 1000);
            	        		// Runs at once, not after the delay, so the next question is shown
            	        		// behind the dialog.
            	        		DisplayQuiz();
        	}
        	else
        	if (arAnsChoices[i].equalsIgnoreCase(buttonText) == false)
        	{
        		String CorrectAnsTxt = "Wrong answer.\nCorrect answer is " ;
        		CorrectAnsTxt += arAnsChoices[i];
        		altdlg = new AlertDialog.Builder(QuizRepublicViewActivity.this).create(); 
        		altdlg.setCancelable(false); // This blocks the 'BACK' button  
        		altdlg.setMessage(CorrectAnsTxt);
            	altdlg.setButton("OK", new DialogInterface.OnClickListener() { 
            	    public void onClick(DialogInterface dialog, int which) { 
            	        dialog.dismiss();  
            	        finish();            
            	    } 
            	}); 
        		altdlg.show();
        	}
        	// Reached only when the 15th click is correct; the OK button then ends the activity.
        	if (iAnswerCount  == 15 && arAnsChoices[i].equalsIgnoreCase(buttonText))
        	{
        		System.out.print("you have won the quiz");
        		altdlg = new AlertDialog.Builder(QuizRepublicViewActivity.this).create(); 
        		altdlg.setCancelable(false); // This blocks the 'BACK' button  
        		altdlg.setMessage("Well Done.\nYou have answered 15 consecutive question.");
            	altdlg.setButton("OK", new DialogInterface.OnClickListener() { 
            	    public void onClick(DialogInterface dialog, int which) { 
            	        dialog.dismiss();                      
            	        finish();
            	    } 
            	}); 
        		altdlg.show();
        	}
        	

        	
        }
    };
	    
	    /**
	     * Closes the quiz at once, with no score dialog.
	     */
	    private View.OnClickListener exitQuiz = new View.OnClickListener() 
	    {  	
	        public void onClick(View v) 
	        {	        	
	        	finish();	        	
	        }
	    };
	    
	    private String getQuery(String festivalId)
	    {
			return "select * from Recipes";
	    }

	    
	    /**
	     * Advances one row and refreshes the question and all four buttons. With 15 rows, correct
	     * answers 1 to 14 move the cursor from row 0 to row 14, and the 15th ends the quiz, so the
	     * cursor never moves past the last row.
	     */
	    void DisplayQuiz()
	    {
	    	cursor.moveToNext();
			String stQuestion  = cursor.getString(cursor.getColumnIndex("Question"));
			String stAns1  = cursor.getString(cursor.getColumnIndex("Ans1"));
			arAnsChoices[0] = stAns1; 
			String stAns2  = cursor.getString(cursor.getColumnIndex("Ans2"));
			arAnsChoices[1] = stAns2; 
			String stAns3  = cursor.getString(cursor.getColumnIndex("Ans3"));
			arAnsChoices[2] = stAns3; 
			String stAns4  = cursor.getString(cursor.getColumnIndex("Ans4"));
			arAnsChoices[3] = stAns4; 
		
			txViewQuestion.setText(stQuestion);
			btnAtext.setText(stAns1);
			btnBtext.setText(stAns2);
			btnCtext.setText(stAns3);
			btnDtext.setText(stAns4);
	    }	    
	    
}
