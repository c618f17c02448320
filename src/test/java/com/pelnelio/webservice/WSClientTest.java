package com.pelnelio.webservice;

import static org.junit.Assert.assertEquals;

import com.pelnelio.TestSupport;
import com.pelnelio.model.UrlList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WSClientTest {

	@Test
	public void populateUrlListFillsTheUrlsFromTheServerRoot() throws Exception {
		TestSupport.serverUp();
		String base = "http://localhost:8099/client/";

		WSClient.populateUrlList(base, "imei", "Maker_Model", "15");

		UrlList urls = UrlList.getInstance();
		assertEquals(base + "messages/", urls.getFanwallUrl());
		assertEquals(base + "audio/music/", urls.getMusicUrl());
		assertEquals(base + "videos/", urls.getVideoUrl());
		assertEquals(base + "news.rss", urls.getNewsUrl());
		assertEquals(base + "tickets/", urls.getTicketsUrl());
	}
}
