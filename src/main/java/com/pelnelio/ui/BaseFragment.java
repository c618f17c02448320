/*
 * Base fragment that turns a "data" Parcelable array from its arguments into BaseModel objects and
 * builds its view through the subclass's onInitActivityLogic. It also launches activities with
 * such an array and reaches the host's drawer. Every drawer helper and the ready-made
 * onDrawerClicked listener assume the host is MainActivity.
 */
package com.pelnelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelnelio.model.BaseModel;
import com.pelnelio.wtf2015.R;

public abstract class BaseFragment extends Fragment {
	protected View.OnClickListener onDrawerClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onToggleDrawer();
		}
	};

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle dataBndl = getArguments();
		BaseModel[] data = null;
		// Only a non-empty array is unpacked; a missing key or an empty array reaches
		// onInitActivityLogic as null, not as an empty array.
		if ( dataBndl != null && dataBndl.containsKey("data") ) {
			Parcelable[] dataSet = dataBndl.getParcelableArray("data");
			if( dataSet != null && dataSet.length > 0 ) {
				data = new BaseModel[dataSet.length];
				for( int i = 0; i < dataSet.length; i++ ) {
					data[i] = (BaseModel) dataSet[i];
				}
			}
		}
		
		return onInitActivityLogic(inflater, container, savedInstanceState, data);
	}
	
	protected abstract View onInitActivityLogic(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, BaseModel... data);

	protected void startPelnelioActivity(Class<?> cls, BaseModel... data) {
		startPelnelioActivity(cls, 0, data);
	}
	
	protected void startPelnelioActivity(Class<?> cls, int nRequestCode, BaseModel... data) {
		if ( cls != null ) {
			Intent intent = new Intent();
			if ( data == null )
				Log.e(getClass().toString(), "error no data");
			intent.setClass(getActivity(), cls);
			if ( data != null )
				intent.putExtra("data", data);
			// Request code 0 is what the shorter overload passes, so results from those launches
			// all share that code.
			startActivityForResult(intent, nRequestCode);
		}
	}
	
	protected void onToggleDrawer() {
		// The cast throws ClassCastException if the fragment is hosted by any activity other than
		// MainActivity.
		MainActivity activity = (MainActivity) getActivity();
		activity.openDrawer();
	}
	
	protected void onDisableDrawer() {
	    MainActivity activity = (MainActivity) getActivity();
	    activity.disableDrawer();
	}
	
	protected void onEnableDrawer() {
	    MainActivity activity = (MainActivity) getActivity();
	    activity.enableDrawer();
	}
	
	protected void setButtonActive(Button b, int drawable) {
		// Active and inactive states differ only in text color, secondary versus secondary2; the
		// caller supplies the background drawable either way.
		b.setTextColor(getResources().getColor(R.color.secondary));
		b.setBackgroundDrawable(getResources().getDrawable(drawable));
	}
	
	protected void setButtonInactive(Button b, int drawable) {
		b.setTextColor(getResources().getColor(R.color.secondary2));
		b.setBackgroundDrawable(getResources().getDrawable(drawable));
	}
	
}
