/*
 * Shows a list of links fetched from a web service. A progress dialog covers the fetch, which runs
 * on a background thread. When the thread finishes it sends message 1 to a Handler created on the
 * main thread, which closes the dialog and builds one row per link. Tapping a row opens the link's
 * URL in a browser.
 */
package com.pelnelio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelnelio.model.BaseModel;
import com.pelnelio.model.LinksItem;
import com.pelnelio.model.UrlList;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;

public class LinkActivity extends BaseActivity {

	static int ACTIVITY_NO = 11;
	private ArrayList<LinksItem> links_list = null;
	ProgressDialog progress;
	Handler progressHandler;

	@Override
	protected void onInitActivityLogic(BaseModel... data) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View app = inflater.inflate(R.layout.links, null);

		setContentView(app);
				
		TextView view = (TextView) findViewById(R.id.title_text);

		download();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The download may still be running; its dialog must not outlive the window.
		progress.dismiss();
		super.onDestroy();
	}

	public void download() {
		// Indeterminate and not cancelable, so the dialog stays until the handler receives 1 or
		// 10, or the activity is destroyed.
		progress = ProgressDialog.show(this, "", "Loading Please Wait", true,
				false);
		// Built during onInitActivityLogic on the main thread, so handleMessage runs there.
		// Message 0 updates the text and message 10 only closes the dialog, but this code sends
		// just message 1.
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					progress.setMessage((String) msg.obj);
					break;

				case 1:
					progress.cancel();
					drawList(links_list);
					break;

				case 10:
					progress.cancel();
					break;
				}
				super.handleMessage(msg);
			}

		};
		Thread songThread = new Thread(new Runnable() {

			@Override
			public void run() {

				// Written on the worker thread and read by drawList after message 1 arrives.
				links_list = new ArrayList<LinksItem>();

				links_list = WSClient.connectToWebService(links_list,
						UrlList.getInstance().getLinksUrl());

				Message msg = new Message();
				msg.what = 1;
				progressHandler.sendMessage(msg);
			}
		});

		songThread.start();

	}

	private void drawList(ArrayList<LinksItem> items) {

		TableLayout tableLayout = (TableLayout) findViewById(R.id.myeventTableLayout);

		// Clears earlier rows so a repeated draw does not duplicate links.
		tableLayout.removeAllViews();

		for (int i = 0; i < items.size(); i++) {

			final LinksItem item = items.get(i);

			LinearLayout view = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.links_item, null);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String url = item.getLinkURL();

					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						url = "http://" + url;
					}

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(browserIntent);
				}
			});
			TextView title = (TextView) view.findViewById(R.id.link_name);

			title.setText(item.getTitle());

			tableLayout.addView(view);
		}
	}
}
