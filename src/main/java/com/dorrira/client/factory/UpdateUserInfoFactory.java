/*
 * Builds a user profile update: nickname, phone, sex, birthday, like, job, walk_dog and
 * foster_address as strings, and the head image as a file. Only fields whose setters are called
 * are sent.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class UpdateUserInfoFactory extends BaseFactory {

    public void setUserNickName(String nickname) {
        mRequestParams.put("nickname", nickname);
    }

    public void setPhone(String phone) {
        mRequestParams.put("phone", phone);
    }

    public void setUserSex(String sex) {
        mRequestParams.put("sex", sex);
    }

    public void setUserBirthday(String birthday) {
        mRequestParams.put("birthday", birthday);
    }

    /**
     * If put reports the file as not found, the exception is caught and printed, so the update
     * goes ahead without the caller learning of it.
     */
    public void setUserHead(File head) {
        try {
            mRequestParams.put("head", head);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setUserLike(String like) {
        mRequestParams.put("like", like);
    }

    public void setUserJob(String job) {
        mRequestParams.put("job", job);
    }

    public void setUserWalkDog(String walk_dog) {
        mRequestParams.put("walk_dog", walk_dog);
    }

    /**
     * The address is sent under "foster_address".
     */
    public void setUserPetAdddress(String foster_address) {
        mRequestParams.put("foster_address", foster_address);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}
