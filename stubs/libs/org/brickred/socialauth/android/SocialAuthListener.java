/*
 * Stand-in for socialauth-android's SocialAuthListener (org.brickred.socialauth.android), which no
 * package registry serves: the result callbacks of SocialAuthAdapter's calls.
 */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {

	void onExecute(String provider, T t);

	void onError(SocialAuthError e);
}
