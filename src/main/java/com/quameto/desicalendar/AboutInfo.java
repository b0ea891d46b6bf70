/*
 * Shows the about screen by loading the about_info layout and filling its textView1 with the about
 * string resource parsed as HTML.
 */
package com.quameto.desicalendar;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class AboutInfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_info);
		TextView abtText = (TextView)findViewById(R.id.textView1);
		abtText.setText(Html.fromHtml(getString(R.string.Abt_info_html)));	
	}
}
