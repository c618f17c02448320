/*
 * Shows the artist lineup for one festival day, one stage at a time. The init method inflates the
 * layout, opens a database handler, loads the day's stage list and shows the artists of the first
 * stage. The Next and Previous buttons and horizontal flings call nextItem or previousItem. These
 * move curr_pos through the stage list, wrapping at either end, then re-query the artists and
 * rebuild the adapter. The fields dayid, stage, curr_pos, data and adapter are shared by all of
 * these paths; onPause closes the database and onResume reopens it.
 */
package com.pelnelio.ui;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.adapters.LineupAdapter;
import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.model.BaseModel;
import com.pelnelio.model.PArtistAdapterData;
import com.pelnelio.model.PSimpleResult;
import com.pelnelio.model.PStage;
import com.pelnelio.model.PStages;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;

public class LineupActivity extends BaseFragment implements View.OnClickListener {

	private DatabaseHandler dh = null;
	private SharedPreferences prefs = null;
	public static final String KEY_MODIFIED_TIME = "com.umf.artistlineup3";
	private ListView lstView = null;
	private String dayid = null;
	private PStages stage = null;
	private LinearLayout dayTitle;

	/**
	 * Index of the stage being shown within stage.getList(); -1 until a stage loads. Being static,
	 * it is shared by every instance of this class.
	 */
	private static int curr_pos = -1;
	private ArrayList<PArtistAdapterData> data = null;
	private LineupAdapter adapter;
	private boolean isFirstTime = false;
	private TextView mTxtStageName = null;
	// changes for user gesture
	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;
	/**
	 * Fling limits are compared against MotionEvent coordinates in pixels and onFling velocities
	 * in pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 250;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 50;

	@Override
	protected View onInitActivityLogic(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState,
			BaseModel... data) {
		View app = inflater.inflate(R.layout.activity_lineup_new, null);

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		dh = new DatabaseHandler(getActivity());

		TextView title_bar_text = (TextView) app.findViewById(R.id.txtname);
		this.dayTitle = (LinearLayout) app.findViewById(R.id.day_title);

		ImageButton mToggleDrawer = (ImageButton) app.findViewById(R.id.BtnSlide);
		mTxtStageName = (TextView) app.findViewById(R.id.txtstagename);

		Typeface bold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, getActivity());
		title_bar_text.setTypeface(bold);
		mTxtStageName.setTypeface(bold);

		mToggleDrawer.setImageDrawable(getResources().getDrawable(R.drawable.zarrow_y));
		title_bar_text.setText("LINEUP");

		// Here data is the varargs parameter, which shadows the field of the same name; the field
		// is reached as this.data further down.
		if(data != null && data.length > 0 && data[0] instanceof PSimpleResult){
			PSimpleResult result = (PSimpleResult)data[0];
			dayid = "18";
		}

		if (dayid == null) {
			dayid = "18";
		}

		// Day id "18" selects the _12 date background and any other id selects _13; the navigation
		// methods repeat this after each move.
		if (dayid.equals("18"))
			this.dayTitle.setBackgroundResource(R.drawable.lineup_date_background_12);
		else
			this.dayTitle.setBackgroundResource(R.drawable.lineup_date_background_13);

		lstView = (ListView) app.findViewById(R.id.listView);
		lstView.setDividerHeight(0);
		lstView.setOnItemClickListener(onItemClicked);

		if (dayid != null) {
			stage = dh.getStage(dayid);
			// Position, stage name and artist list are set only when the day has at least one
			// stage; otherwise the list view keeps no adapter.
			if (stage != null)if ( stage.getList().size() > 0) {
				curr_pos = 0;
				setStageName(stage.getList().get(curr_pos));
				this.data = dh.getLineupArtists(dayid, stage.getList().get(curr_pos).getId());
				if (this.data != null) {
					this.adapter = new LineupAdapter(getActivity(), this.data);
					lstView.setAdapter(adapter);
				}
			}
		}

		app.findViewById(R.id.btnNext).setOnClickListener(this);
		app.findViewById(R.id.btnPrevious).setOnClickListener(this);
		gestureDetector = new GestureDetector(new MyGestureDetector());

		gestureListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes to the detector, and its boolean result is returned as the
				// touch listener's result.
				return gestureDetector.onTouchEvent(event);
			}
		};
		// Changes For User Gesture
		app.findViewById(R.id.layoutParent).setOnTouchListener(gestureListener);
		// The listener is set on both the parent layout and the list, so flings that start over
		// list rows also change the stage.
		lstView.setOnTouchListener(gestureListener);

		mToggleDrawer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();			
			}
		});
		return app;
	}

	/**
	 * A row tap looks up the adapter's item at that position and opens the artist detail screen
	 * with it. The host activity must be a MainActivity for the cast to succeed.
	 */
	AdapterView.OnItemClickListener onItemClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (adapter != null) {

				PArtistAdapterData item = (PArtistAdapterData) adapter.getItem(position);

				if (item != null) {
					((MainActivity) getActivity()).startFragment(new ArtistDetailedActivity(), item);
				}

			}
		}
	};



	// changes for user gesture
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling that drifts more than 250 px vertically is ignored. Example: a 300 px
				// leftward move with 100 px of drift and 80 px/s velocity calls nextItem, but the
				// same move with 260 px of drift does nothing.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					nextItem();
				} else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					previousItem();
				}
			} catch (Exception e) {
			}
			// The fling is never reported as consumed, and any exception thrown while navigating
			// is caught and dropped above.
			return false;
		}

	}

	/**
	 * A missing stage or stage name hides the label instead of leaving old text in it.
	 */
	private void setStageName(PStage umfStage) {
		if (umfStage != null && umfStage.getStageName() != null) {
			this.mTxtStageName.setText(umfStage.getStageName());
		} else {
			this.mTxtStageName.setVisibility(View.GONE);
		}
	}


	private String getDayTitle(String day) {
		return day.equals("18") ? getString(R.string.day1) : getString(R.string.day2);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dh != null) {
			// The handler is nulled after closing so onResume knows to create a fresh one.
			dh.dbClose();
			dh = null;
		}
		onEnableDrawer();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (dh == null)
			dh = new DatabaseHandler(getActivity());

		onDisableDrawer();
	}



	public void onLeftClicked(View v) {
		previousItem();
	}

	/**
	 * Steps back one stage. Below index 0, a day of "18" reloads that day's stages and jumps to
	 * the last one. Example: with 3 stages at position 0, curr_pos becomes -1 and then 2. For any
	 * other day, the decrement is undone.
	 */
	public void previousItem() {
		if (stage != null && stage.getList() != null) {
			curr_pos--;
			if (curr_pos >= 0) {
				data = dh.getLineupArtists(dayid, stage.getList().get(curr_pos).getId());
				if (data != null) {
					adapter = new LineupAdapter(getActivity(), data);
					lstView.setAdapter(adapter);
					setStageName(stage.getList().get(curr_pos));
				}

			} else {
				if (dayid.equals("18")) {
					dayid = "18";
					stage = dh.getStage(dayid);
					// The last index is taken from the freshly loaded stage list, not the previous
					// one.
					curr_pos = stage.getList().size() - 1;
					if (stage != null && stage.getList().size() > 0) {
						setStageName(stage.getList().get(curr_pos));
						data = dh.getLineupArtists(dayid, stage.getList()
								.get(curr_pos).getId());
						if (data != null) {
							adapter = new LineupAdapter(getActivity(), data);
							lstView.setAdapter(adapter);
						}
					}
				} else {
					curr_pos++;
				}
			}

			// Change the background according to the day
			if (dayid.equals("18"))
				this.dayTitle.setBackgroundResource(R.drawable.lineup_date_background_12);
			else
				this.dayTitle.setBackgroundResource(R.drawable.lineup_date_background_13);
		}
	}



	public void onRightClicked(View v) {
		nextItem();
	}

	/**
	 * Steps forward one stage and mirrors previousItem. Example: with 3 stages at position 2,
	 * curr_pos becomes 3, which fails the size check, so a day of "18" reloads and returns to 0.
	 * For other days, the increment is undone. The dh check skips navigation while the database is
	 * closed.
	 */
	public void nextItem() {
		if (stage != null && stage.getList() != null && dh!=null) {
			curr_pos++;
			if (curr_pos < stage.getList().size()) {
				data = dh.getLineupArtists(dayid, stage.getList().get(curr_pos).getId());
				if (data != null) {
					adapter = new LineupAdapter(getActivity(), data);
					lstView.setAdapter(adapter);
					setStageName(stage.getList().get(curr_pos));
				}
			} else {
				if (dayid.equals("18")) {
					dayid = "18";
					curr_pos = 0;
					stage = dh.getStage(dayid);
					if (stage != null && stage.getList().size() > 0) {
						setStageName(stage.getList().get(curr_pos));
						data = dh.getLineupArtists(dayid, stage.getList()
								.get(curr_pos).getId());
						if (data != null) {
							adapter = new LineupAdapter(getActivity(), data);
							lstView.setAdapter(adapter);
						}
					}
				} else {
					curr_pos--;
				}
			}
			// Change the background according to the day
			if (dayid.equals("18"))
				this.dayTitle.setBackgroundResource(R.drawable.lineup_date_background_12);
			else
				this.dayTitle.setBackgroundResource(R.drawable.lineup_date_background_13);
		}
	}



	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the view id decides the direction.
		if(v.getId() == R.id.btnNext){
			nextItem();
		}else if(v.getId() == R.id.btnPrevious){
			previousItem();
		}
	}

}
