/*
 * Fragment that shows a web page in a WebView with JavaScript enabled and a horizontal progress
 * bar. The view is inflated in onInitActivityLogic and the title bar is wired in onViewCreated.
 * The page from pageUrl is loaded again on every resume, but only when the device is online. Links
 * stay inside the same WebView.
 */
package com.pelnelio.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.model.BaseModel;
import com.pelnelio.model.UrlList;
import com.pelnelio.tools.Tools;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.wtf2015.R;

public class FacebookActivity extends BaseFragment {
	private WebView webView;
	private ProgressBar loadingProgressBar;

	@Override
	protected View onInitActivityLogic(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, BaseModel... data) {
		View app = inflater.inflate(R.layout.facebook_activity, null);
		webView = (WebView) app.findViewById(R.id.my_webview);
		// 0 is fully transparent ARGB, so the layout's background shows behind the page.
		webView.setBackgroundColor(0);
		webView.getSettings().setJavaScriptEnabled(true);
		loadingProgressBar = (ProgressBar) app.findViewById(R.id.progressbar_Horizontal);
		return app;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView title_bar_text = (TextView) view.findViewById(R.id.txtname);
		ImageButton mToggleDrawer = (ImageButton) view.findViewById(R.id.BtnSlide);
		
		Typeface bold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, getActivity());
		
		title_bar_text.setTypeface(bold);
		title_bar_text.setText("FACEBOOK");
		
		mToggleDrawer.setOnClickListener(onDrawerClicked);	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reloads the page from the start.
		this.loadWebView(pageUrl());
	}

	/** The page this screen shows; TicketsActivity shows the ticket page instead. */
	protected String pageUrl() {
		return UrlList.getInstance().getFacebookUrl();
	}
	
	private void loadWebView(String url) {
		// When offline, nothing is loaded and any page already shown stays as it is.
		if( Tools.isOnline(getActivity()) ) {
			webView.loadUrl(url);
			webView.setWebViewClient(new HelloWebViewClient());
			webView.setWebChromeClient(new WebChromeClient()
			{
				public void onProgressChanged(WebView view, int progress) {
					super.onProgressChanged(view, progress);
					loadingProgressBar.setProgress(progress);
					// Hidden at exactly 100 and shown for any lower value, so the bar reappears
					// whenever a followed link starts loading.
					if (progress == 100)
						loadingProgressBar.setVisibility(ProgressBar.GONE);
					else
						loadingProgressBar.setVisibility(ProgressBar.VISIBLE);
				}
			});
		}
	}
	
	public class HelloWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Loading the link in this view and returning true keeps navigation inside the WebView
	        // rather than handing the URL to another app.
	        view.loadUrl(url);
	        return true;
	    }
	}
}
