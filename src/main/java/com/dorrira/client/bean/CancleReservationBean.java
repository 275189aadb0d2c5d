/*
 * Reply holding a reservation's sid and its int status under data.
 */
package com.dorrira.client.bean;

public class CancleReservationBean extends BaseBean
{
	public CancleReservation data;

	public class CancleReservation
	{
		/**
		 * 服务id
		 */
		public String sid;
		/**
		 * 状态
		 */
		public int status;

	}

}
