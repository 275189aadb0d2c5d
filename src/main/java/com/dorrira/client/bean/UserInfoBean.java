package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoBean extends BaseBean {

    public UserInfo data;

    /**
     * Non-static inner class; serializing it also writes the enclosing UserInfoBean.
     */
    public class UserInfo implements Serializable {

        public String solt;
        //		"solt": 安全码
        public String head;
//		"head": 头像
        public String token;
//		"token": TOKEN

        public String nickname;
//		"nickname": 昵称

        public String sex;
//		"sex":  1：男    2：女

        public String birthday;

        public String phone;
//		"phone": 手机号码
        public String name;//姓名
        /**
         * Codes are strings: compare with "0" or "1", not integers; sex likewise uses "1" and "2".
         */
        public String dev_type;//设备类型  0:ios   1:android

        public String job;
//		"job": 工作

        public String push_id;
//		"push_id": 推送ID
        public long updatetime;
//		"updatetime":  修改时间
        public ArrayList<Like> like;
//		"like":  爱好数组

        public long regtime;//	"regtime":  注册时间

        public String walk_dog;//遛狗频率
        public String foster_address;//遛狗地址
    }

    public class Like implements Serializable {
        public String ptid;// "ptid":辅助信息表
        public String title;// "title":辅助信息标题
    }
}
