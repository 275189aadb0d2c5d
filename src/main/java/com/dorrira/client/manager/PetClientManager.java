/*
 * Process-wide helper, created on the first getInstance call, that prepares the app's storage
 * directories and sends HTTP requests through the TX utility singletons. init stores the context
 * and creates the directories. Each request method logs its input, applies client headers from the
 * application instance and sends the request under a requestTag that identifies the response. GET
 * and POST form requests are signed with APP_SECRET, while requestRemoteData posts a raw JSON body
 * without signing.
 */
package com.dorrira.client.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXFileUtils;
import com.tincent.android.util.TXHttpUtil;
import com.tincent.android.util.TXSignUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.PetClientApplication;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class PetClientManager {
    private static PetClientManager instance;
    public static Activity currentActivity;
    private Context context;

    public static PetClientManager getInstance() {
        if (instance == null) {
            instance = new PetClientManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        createAppDir(context);
    }

    public void createAppDir(Context context) {
        // Directories are created only when external storage is mounted and writable. Otherwise a
        // long toast is shown and nothing is created.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {
            TXFileUtils.createDir(Constants.APP_DIR);
            TXFileUtils.createDir(Constants.IMAGE_DIR);
            TXFileUtils.createDir(Constants.MUSIC_DIR);
            TXFileUtils.createDir(Constants.VIDEO_DIR);
            TXFileUtils.createDir(Constants.CACHE_DIR);
            TXFileUtils.createDir(Constants.APK_DIR);
            TXFileUtils.createDir(Constants.DB_DIR);
        } else {
            Toast.makeText(context, "SD卡不可写", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only wraps the image directory path. It does not create or check the directory.
     */
    public static File getImgShot() {
        return new File(Constants.IMAGE_DIR);
    }

    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * HTTP Request
     */
    public void makePostRequest(String url, RequestParams params, String requestTag) {
        TXDebug.o("url------------------>", url);
        TXDebug.o("params------------------>", params.toString());
        // The signature is computed from the url, method and params before the post is sent.
        TXSignUtil.getInstance().makeSign(url, "POST", params, APP_SECRET, true);
        TXHttpUtil.getInstance().setHttpClientHeadInfo(PetClientApplication.getInstance());
        TXHttpUtil.getInstance().post(url, params, requestTag);
    }

    public void makeGetRequest(String url, RequestParams params, String requestTag) {
        TXDebug.o("url------------------>", url);
        TXDebug.o("params------------------>", params.toString());
        TXHttpUtil.getInstance().setHttpClientHeadInfo(PetClientApplication.getInstance());
        // Here headers are set before signing, the reverse of the POST order. Both steps finish
        // before get is called.
        TXSignUtil.getInstance().makeSign(url, "GET",params, APP_SECRET, true);
        TXHttpUtil.getInstance().get(url, params, requestTag);
    }

    public void requestRemoteData(final Context context, final String url, final String paramJson, final String requestTag) {
        TXDebug.o("url---->", url);
        TXDebug.o("paramJson---->", paramJson);
        HttpEntity entity = null;
        try {
            // If encoding fails, the stack trace is printed and the post still runs with a null
            // entity.
            byte[] byteArray = paramJson.getBytes("UTF-8");
            entity = new ByteArrayEntity(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TXHttpUtil.getInstance().setHttpClientHeadInfo(PetClientApplication.getInstance());
        // Sent with content type application/json and no signature, unlike the form requests
        // above.
        TXHttpUtil.getInstance().post(context, url, entity, "application/json", requestTag);

    }

}
