package com.dorrira.client.bean;

import java.io.Serializable;

/**
 * Top-level, not a BaseBean; pics is a single string, not a list.
 */
public class SosPetPics implements Serializable {
    public String pcid;//"pcid":          发布SID
    public String gcid;
    //    "gcid":          合格图集
    public String pics;
//    "pics":          宠物图集
}
