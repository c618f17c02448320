/*
 * Shows the server's ticket page in the web screen it inherits from FacebookActivity, and sets the
 * screen's title text to TICKETS after the inherited view setup has run.
 */
package com.pelnelio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnelio.model.UrlList;
import com.pelnelio.wtf2015.R;

/**
 * The server's ticket page (root key ticket_uri) in FacebookActivity's WebView screen.
 */
public class TicketsActivity extends FacebookActivity {

	@Override
	protected String pageUrl() {
		// The address is read from the shared UrlList instance each time the page URL is asked
		// for.
		return UrlList.getInstance().getTicketsUrl();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) view.findViewById(R.id.txtname)).setText("TICKETS");
	}
}
