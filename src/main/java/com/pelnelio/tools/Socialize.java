/*
 * Reports a view, like or share by calling a web service URL built as base, action segment,
 * language and id.
 */
package com.pelnelio.tools;

import com.pelnelio.webservice.WSClient;

public class Socialize {

	public String[] setCount(String type, String baseurl, String language,
			String id) {

		String hitto = getWhereToHit(type);
		return WSClient.setViewCount(baseurl + hitto + "/" + language + "/"
				+ id);
	}

	private String getWhereToHit(String type) {

		// Matching ignores case, and any other type passes through unchanged as the segment.
		String whereToHit = type;

		if (type.equalsIgnoreCase("view")) {
			whereToHit = "viewhit";
		} else if (type.equalsIgnoreCase("like")) {
			whereToHit = "likehit";
		} else if (type.equalsIgnoreCase("share")) {
			whereToHit = "sharehit";
		}

		return whereToHit;
	}
}
