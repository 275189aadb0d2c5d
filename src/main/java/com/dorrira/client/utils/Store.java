/*
 * Holds one app-wide mutable list of payment orders for shared access.
 */
package com.dorrira.client.utils;

import com.dorrira.client.bean.PayParamsBean;

import java.util.ArrayList;

public class Store {


	public static ArrayList<PayParamsBean.Order> orderList = new ArrayList<PayParamsBean.Order>();






}
