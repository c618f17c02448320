/*
 * onCreate reads the bitmap and target URL from the intent extras, shows the bitmap, makes the
 * back arrow finish the activity and makes the upload area call uploadPhoto. uploadPhoto shows a
 * blocking dialog, runs sendJson on a worker thread, and posts its boolean result as a message
 * code to a Handler on the main thread. The photo, caption and url fields are set in onCreate and
 * read by the worker, so an upload depends on onCreate having run first.
 */
package com.pelnelio.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.model.UrlList;
import com.pelnelio.wtf2015.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Shows the bitmap from the "IMAGE" extra and uploads it, with the typed caption, as a multipart
 * POST to the "URL" extra, else to the server's photo set.
 */
public class UploadPhotoActivity extends Activity{
	ProgressDialog progress;
	/**
	 * A new Handler is made for each upload; the worker thread sends to whichever one is current
	 * when it finishes.
	 */
	Handler progressHandler;
	LinearLayout upbutton;
	String url=null;
	/**
	 * Holds the bitmap from the "IMAGE" extra; sendJson compresses it on the worker thread.
	 */
	private Bitmap photo = null; 
	private EditText caption = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.photoupload);

		// A LinearLayout serves as the clickable upload control.
		upbutton=(LinearLayout) findViewById(R.id.uploadbutton);
		TextView title_bar_text = (TextView) findViewById(R.id.txtname);
		ImageButton mToggleDrawer = (ImageButton) findViewById(R.id.BtnSlide);
		title_bar_text.setText("UPLOAD PHOTO");
		mToggleDrawer.setImageResource(R.drawable.zarrow);
		mToggleDrawer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				finish();
			}
		});

		Bundle bundle = this.getIntent().getExtras();
		// Its only caller (FanPostActivity) hands just the IMAGE, so the server's photo set is the default.
		url=bundle.getString("URL", UrlList.getInstance().getImagesUrl());
		caption = (EditText)findViewById(R.id.caption);
		ImageView image = (ImageView)findViewById(R.id.image);
		// The "IMAGE" extra is cast straight to a Bitmap and shown as passed, without scaling.
		photo = (Bitmap)bundle.get("IMAGE");
		image.setImageBitmap(photo);
		upbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadPhoto();
			}
		});
	}

	public void uploadPhoto() {
		// The dialog is indeterminate and not cancelable, so the user cannot start a second upload
		// while one is running.
		progress= ProgressDialog.show(this, "" , "Uploading.. Please Wait",true,false);
		progressHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Code 0 replaces the dialog text with msg.obj; the worker below sends only 1 or
				// 10.
				case 0:
					progress.setMessage((String)msg.obj);
					break;
				case 1:
					progress.cancel();
					finish();
					break;
				case 10:
					progress.cancel();
					Toast.makeText(UploadPhotoActivity.this, "Upload failed. Please check your data connection and try again", Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			}
		} ;

		// The upload runs off the main thread. Code 1 closes the dialog and finishes the activity
		// after a sent request; code 10, after a failed one, closes the dialog and says so, leaving
		// the photo on screen to try again.
		Thread songThread = new Thread(new Runnable() {

			public void run() {
				Message msg = new Message();
				msg.what = sendJson() ? 1 : 10;
				msg.obj = "Retrieved Music";
				progressHandler.sendMessage(msg);
			}
		});
		songThread.start();
	}

	/**
	 * Sends the photo as a JPEG part "userfile" named "fanphoto.jpg" and the caption as a UTF-8
	 * part "caption" in one multipart POST. It returns true once the response has been read to its
	 * end, and false on ClientProtocolException or IOException. The result rests only on whether
	 * an exception was thrown, not on the status code or the body.
	 */
	protected boolean  sendJson() {
		HttpClient httpClient = new DefaultHttpClient();
		// BROWSER_COMPATIBLE mode writes the part headers in the simple form that HTML form
		// uploads use.
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		HttpPost postRequest = new HttpPost(url);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Compresses the whole bitmap in memory at quality 75 of 100 before anything is sent.
		photo.compress(Bitmap.CompressFormat.JPEG, 75, bos);   
		byte[] data = bos.toByteArray();
		ByteArrayBody bab = new ByteArrayBody(data, "fanphoto.jpg");
		reqEntity.addPart("userfile", bab);
		ContentBody cbMessage = null;
		try {
			// UTF-8 is a charset every Java runtime must support, so the catch below does not run
			// in practice.
			cbMessage = new StringBody(caption.getText().toString(), Charset.forName("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		reqEntity.addPart("caption", cbMessage);
		postRequest.setEntity(reqEntity);

		try
		{
			HttpResponse response =  httpClient.execute(postRequest);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));
			String sResponse;
			StringBuilder s = new StringBuilder();



			// The lines are joined without separators; the text is only logged.
			while ((sResponse = reader.readLine()) != null) {
				s = s.append(sResponse);
			}
			System.out.println("Response: " + s);
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		return false;
	}



}
