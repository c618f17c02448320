package com.pelnelio.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * A button that logs in to Facebook through the legacy session, or logs out when the session is
 * valid. It saves or clears the session in SessionStore and tells SessionEvents' listeners.
 */
public class LoginButton extends ImageButton {

	private Activity mActivity;
	private int mRequestCode;
	private Facebook mFacebook;
	private String[] mPermissions;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before the button is used. The login result comes back to the activity's
	 * onActivityResult with requestCode, which must hand it to Facebook.authorizeCallback.
	 */
	public void init(Activity activity, int requestCode, Facebook facebook, String[] permissions) {
		mActivity = activity;
		mRequestCode = requestCode;
		mFacebook = facebook;
		mPermissions = permissions;
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFacebook.isSessionValid())
					logout();
				else
					mFacebook.authorize(mActivity, mPermissions, mRequestCode, new LoginDialogListener());
			}
		});
	}

	private void logout() {
		SessionEvents.onLogoutBegin();
		new AsyncFacebookRunner(mFacebook).logout(getContext(), new LogoutRequestListener());
	}

	private final class LoginDialogListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
			SessionStore.save(mFacebook, getContext());
			SessionEvents.onLoginSuccess();
		}

		@Override
		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	/**
	 * Every outcome finishes the logout: when the server call fails, the Facebook object, which
	 * then still holds its token, forgets it here. The listeners hear of it on the UI thread.
	 */
	private final class LogoutRequestListener implements AsyncFacebookRunner.RequestListener {

		private void finish() {
			mFacebook.setAccessToken(null);
			mFacebook.setAccessExpires(0);
			SessionStore.clear(getContext());
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					SessionEvents.onLogoutFinish();
				}
			});
		}

		@Override
		public void onComplete(String response, Object state) {
			finish();
		}

		@Override
		public void onIOException(IOException e, Object state) {
			finish();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			finish();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
			finish();
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			finish();
		}
	}
}
