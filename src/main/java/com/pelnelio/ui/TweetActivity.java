package com.pelnelio.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * Composes a new tweet: TwitterShare in "post" mode with an empty text. The Twitter screens start
 * it with no extras.
 */
public class TweetActivity extends TwitterShare {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// TwitterShare reads both extras in onCreate, so they are filled in first.
		Intent intent = getIntent();
		if (!intent.hasExtra("MESSEGE"))
			intent.putExtra("MESSEGE", "");
		if (!intent.hasExtra("MODE"))
			intent.putExtra("MODE", "post");
		super.onCreate(savedInstanceState);
	}
}
