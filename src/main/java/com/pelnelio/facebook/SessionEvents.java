/*
 * Keeps two static listener lists, one for login outcomes and one for logout stages, and calls
 * every listener of the matching list, in the order added, when an event fires. Registering is
 * public, but the four fire methods are package-private, so only classes in this package, such as
 * LoginButton, can raise events.
 */
package com.pelnelio.facebook;

import java.util.LinkedList;

/**
 * Tells the registered listeners about Facebook logins and logouts made through LoginButton.
 * Listeners are called on the thread that fires the event.
 */
public class SessionEvents {

	/**
	 * No method removes a listener, so each one stays registered for the life of the process, and
	 * adding the same listener twice makes it hear every event twice.
	 */
	private static final LinkedList<AuthListener> sAuthListeners = new LinkedList<AuthListener>();
	private static final LinkedList<LogoutListener> sLogoutListeners = new LinkedList<LogoutListener>();

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}

	public static void addAuthListener(AuthListener listener) {
		sAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		sLogoutListeners.add(listener);
	}

	static void onLoginSuccess() {
		for (AuthListener listener : sAuthListeners)
			listener.onAuthSucceed();
	}

	static void onLoginError(String error) {
		for (AuthListener listener : sAuthListeners)
			listener.onAuthFail(error);
	}

	static void onLogoutBegin() {
		for (LogoutListener listener : sLogoutListeners)
			listener.onLogoutBegin();
	}

	static void onLogoutFinish() {
		for (LogoutListener listener : sLogoutListeners)
			listener.onLogoutFinish();
	}
}
