/*
 * Tests both quiz screens through `answer`, which finds the shown question in the Questions table,
 * checks the four choices against its Ans1 to Ans4 columns, and taps either the right choice or a
 * wrong one. The tests check the score in the status label and the win message after fifteen right
 * answers. They also check that OK on a wrong answer or on the win dialog finishes the activity,
 * and that the festival quiz keeps to the festival id it was started with. Each test ends with a
 * wait so that timer-closed dialogs don't spill into the next one.
 */
package com.quameto.desicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	/**
	 * Index c holds the view of choice c + 1, matching the 1-based Answer column.
	 */
	static final int[] CHOICES = {R.id.ans1, R.id.ans2, R.id.ans3, R.id.ans4};
	static final String WON = "Well Done.\nYou have answered 15 consecutive question.";

	/**
	 * Checks that the shown question and choices are a row of the database, taps the right or a
	 * wrong choice, and returns the row's festival id and right choice.
	 */
	static String[] answer(Activity quiz, boolean right) {
		String question = ((TextView) quiz.findViewById(R.id.question)).getText().toString();
		DatabaseHelper helper = new DatabaseHelper(quiz);
		// The question text is the lookup key; when several rows share it, the first is used.
		Cursor row = helper.getReadableDatabase()
				.rawQuery("SELECT * FROM Questions WHERE Question = ?", new String[] {question});
		// Fails with the question as the message if its text is not in the table.
		assertTrue(question, row.moveToFirst());
		for (int c = 0; c < 4; c++)
			assertEquals(row.getString(row.getColumnIndex("Ans" + (c + 1))),
					((TextView) quiz.findViewById(CHOICES[c])).getText().toString());
		int answer = row.getInt(row.getColumnIndex("Answer"));
		String[] festivalAndRightChoice = {row.getString(row.getColumnIndex("_id")),
				row.getString(row.getColumnIndex("Ans" + answer))};
		row.close();
		helper.close();
		// A right tap uses index `answer - 1`; a wrong one uses `answer % 4`, which is always
		// another choice: answer 4 taps index 0 (choice 1), and answer 2 taps index 2 (choice 3).
		quiz.findViewById(CHOICES[right ? answer - 1 : answer % 4]).performClick();
		return festivalAndRightChoice;
	}

	// A right answer's dialog is closed by a timer thread up to 1.5 s later, through the main
	// looper, which the next test would otherwise run.
	@After
	public void letTimersCloseTheirDialogs() throws InterruptedException {
		// 1600 ms covers the 1.5 s timer with some margin before the looper is drained.
		Thread.sleep(1600);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String status(Activity quiz) {
		return ((TextView) quiz.findViewById(R.id.statusLabel)).getText().toString();
	}

	@Test
	public void festivalQuizWinsAfterFifteenRightAnswers() {
		QuizViewActivity quiz = MainActivityTest.open(R.id.quizButton, QuizViewActivity.class);
		String festival = quiz.getIntent().getStringExtra("id");
		TextView question = (TextView) quiz.findViewById(R.id.question);
		String first = question.getText().toString();
		// The first question must come from the festival named in the intent.
		assertEquals(festival, answer(quiz, true)[0]);
		assertEquals("Correct answer", MainActivityTest.dialogMessage());
		assertEquals("Correct: 1/15", status(quiz));
		// A right answer moves on to a different question.
		assertNotEquals(first, question.getText().toString());
		for (int q = 2; q <= 15; q++)
			assertEquals(festival, answer(quiz, true)[0]);
		assertEquals(WON, MainActivityTest.dialogMessage());
		// The win dialog alone does not finish the quiz; pressing OK does.
		assertFalse(quiz.isFinishing());
		MainActivityTest.pressDialogOk();
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void festivalQuizWrongAnswerEndsAfterOk() {
		QuizViewActivity quiz = MainActivityTest.open(R.id.quizButton, QuizViewActivity.class);
		String right = answer(quiz, false)[1];
		assertEquals("Wrong answer.\nCorrect answer is " + right, MainActivityTest.dialogMessage());
		assertFalse(quiz.isFinishing());
		MainActivityTest.pressDialogOk();
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void festivalQuizWrongFifteenthAnswerDoesNotWin() {
		QuizViewActivity quiz = MainActivityTest.open(R.id.quizButton, QuizViewActivity.class);
		for (int q = 1; q < 15; q++)
			answer(quiz, true);
		// Fourteen right answers and then a wrong fifteenth show the wrong-answer dialog, not the
		// win.
		String right = answer(quiz, false)[1];
		assertEquals("Wrong answer.\nCorrect answer is " + right, MainActivityTest.dialogMessage());
		assertFalse(quiz.isFinishing());
	}

	@Test
	public void republicQuizWinsAfterFifteenRightAnswers() {
		QuizRepublicViewActivity quiz = MainActivityTest.open(R.id.republicQuizButton, QuizRepublicViewActivity.class);
		for (int q = 1; q < 15; q++)
			answer(quiz, true);
		assertEquals("Correct: 14/15", status(quiz));
		answer(quiz, true);
		assertEquals(WON, MainActivityTest.dialogMessage());
		assertFalse(quiz.isFinishing());
		MainActivityTest.pressDialogOk();
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void republicQuizExitEndsIt() {
		QuizRepublicViewActivity quiz = MainActivityTest.open(R.id.republicQuizButton, QuizRepublicViewActivity.class);
		// Exit finishes the quiz at once, with no dialog to confirm.
		quiz.findViewById(R.id.exit).performClick();
		assertTrue(quiz.isFinishing());
	}
}
