/*
 * Builds the parameters for a pet record: the pet id and text fields as strings and the head image
 * as a file. It uses the same keys as the pet-edit builder but has no owner id.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class PetInfoFactory extends BaseFactory {

    public void setPetId(String upid) {
        mRequestParams.put("upid", upid);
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
     * told and may send the request anyway.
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
