package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SosPetDetailBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public SosPetDetail data;

	/**
	 * Non-static inner class; serializing it also writes the enclosing SosPetDetailBean.
	 */
	public class SosPetDetail implements Serializable {
		public long createtime;
		//		"createtime":	发布时间
		public long ordertime;
		//		"ordertime":          失联时间
		public String tiltle;
		//		"tiltle":          标题
		public String pettype;
		//		"pettype":          宠物类型
		public String region;
		//		"region":          行政区域
		public String contact;
		//		"contact":             宠主联系人
		public String phone;

		//		"phone":             宠主联系电话
		public String address;

		//		"address":           地址
		public String sid;
		//		"sid": 宠物详情ID
		public String remark;
		//		"remark":          宠物特征
		public ArrayList<PetPic> pic;
		//		"pic": 宠物图片
		public ArrayList<SameRecommend> list;
	}

	public class SameRecommend implements Serializable {
		/**
		 * Spelled as the key tiltle; keep that spelling, which SosTypeBean repeats.
		 */
		public String tiltle;
		//		"tiltle":          标题
		public long createtime;
		//		"createtime":	发布时间
		public long ordertime;
		//		"ordertime":          失联时间
		public String area;
		//		"area":          行政区域
		public String pic;
		//		"pic":                图片
		public String sid;
		//		"sid": 宠物详情ID
		public String region;
	}

	/**
	 * Also used by SosTypeBean.pics; being a non-static inner class, it needs an enclosing
	 * SosPetDetailBean instance to exist.
	 */
	public class PetPic implements Serializable {
		public String spid;
		//		"spid": 宠物图片ID
		public String picname;
		//		"picname":          图片路径
	}
}
