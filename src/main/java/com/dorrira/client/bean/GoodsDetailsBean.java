/*
 * Holds one product's detail under data: prices, rule lists, pictures, and the sub-items in
 * goods_list as BusinessDetailBean.Good. It also holds the attributes in goods_attr as Attr and
 * the seller as a RecommendListBean.Business. min_price and max_price are doubles here, while Attr
 * keeps price and stock as strings.
 */
package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailsBean extends BaseBean
{

	private static final long serialVersionUID = 1L;

	public GoodsDetails data;

	/**
	 * rule, rule1 and pics have no initializer and stay null until filled, unlike goods_list and
	 * goods_attr, which start empty.
	 */
	public class GoodsDetails implements Serializable
	{
		public String goodsid;
		/**
		 * 商品名称
		 */
		public String name;
		/**
		 * 面值
		 */
		public String goods_face;
		/**
		 * 简介
		 */
		public String content;
		/**
		 * 营养元素及成分
		 */
		public String nutrient;
		/**
		 * 产地
		 */
		public String area;
		/**
		 * 销量
		 */
		public String sales;
		/**
		 * 最低价
		 */
		public double min_price;
		/**
		 * 最高价
		 */
		public double max_price;
		/**
		 * 立减
		 */
		public String save_money;

		/**
		 * 最低单位(折算金额)
		 */
		public ArrayList<String> rule;

		/**
		 * 最低单位(规格)
		 */
		public ArrayList<String> rule1;

		/**
		 * 看标题图
		 */
		public String pic;

		/**
		 * 看看详情图片集合
		 */
		public ArrayList<String> pics;

		/**
		 * 类型(1：固定价格，2：市场价格)
		 */
		public int type;
		
		
		/**
		 * 规格标示(0不需要，1需要)
		 */
		public int open_rule;

		/**
		 * 库存
		 */
		public String stock;
		
		/**
		 * 单位
		 */
		public String unit;

		/**
		 * 商品子单品
		 */
		public ArrayList<BusinessDetailBean.Good> goods_list = new ArrayList<BusinessDetailBean.Good>();

		/**
		 * 属性集合
		 */
		public ArrayList<Attr> goods_attr = new ArrayList<Attr>();

		/**
		 * 商家信息
		 */
		public RecommendListBean.Business business;

	}

	/**
	 * One attribute variant keyed by attrid, with its own price, stock and sales as strings.
	 */
	public class Attr implements Serializable
	{
		/**
		 * 商品id
		 */
		public String goodsid;
		/**
		 * 图片
		 */
		public String pic;

		/**
		 * 最低单位(折算金额)
		 */
		public String rule;

		/**
		 * 最低单位(规格)
		 */
		public String rule1;
		/**
		 * 价格
		 */
		public String price;
		/**
		 * 销量
		 */
		public String sales;
		/**
		 * 库存
		 */
		public String stock;

		/**
		 * 属性id
		 */
		public String attrid;
	}
}
