/*
 * Shows a mailing-list sign-up form, checks the name and email fields, and posts them as JSON from
 * a background task. The submit click starts a SignUpTask, whose doInBackground calls sendJson.
 * sendJson reads the text fields on the worker thread, posts them, and returns the HTTP status
 * code as a string, or "0" when no code was recorded. onPostExecute turns that code into a success
 * or failure message and completes the notification. If the fragment is still added, it also shows
 * a dialog, and it then clears the first-time flag in the prefs field filled during view setup.
 */
package com.pelnelio.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.model.BaseModel;
import com.pelnelio.tools.NotificationHelper;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MalingListActivity extends BaseFragment {
	/**
	 * Key in default shared preferences. It is read at setup with a default of true and set to
	 * false after every finished sign-up attempt, whatever the result.
	 */
	private static final String FIRST_TIME = "com.load.firsttime";
    private View app;
    EditText birthDay,firstName,lastName,email,mobile,postalcode,feedback,radio;
    Spinner sex,country; 
    TextView conditions;
    CheckBox	confirm;
    Button submit;
    LinearLayout titleImage;
    SharedPreferences prefs;
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Formats the picked date as year-month-day without zero padding, adding one because
     * monthOfYear is zero-based; 5 March 2015 arrives as (2015, 2, 5) and becomes "2015-3-5".
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String sdate =  year + "-" + (monthOfYear + 1 )+ "-" + dayOfMonth;
            birthDay.setText(sdate);
        }
    };

	@Override
	protected View onInitActivityLogic(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, BaseModel... data) {
		// Kept in a field so that sendJson, running later on the worker thread, can reach a
		// context through the view.
		app = inflater.inflate(R.layout.malinglist,null);
        TextView title_bar_text = (TextView) app.findViewById(R.id.txtname);
        ImageButton     mToggleDrawer = (ImageButton) app.findViewById(R.id.BtnSlide);
		firstName = (EditText) app.findViewById(R.id.first_name);
		lastName = (EditText) app.findViewById(R.id.last_name);
		email = (EditText) app.findViewById(R.id.email);
		confirm = (CheckBox) app.findViewById(R.id.confirm);
		conditions = (TextView) app.findViewById(R.id.conditions);
		submit = (Button)  app.findViewById(R.id.submit);
		
		TextView text_first_name = (TextView) app.findViewById(R.id.text_first_name);
		TextView text_last_name = (TextView) app.findViewById(R.id.text_last_name);
		TextView text_email = (TextView) app.findViewById(R.id.text_email);
		
        Typeface gothamBold = FontHelper.getFont(FontHelper.GOTHAM_BOLD,getActivity());
        title_bar_text.setTypeface( gothamBold );
        text_first_name.setTypeface(gothamBold);
        text_last_name.setTypeface(gothamBold);
        text_email.setTypeface(gothamBold);
        title_bar_text.setText("MAILING LIST");
        
        // Today's date seeds mYear, mMonth and mDay, which onCreateDialog passes to the date
        // picker as its starting date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        firstName.setHintTextColor(getResources().getColor(R.color.text_color));
        lastName.setHintTextColor(getResources().getColor(R.color.text_color));
        email.setHintTextColor(getResources().getColor(R.color.text_color));

		// Stored in a field because SignUpTask writes the first-time flag through it after the
		// request ends.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		boolean firststart = prefs.getBoolean(FIRST_TIME, true);
		 
		        if (firststart) 
		        { 
		        } 
		    
        mToggleDrawer.setOnClickListener(onDrawerClicked);
        
			conditions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{

					Bundle extras = new Bundle();
		               extras.putString("TITLE", "");
		               extras.putString("LINK", "http://www.venue.example/index.php/tnc/listing");
		               
		               Intent intent = new Intent(getActivity(), WebActivity.class);
		               intent.putExtras(extras);
		               startActivity(intent);
		       			
				}
			});
	        
			
			// Fields are checked in the order first name, email, last name, and only the first
			// empty one is reported. Only an exact "" counts as empty, so a field holding just
			// spaces passes.
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					
					Context context = getActivity().getApplicationContext();
					int duration = Toast.LENGTH_SHORT;
						
					if(firstName.getText().toString().equals(""))
					{
						CharSequence text = "First Name can't be empty.";
					    Toast toast = Toast.makeText(context, text, duration);
					    toast.show();
					}
					else if(email.getText().toString().equals(""))
					{
						CharSequence text = "Email can't be empty.";
					    Toast toast = Toast.makeText(context, text, duration);
					    toast.show();
					}
						
					else if(lastName.getText().toString().equals(""))
					{
						CharSequence text = "Last Name can't be empty.";
					    Toast toast = Toast.makeText(context, text, duration);
					    toast.show();
					}
					else
					{						
						SignUpTask backgroundTask = new SignUpTask(getActivity().getApplicationContext());
						backgroundTask.execute("the url to the file you want to download");
						
					}
				}
			});
	        
		return app;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		getActivity().getWindow().setBackgroundDrawableResource(R.drawable.bg_default);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
	    super.onResume();
	}

    /**
     * Only id 0 yields a dialog, a date picker starting at the date captured during setup; any
     * other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new DatePickerDialog(getActivity(),
                        mDateSetListener,
                        mYear, mMonth, mDay);
        }
        return null;
    }
	
	/**
	 * Runs on the SignUpTask worker thread. The result stays "0" unless the request completes and
	 * any response body parses as a JSON object, so a thrown protocol, IO or JSON error all end as
	 * "0".
	 */
	protected String sendJson()
	{	 
	    String         result     = "0";
	    final DefaultHttpClient   httpclient = new DefaultHttpClient();
	    // The view's context, because the fragment may have left its activity before the task runs.
	    String url = app.getContext().getString(R.string.artist_url) + "mailing_list";
	    final HttpPost  httppost   = new HttpPost(url );
        JSONObject obj   = new JSONObject();
        
    	try {
			// First and last names are joined with one space, so "Ann" and "Lee" are sent as "Ann
			// Lee"; every other field is sent as an empty string.
			obj.put("name", firstName.getText().toString()+" "+lastName.getText().toString());
			obj.put("email", email.getText().toString());
			obj.put("birthday", "");
			obj.put("sex", "");
			obj.put("country", "");
			obj.put("post_code", "");
			obj.put("favorite_radio_station", "");
			obj.put("feedback_text", "");
			obj.put("exlusive_mobile_updates","");
			obj.put("mobile_number","");
		} catch (JSONException e) {
			e.printStackTrace();
		} 

    	
    	StringEntity se = null;
		try {
			se = new StringEntity(obj.toString(), "application/json", "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	httppost.setEntity(se);
		httppost.addHeader("DEVICEID", "my android phone2");
        httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-type", "application/json");
        BasicResponseHandler responseHandler = new BasicResponseHandler();
	    
	    try
	    {  
	    	 HttpResponse response = httpclient.execute(httppost);
             HttpEntity entity = response.getEntity();

             if (entity != null)
             {
                 InputStream instream = entity.getContent();
                 String temp = WSClient.convertStreamToString(instream);
                 StringBuffer buffer = new StringBuffer(temp);
                 instream.close(); 
                 String s = "{"+buffer.toString()+"}";
                 // The body must parse as a JSON object; if it does not, the JSONException skips
                 // the status line below and the caller sees "0" even for a 2xx reply.
                 JSONObject jObj = new JSONObject(buffer.toString());
             }
             
            // The status code is stored as decimal text, such as "201", for onPostExecute to parse
            // back.
            result  = ""+response.getStatusLine().getStatusCode();
	    }
	    catch (ClientProtocolException e)  {e.printStackTrace();}
	    catch (IOException e)              {e.printStackTrace();}
		catch (JSONException e) {
			e.printStackTrace();
		}  
	  
   
	    return result;
	}

	/**
	 * Creates a notification in onPreExecute, does the network call off the main thread, and
	 * completes the notification in onPostExecute on the main thread.
	 */
	private class SignUpTask extends AsyncTask<String, Integer, String> 
	{
	    private NotificationHelper mNotificationHelper;
	 
	    public SignUpTask(Context context) 
	    {
	        mNotificationHelper = new NotificationHelper(context);
	    }
	    
	    @Override
	    protected void onPreExecute() 
	    {
	        // when the task starts, we'll create a notification
	        mNotificationHelper.createNotification("Sending data to EXAMPLECO");
	    }
	    
	    @Override
	    protected String doInBackground(String... url) 
	    {
	    		return sendJson();
	    } 
	 
	    @Override
	    protected void onProgressUpdate(Integer... progress) 
	    {
	        mNotificationHelper.progressUpdate(progress[0]);
	    }
	 
	    @Override
	    protected void onPostExecute(String result) 
	    {
	    	
	    	String message = null;
        	// Any 2xx code counts as success: "201" gives the thank-you message, while "0" or
        	// "404" gives the retry message.
        	if(Integer.parseInt(result)>=200 && Integer.parseInt(result) <300)
        		message = "You have successfully signed up. Thank you!";
        	else
        		message = "Something went wrong, Please try again.";
          
	    	
	    	// Completed before the attachment check, so the notification is finished even when no
	    	// dialog can be shown.
	    	mNotificationHelper.completed();
	    	// The user may have left the form while the request ran; the answer then has no screen.
	    	if (isAdded())
	    	{
		    	  // getActivity() is only used inside isAdded(), where the fragment still has an
		    	  // activity.
		    	  final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	              // Setting Dialog Message
	              alertDialog.setMessage(message);

	              // Setting OK Button
	              alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) 
	                        {
					           	  // Only after a 2xx reply does pressing OK switch the host
					           	  // MainActivity to item 1. The null check covers a fragment that
					           	  // was detached by the time the button is pressed.
					           	  if(Integer.parseInt(result)>=200 && Integer.parseInt(result) <300)
					        	  {
					           		MainActivity app = (MainActivity) getActivity();
					        		if (app != null) 
					        		{
					        			app.selectItem(1);
					        		}
					        	  }
	                        }
	              });

	              // Showing Alert Message
	              alertDialog.show();

		        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
		   	         Context.INPUT_METHOD_SERVICE);
		   	        // The keyboard is closed through the email field's window token, which belongs
		   	        // to the same window as the rest of the form.
		   	        imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
	    	}
	   	    	// Runs whether or not the fragment is still added and whatever the status, so even
	   	    	// a failed attempt clears the first-time flag.
	   	    	SharedPreferences.Editor prefsEditor = prefs.edit();
	    		prefsEditor.putBoolean(FIRST_TIME, false);
	    		prefsEditor.commit(); 
	    }
	  
	}
}
