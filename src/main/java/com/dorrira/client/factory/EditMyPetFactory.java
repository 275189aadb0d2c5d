/*
 * Builds the parameters for editing a pet record. The pet id and owner id go under "upid" and
 * "uid", the text fields under keys prefixed "up_", and the head image as a file.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class EditMyPetFactory extends BaseFactory {

    public void setPetId(String upid) {
        mRequestParams.put("upid", upid);
    }

    public void setUserId(String uid) {
        mRequestParams.put("uid", uid);
    }

    public void setPetName(String up_name) {
        mRequestParams.put("up_name", up_name);
    }

    public void setPetBreed(String up_breed) {
        mRequestParams.put("up_breed", up_breed);
    }

    public void setPetSex(String up_sex) {
        mRequestParams.put("up_sex", up_sex);
    }

    public void setPetAge(String up_age) {
        mRequestParams.put("up_age", up_age);
    }

    /**
     * If put reports the file as not found, the exception is only printed, so the caller is not
     * told and goes on building the request.
     */
    public void setPetHeadFile(File up_head) {
        try {
            mRequestParams.put("up_head", up_head);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setPetColor(String up_color) {
        mRequestParams.put("up_color", up_color);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}
