package com.dorrira.client.bean;

public class VersionUpdateBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public VersionUpdate data;

	/**
	 * is_force compares as a string: "0" means a forced update, "1" an optional one.
	 */
	public class VersionUpdate {
		public String no;//"no": 版本号
		public String describe;
		//"describe": 版本描述
		public String is_force;
		//"is_force": 是否强制更新 0:有，1:无
		public String download_url;
		//"download_url": 下载地址
		public String createtime;
		//"createtime": 发布时间
		public String type;
		//"type": 0:IOS 1:Android 2: 更新证书
		public String id;
		//"id": 数据ID
	}
}
