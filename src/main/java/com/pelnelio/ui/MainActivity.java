package com.pelnelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnelio.DownloadLineUpIntentService;
import com.pelnelio.PelnelioFragmentFactory;
import com.pelnelio.adapters.MenuAdapter;
import com.pelnelio.model.BaseModel;
import com.pelnelio.wtf2015.R;

/**
 * The drawer host. Drawer row n (0-based) opens PelnelioFragmentFactory position n+1 (1 Home …
 * 14 Settings) in the content frame. The fragments draw their own title bar, so the action bar is
 * hidden.
 */
public class MainActivity extends AppCompatActivity {

	private static final int POS_HOME = 1;
	static final int POS_SETTINGS = 14;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private MenuAdapter mMenuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_main);
		startService(new Intent(this, DownloadLineUpIntentService.class));

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mMenuAdapter = new MenuAdapter(this);
		mDrawerList.setAdapter(mMenuAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position + 1);
			}
		});

		// After a restart the fragment manager brings back the shown fragment and its back
		// stack by itself.
		if (savedInstanceState == null) {
			selectItem(getStartPosition(getIntent()));
		}
	}

	/**
	 * MainActivity is singleTop, so a screen that sends the user to Settings while MainActivity is
	 * on top arrives here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		selectItem(getStartPosition(intent));
	}

	/**
	 * Screens that need a linked Facebook or Twitter account (FanPost, FanPostReply, VideoDetail,
	 * PlayMusicActivity1) send SETTINGS="settings" to open Settings; anything else opens Home.
	 * FanPostReplyActivity also adds POSITION=1, which is not a drawer position (it would mean
	 * Home) and is only ever sent with SETTINGS, so it is not read.
	 */
	private int getStartPosition(Intent intent) {
		return "settings".equals(intent.getStringExtra("SETTINGS")) ? POS_SETTINGS : POS_HOME;
	}

	/**
	 * Shows the screen of a drawer position (1 to 14), highlights its row and closes the drawer.
	 * Screens pushed with startFragment are dropped first, so back never brings one of them back
	 * over another row's screen.
	 */
	public void selectItem(int position) {
		Fragment fragment = PelnelioFragmentFactory.createPelnelioFragment(position);
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fm.beginTransaction().replace(R.id.content_frame, fragment).commit();

		mMenuAdapter.setSelectedPos(position - 1);
		mMenuAdapter.notifyDataSetChanged();
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Pushes a screen over the current one; BaseFragment reads the models from the "data"
	 * argument, and back (or popBackStack) returns to the previous screen.
	 */
	public void startFragment(Fragment fragment, BaseModel... data) {
		Bundle args = new Bundle();
		args.putParcelableArray("data", data);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment)
				.addToBackStack(null)
				.commit();
	}

	public void openDrawer() {
		mDrawerLayout.openDrawer(mDrawerList);
	}

	public void disableDrawer() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	public void enableDrawer() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
}
