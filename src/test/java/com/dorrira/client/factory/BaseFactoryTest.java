package com.dorrira.client.factory;

import static org.junit.Assert.*;

import com.dorrira.client.Constants;
import com.dorrira.client.Harness;

import org.junit.Test;

/** The request rule every job rests on: a stored token goes with each factory's params. */
public class BaseFactoryTest extends Harness {
	@Test
	public void tokenIsAddedOnlyWhenStored() {
		LoginFactory none = new LoginFactory();
		assertEquals(Constants.URL_LOGIN, none.getUrlWithQueryString(Constants.URL_LOGIN));
		assertFalse(none.create().has("token"));

		pref(Constants.USER_TOKEN, "t-42");
		LoginFactory with = new LoginFactory();
		with.getUrlWithQueryString(Constants.URL_LOGIN);
		assertTrue(with.create().toString().contains("token=t-42"));
		assertNull(with.getUrlWithQueryString(""));
	}
}
