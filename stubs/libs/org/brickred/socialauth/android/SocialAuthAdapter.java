/*
 * Stand-in for socialauth-android's SocialAuthAdapter (org.brickred.socialauth.android), which no
 * package registry serves. It is a plain sign-in service with no network: authorize signs in at
 * once as one configured user, and updateStatus records the message instead of posting it.
 * Profile and AccessGrant are the real classes of org.brickred:socialauth.
 */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.util.AccessGrant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK, TWITTER
	}

	/**
	 * The one user every sign-in becomes. The app asks for Facebook pictures over https, which no
	 * stand-in here speaks, so the picture is on a port where nothing listens: that request is
	 * refused at once instead of waiting on the plain-http backend stand-in.
	 */
	public static final String USER_NAME = "Festival Fan";
	public static final String USER_IMAGE_URL = "http://localhost:1/avatar1.png";
	public static final String USER_TOKEN = "standin-user-token";
	public static final String USER_TOKEN_SECRET = "standin-user-secret";

	/**
	 * Every message given to updateStatus, oldest first, shared by all adapters. Tests read it
	 * (and may clear it).
	 */
	public static final List<String> POSTED_MESSAGES = new ArrayList<String>();

	private final DialogListener listener;
	/** Null while nobody is signed in. */
	private SignedInProvider current;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Accepted and ignored: the stand-in shows no share bar.
	 */
	public void addProvider(Provider provider, int iconResource) {
	}

	/**
	 * Signs in at once and calls the listener's onComplete before returning; the bundle's
	 * "provider" is the provider's lower-case name, e.g. "facebook".
	 */
	public void authorize(Context context, Provider provider) {
		current = new SignedInProvider(provider.name().toLowerCase(Locale.US));
		Bundle values = new Bundle();
		values.putString("provider", current.providerId);
		listener.onComplete(values);
	}

	public SignedInProvider getCurrentProvider() {
		return current;
	}

	/**
	 * The configured user, or null while nobody is signed in.
	 */
	public Profile getUserProfile() {
		if (current == null)
			return null;
		Profile profile = new Profile();
		profile.setProviderId(current.providerId);
		profile.setFullName(USER_NAME);
		profile.setProfileImageURL(USER_IMAGE_URL);
		return profile;
	}

	/**
	 * Records the message in POSTED_MESSAGES and answers HTTP 200. Needs a signed-in user.
	 */
	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
		POSTED_MESSAGES.add(message);
		listener.onExecute(current.providerId, 200);
	}

	/**
	 * Forgets the signed-in user.
	 */
	public boolean signOut(Context context, String providerName) {
		current = null;
		return true;
	}

	/**
	 * The signed-in provider; its access grant is the configured user's token.
	 */
	public static class SignedInProvider {

		private final String providerId;

		SignedInProvider(String providerId) {
			this.providerId = providerId;
		}

		public AccessGrant getAccessGrant() {
			AccessGrant grant = new AccessGrant(USER_TOKEN, USER_TOKEN_SECRET);
			grant.setProviderId(providerId);
			return grant;
		}
	}
}
