package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the fields of SameRecommend and SosPetDetail together, plus type, province and city; pics
 * elements are inner-class instances tied to an outer SosPetDetailBean.
 */
public class SosTypeBean implements Serializable {
    public String sid;
    //    "sid": 宠物详情ID
    public long createtime;
    //    "createtime": 发布时间
    public String pic;
    //    "pic": 图片
    public String tiltle;
    //    "tiltle": 标题
    public long ordertime;
    //    "ordertime": 失联时间
    public String area;
    //    "area": 行政区域
    public String region;
    //    "region": 行政区域
    public String contact;
    //    "contact": 宠主联系人
    public String phone;
    //    "phone": 宠主联系电话
    public String address;
    //    "address": 地址
    public String pettype;
    //    "pettype": 宠物类型
    public String remark;
    //    "remark": 宠物特征
    public ArrayList<SosPetDetailBean.PetPic> pics;
    //    "pics": 宠物图片
    public int type;

    public String province;
    public String city;
}
