/*
 * A CheckBox that also carries an integer contact id, which callers set and read; the id is only
 * stored and does not change drawing or checked state.
 */
package com.mirelia.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class ContactCheckBox extends CheckBox {
	
	/**
	 * Starts at 0 until setContactId is called.
	 */
	private int mContactId;

	public ContactCheckBox(Context context) {
		super(context);
	}
	
	public ContactCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setContactId(int id) {
		mContactId = id;
	}
	
	public int getContactId() {
		return mContactId;
	}

}
