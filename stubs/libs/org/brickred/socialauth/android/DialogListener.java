/*
 * Stand-in for socialauth-android's DialogListener (org.brickred.socialauth.android), which no
 * package registry serves: the sign-in callbacks of SocialAuthAdapter.authorize.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {

	/** values holds "provider", the signed-in provider's name. */
	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}
