/*
 * Builds the parameters for posting an SOS notice: pet type, title, contact, phone, region,
 * address, time, remark, a numeric type and a list of images. Each setter writes exactly one key,
 * so only the fields that are set are sent.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class SosReleaseFactory extends BaseFactory {

    public void setPetType(String petType) {
        mRequestParams.put("pettype", petType);
    }

    /**
     * The title is stored under the key "tiltle".
     */
    public void setTitle(String title) {
        mRequestParams.put("tiltle", title);
    }

    public void setContact(String contact) {
        mRequestParams.put("contact", contact);
    }

    public void setPhone(String phone) {
        mRequestParams.put("phone", phone);
    }

    public void setProvince(String province) {
        mRequestParams.put("province", province);
    }

    public void setCity(String city) {
        mRequestParams.put("city", city);
    }

    public void setArea(String area) {
        mRequestParams.put("area", area);
    }

    /**
     * All images go as one list value under "pic". Each entry is a byte array, not a File.
     */
    public void setFile(ArrayList<byte[]> file) {
        mRequestParams.put("pic", file);
    }

    public void setRemark(String remark) {
        mRequestParams.put("remark", remark);
    }

    /**
     * The type is sent as an int.
     */
    public void setType(int type) {
        mRequestParams.put("type", type);
    }

    public void setAddress(String address) {
        mRequestParams.put("address", address);
    }

    public void setTime(String time) {
        mRequestParams.put("time", time);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}
