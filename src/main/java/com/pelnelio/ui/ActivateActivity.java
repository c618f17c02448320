/*
 * Shows the wristband activation form in a title-bar layout with custom fonts. The back arrow
 * closes the screen without saving anything. The activate button saves the activated flag through
 * SessionHelper and then closes.
 */
package com.pelnelio.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelnelio.utils.FontHelper;
import com.pelnelio.utils.SessionHelper;
import com.pelnelio.wtf2015.R;

/**
 * Wristband activation screen. The activate button saves the activation, which Home shows.
 */
public class ActivateActivity extends AppCompatActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		// The layout draws its own title bar, so the support action bar is hidden.
		getSupportActionBar().hide();
		getWindow().setBackgroundDrawableResource(R.drawable.bg_default);
		
		TextView enter=(TextView)findViewById(R.id.enter);
		EditText serial=(EditText)findViewById(R.id.serial);
		TextView title_bar_text=(TextView)findViewById(R.id.txtname);
		ImageButton mToggleDrawer = (ImageButton)findViewById(R.id.BtnSlide);
		Button activate=(Button)findViewById(R.id.activate);
		
		// Bold is used for the title and the button, and book for the prompt and the serial field.
		Typeface bold=FontHelper.getFont(FontHelper.GOTHAM_BOLD, this);
		Typeface book=FontHelper.getFont(FontHelper.GOTHAM_BOOK, this);
		
		title_bar_text.setTypeface(bold);
		activate.setTypeface(bold);
		enter.setTypeface(book);
		serial.setTypeface(book);

		title_bar_text.setText("ACTIVATE YOUR WRISTBAND");
		mToggleDrawer.setImageResource(R.drawable.zarrow_y);
		mToggleDrawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		activate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activated flag is stored as true and the screen finishes.
				SessionHelper.saveActivated(ActivateActivity.this, true);
				finish();
			}
		});
	}
}
