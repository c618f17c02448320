/*
 * Shows a non-cancelable progress dialog on the given Context while the task runs and dismisses it
 * when the task finishes. The background step does no work and returns null.
 */
package com.pelnelio.rpc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

public class ProcessDataBackground extends AsyncTask<Integer, Void, Void> {

	
	
	 protected ProgressDialog mProgressDialog;
     private Context c;
     SharedPreferences prefs;
	
	public ProcessDataBackground(Context c ){
		this.c = c;
		
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
       
        mProgressDialog = ProgressDialog.show(c, "",
                "Please wait, downloading...");
        mProgressDialog.setCancelable(false);
    }
	
	@Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
       

        // Only a dialog that was created and is still showing gets dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }
	

	

	@Override
	protected Void doInBackground(Integer... params) {
		return null;
	}



}
