/*
 * Plain holder for three strings, geetest_challenge, geetest_validate and geetest_seccode, each
 * read and written only through its own getter and setter.
 */
package com.dorrira.client.bean;

public class SecondResult
{
	private String geetest_challenge;

	private String geetest_validate;

	private String geetest_seccode;

	/**
	 * Each setter stores its value as given with no check, so null passes through.
	 */
	public void setGeetest_challenge(String geetest_challenge)
	{
		this.geetest_challenge = geetest_challenge;
	}

	public String getGeetest_challenge()
	{
		return this.geetest_challenge;
	}

	public void setGeetest_validate(String geetest_validate)
	{
		this.geetest_validate = geetest_validate;
	}

	public String getGeetest_validate()
	{
		return this.geetest_validate;
	}

	public void setGeetest_seccode(String geetest_seccode)
	{
		this.geetest_seccode = geetest_seccode;
	}

	public String getGeetest_seccode()
	{
		return this.geetest_seccode;
	}
}
