/*
 * Stand-in for socialauth-android's SocialAuthError (org.brickred.socialauth.android), which no
 * package registry serves. The stand-in adapter never fails, so nothing raises it.
 */
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

	public SocialAuthError(String message) {
		super(message);
	}
}
