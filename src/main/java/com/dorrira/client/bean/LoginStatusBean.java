/*
 * Reply whose data holds a status kept as a string.
 */
package com.dorrira.client.bean;

public class LoginStatusBean extends BaseBean
{
	public LoginStatus data;

	public class LoginStatus
	{
		/**
		 * 状态(0登录成功，1验证，2登录异常待升级处理)
		 */
		public String status;
	}
}
