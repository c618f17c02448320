package com.pelnelio.comments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.ui.FanPostActivity;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.wtf2015.R;

/**
 * The comments on one item (extras MODULE, e.g. "music", and ID), with a button to post one;
 * a comment opens the reply screen.
 * PlayMusicActivity1 starts it for a result; the result stays RESULT_CANCELED, which makes the
 * caller refresh its counters.
 */
public class CommentsActivity extends Activity {

	private String module;
	private String id;
	private ListView listView;
	private CommentsListAdapter adapter = null;
	ProgressDialog progress;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.comments_activity);
		module = getIntent().getStringExtra("MODULE");
		id = getIntent().getStringExtra("ID");

		TextView title_bar_text = (TextView) findViewById(R.id.txtname);
		Typeface bold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, this);
		title_bar_text.setTypeface(bold);
		title_bar_text.setText("COMMENTS");

		ImageButton back = (ImageButton) findViewById(R.id.BtnSlide);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button post_button = (Button) findViewById(R.id.post_button);
		post_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller has checked for a linked account, and FanPostActivity sends the user
				// to Settings if there is none by now.
				Intent intent = new Intent(CommentsActivity.this, FanPostActivity.class);
				intent.putExtra("MODULE", module);
				intent.putExtra("ID", id);
				startActivity(intent);
			}
		});

		listView = (ListView) findViewById(R.id.comments_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// A comment opens the reply screen, which posts under that comment.
				Intent intent = new Intent(CommentsActivity.this, CommentsPostReplyActivity.class);
				intent.putExtra("POSTID", adapter.getItem(position).getId());
				intent.putExtra("MODULE", module);
				intent.putExtra("ID", id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return, including from FanPostActivity after a comment.
		loadComments();
	}

	/**
	 * Loads the first page behind a dialog, from the same URL FanPostActivity posts to. It runs
	 * as an AsyncTask, like FanPostActivity's post, so after a comment the reload is queued behind
	 * the post and shows it.
	 */
	private void loadComments() {
		new LoadMoreAsyncTask(new LoadMoreAsyncTask.LoadMoreStatusesResponder() {
			@Override
			public void loadingMoreStatuses() {
				progress = ProgressDialog.show(CommentsActivity.this, "", "Loading Please Wait", true, false);
			}

			@Override
			public void statusesLoaded(LoadMoreAsyncTask.LoadMoreStatusesResult result) {
				progress.dismiss();
				adapter = new CommentsListAdapter(CommentsActivity.this, R.layout.comments_item,
						result.statuses);
				listView.setAdapter(adapter);
			}
		}, 0, false).execute(getString(R.string.artist_url) + module + "/" + id + "/comment");
	}
}
