/*
 * Stand-in for com.bley.j2ee.util.RandomGUID (the maker's private helper library, served by no
 * registry): a random GUID.
 */
package com.bley.j2ee.util;

import java.util.UUID;

public class RandomGUID {

	public final String valueAfterMD5;

	public RandomGUID() {
		valueAfterMD5 = UUID.randomUUID().toString().replace("-", "");
	}

	@Override
	public String toString() {
		String raw = valueAfterMD5.toUpperCase();
		return raw.substring(0, 8) + "-" + raw.substring(8, 12) + "-" + raw.substring(12, 16) + "-"
				+ raw.substring(16, 20) + "-" + raw.substring(20);
	}
}
