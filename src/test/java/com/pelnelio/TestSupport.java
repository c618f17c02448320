package com.pelnelio;

import com.pelnelio.database.DatabaseHandler;

import java.lang.reflect.Field;

import stubserver.FestivalServer;

/**
 * Starts each test on the stand-in server's own data and a new database: DatabaseHandler keeps its
 * open helper in a static field, which would otherwise outlive the test's application.
 */
public class TestSupport {

	public static void serverUp() throws Exception {
		FestivalServer.start();
		FestivalServer.reset();
		Field helper = DatabaseHandler.class.getDeclaredField("openHelper");
		helper.setAccessible(true);
		helper.set(null, null);
	}
}
