package com.pelnelio.tools;

public class Utility {

	/**
	 * Splits a date or time such as "2015-03-04" or "13:05:09" on the separator and parses each
	 * part, so "2015-03-04" with "-" gives {2015, 3, 4}.
	 */
	public static int[] splitDate(String s, String sep) {
		String[] parts = s.trim().split(sep);
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i].trim());
		}
		return values;
	}
}
