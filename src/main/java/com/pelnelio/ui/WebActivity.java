/*
 * Shows the page named by the LINK extra in a WebView with JavaScript on, under the heading given
 * by the TITLE extra; links open in the same view.
 */
package com.pelnelio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelnelio.wtf2015.R;

public class WebActivity extends Activity
	{
		private String Url;
		public WebView webView;
		private String title="Web";
		@Override
		public void onCreate(Bundle icicle)
			{
				super.onCreate(icicle);
				this.setContentView(R.layout.web_inter);
				TextView titleText = (TextView) findViewById(R.id.txtname);
				ImageButton mToggleDrawer = (ImageButton) findViewById(R.id.BtnSlide);
				mToggleDrawer.setVisibility(View.INVISIBLE);
				// Overwritten a few lines below by the TITLE extra.
				titleText.setText("TERMS & CONDITIONS");
				Bundle extra = getIntent().getExtras();
				Url = extra.getString("LINK");
				title = extra.getString("TITLE");
				titleText.setText(title);
				webView = (WebView) this.findViewById(R.id.web_engine);
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webView.loadUrl(Url);
				webView.setInitialScale(100);
				webView.setWebViewClient(new HelloWebViewClient());
			}

		@Override
		public boolean onCreateOptionsMenu(Menu menu)
			{
				return true;
			}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
			{
				item.getItemId();

				return true;
			}

		public class HelloWebViewClient extends WebViewClient
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						// Loading the link here and returning true keeps every navigation inside
						// this WebView instead of another app.
						view.loadUrl(url);
						return true;
					}
			}
	}
