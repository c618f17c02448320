package com.pelnelio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.model.BaseModel;
import com.pelnelio.model.FanWallItem;
import com.pelnelio.model.UrlList;
import com.pelnelio.rpc.LoadMoreAsyncTask;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

/**
 * The fan wall: the server's posts, newest first. A row opens the post with its replies, the post
 * button writes a new post, and scrolling to the end appends the next page.
 */
public class FanwallActivity extends BaseFragment implements FanListAdapter.FanListItemClicked,
		LoadMoreAsyncTask.LoadMoreStatusesResponder {

	private ListView listView;
	private FanListAdapter adapter = null;
	ProgressDialog progress;
	/**
	 * The next-page URL last requested. onScroll fires again while that page loads, so without
	 * this the same page would be appended twice.
	 */
	private String loadedNext = null;

	@Override
	protected View onInitActivityLogic(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, BaseModel... data) {
		View app = inflater.inflate(R.layout.fanwall_activity, null);

		TextView title_bar_text = (TextView) app.findViewById(R.id.txtname);
		ImageButton mToggleDrawer = (ImageButton) app.findViewById(R.id.BtnSlide);
		Typeface bold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, getActivity());
		title_bar_text.setTypeface(bold);
		title_bar_text.setText("FAN WALL");
		mToggleDrawer.setOnClickListener(onDrawerClicked);

		Button post_button = (Button) app.findViewById(R.id.post_button);
		post_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FanPostActivity itself sends the user to Settings when no account is linked.
				// The wall takes no item id.
				Intent intent = new Intent(getActivity(), FanPostActivity.class);
				intent.putExtra("MODULE", "wall");
				intent.putExtra("ID", "");
				startActivity(intent);
			}
		});

		listView = (ListView) app.findViewById(R.id.fanwall_list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
					loadMore();
			}
		});
		return app;
	}

	@Override
	public void onResume() {
		super.onResume();
		// FanPostActivity posts in the background and returns no result, so the wall reloads
		// whenever the screen comes back.
		updateFanwall();
	}

	/**
	 * Loads the first page behind a dialog. It runs as an AsyncTask, like FanPostActivity's post,
	 * so after a post the reload is queued behind it and shows the new post.
	 */
	public void updateFanwall() {
		loadedNext = null;
		new LoadMoreAsyncTask(new LoadMoreAsyncTask.LoadMoreStatusesResponder() {
			@Override
			public void loadingMoreStatuses() {
				progress = ProgressDialog.show(getActivity(), "", "Loading Please Wait", true, false);
			}

			@Override
			public void statusesLoaded(LoadMoreAsyncTask.LoadMoreStatusesResult result) {
				progress.dismiss();
				adapter = new FanListAdapter(getActivity(), R.layout.fanwall_item, result.statuses,
						FanwallActivity.this);
				listView.setAdapter(adapter);
			}
		}, 0, false).execute(UrlList.getInstance().getFanwallUrl());
	}

	/**
	 * Requests the page named by the last next_message, once per page.
	 */
	private void loadMore() {
		String next = WSClient.getNextfanwall();
		if (next == null || next.length() == 0 || next.equals(loadedNext))
			return;
		loadedNext = next;
		new LoadMoreAsyncTask(this, adapter.getLastId(), false).execute(next);
	}

	@Override
	public void loadingMoreStatuses() {
	}

	@Override
	public void statusesLoaded(LoadMoreAsyncTask.LoadMoreStatusesResult result) {
		adapter.appendOlder(result.statuses);
	}

	/**
	 * Opens the clicked post with its replies; the adapter tags each row with its position.
	 */
	@Override
	public void onFanListItemClicked(View v) {
		FanWallItem item = adapter.getItem((Integer) v.getTag());
		Intent intent = new Intent(getActivity(), FanWallDetail.class);
		intent.putExtra("FANITEM", item);
		intent.putExtra("ID", String.valueOf(item.getId()));
		startActivity(intent);
	}
}
