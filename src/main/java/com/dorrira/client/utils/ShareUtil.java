/*
 * Sends a subject, title, link and thumbnail to one social platform per method through the Umeng
 * share SDK. Sina, WeChat, WeChat Moments, QQ and QZone each have a String-thumbnail form and a
 * Bitmap-thumbnail form. Every method first stores a UMImage in the static image field. It then
 * builds a ShareAction on the static activity, which the constructor must have set, and attaches
 * umShareListener so the outcome shows as a toast. Because these fields are static, all instances
 * share the activity of whichever instance was constructed last.
 */
package com.dorrira.client.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXProgressDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.dorrira.client.R;

public class ShareUtil {
    /**
     * Static although the constructor sets it, so each new instance replaces the value that every
     * other instance sees.
     */
    public static Context context;
    public static Activity activity;
    /**
     * Holds the image for the latest share call; each share method overwrites it before building
     * its ShareAction.
     */
    private static UMImage image;

    /**
     * Written by setId and setType respectively, and, like the other static fields, shared by
     * every instance.
     */
    private static String id;
    private static String type;

    public ShareUtil(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // Installs a progress dialog for this activity into the SDK's global Config, so it applies
        // to shares from any instance until another constructor call replaces it.
        Config.dialog = TXProgressDialog.createDialog(activity);
    }

    public void shareSina(String subject, String title, String webUrl, String thump) {
        // A null or empty string falls back to the app's launcher icon; any other string is passed
        // to UMImage as given.
        if (thump != null && !TextUtils.isEmpty(thump)) {
            image = new UMImage(activity, thump);
        } else {
            image = new UMImage(activity, R.drawable.ic_launcher);
        }

        // Sina gets one space-joined text instead of separate fields. For example, title "Sale",
        // subject "Shoes" and webUrl "u" give "Sale Shoes u", and a null part appears as "null".
        new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                .withText(title + " " + subject + " " + webUrl).withMedia(image)
                .share();
    }


    public void shareSina(String subject, String title, String webUrl, Bitmap thump) {
        // Only null triggers the launcher-icon fallback; any other Bitmap is used directly.
        if (thump != null) {
            image = new UMImage(activity, thump);
        } else {
            image = new UMImage(activity, R.drawable.ic_launcher);
        }
        new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                .withText(title + " " + subject + " " + webUrl).withMedia(image)
                .share();
    }

    public void shareWX(String subject, String title, String webUrl, String thump) {
        if (thump != null && !TextUtils.isEmpty(thump)) {
            image = new UMImage(activity, thump);
        } else {
            image = new UMImage(activity, R.drawable.ic_launcher);
        }

        // WeChat receives the fields separately: subject as text, title as title and webUrl as the
        // link target.
        ShareContent shareContent = new ShareContent();
        shareContent.mText = subject;
        shareContent.mTitle = title;
        shareContent.mTargetUrl = webUrl;
        shareContent.mMedia = image;
        // share() returns nothing, so the caller learns the outcome only through the
        // umShareListener callbacks.
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener).setShareContent(shareContent)
                .share();
    }

    public void shareWX(String subject, String title, String webUrl, Bitmap thump) {
        if (thump != null) {
            image = new UMImage(activity, thump);
        } else {
            image = new UMImage(activity, R.drawable.ic_launcher);
        }
        ShareContent shareContent = new ShareContent();
        shareContent.mText = subject;
        shareContent.mTitle = title;
        shareContent.mTargetUrl = webUrl;
        shareContent.mMedia = image;
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener).setShareContent(shareContent)
                .share();
    }

    public void shareWXFriend(String subject, String title, String webUrl, String thump) {
        if (thump != null && !TextUtils.isEmpty(thump)) {
            image = new UMImage(activity, thump);
        } else {
            image = new UMImage(activity, R.drawable.ic_launcher);
        }
        ShareContent shareContent = new ShareContent();
        shareContent.mText = subject;
        // Moments places the subject after the title, separated by CRLF. For example, title "Sale"
        // and subject "Shoes" give "Sale\r\nShoes", while mText still holds the subject alone.
        shareContent.mTitle = title + "\r\n" + subject;
        shareContent.mTargetUrl = webUrl;
        shareContent.mMedia = image;
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener).setShareContent(shareContent)
                .share();
    }


    public void shareWXFriend(String subject, String title, String webUrl, Bitmap thump) {
        if (thump != null) {
            image = new UMImage(activity, thump);
        } else {
            image = new UMImage(activity, R.drawable.ic_launcher);
        }
        ShareContent shareContent = new ShareContent();
        shareContent.mText = subject;
        shareContent.mTitle = title + "\r\n" + subject;
        shareContent.mTargetUrl = webUrl;
        shareContent.mMedia = image;
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener).setShareContent(shareContent)
                .share();
    }


    public void shareQQ(String subject, String title, String webUrl, String thump) {
        if (thump != null && !TextUtils.isEmpty(thump)) {
            image = new UMImage(activity, thump);
        } else {
            image = new UMImage(activity, R.drawable.ic_launcher);
        }
        ShareContent shareContent = new ShareContent();
        shareContent.mText = subject;
        shareContent.mTitle = title;
        shareContent.mTargetUrl = webUrl;
        shareContent.mMedia = image;
        // Uses the same field mapping as shareWX; only the target platform differs.
        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener).setShareContent(shareContent)
                .share();
    }

    public void shareQQ(String subject, String title, String webUrl, Bitmap thump) {
        if (thump != null) {
            image = new UMImage(activity, thump);
        } else {
            image = new UMImage(activity, R.drawable.ic_launcher);
        }
        ShareContent shareContent = new ShareContent();
        shareContent.mText = subject;
        shareContent.mTitle = title;
        shareContent.mTargetUrl = webUrl;
        shareContent.mMedia = image;
        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener).setShareContent(shareContent)
                .share();
    }

    public void shareQQZone(String subject, String title, String webUrl, String thump) {
        if (thump != null && !TextUtils.isEmpty(thump)) {
            image = new UMImage(activity, thump);
        } else {
            image = new UMImage(activity, R.drawable.ic_launcher);
        }
        ShareContent shareContent = new ShareContent();
        shareContent.mText = subject;
        shareContent.mTitle = title;
        shareContent.mTargetUrl = webUrl;
        shareContent.mMedia = image;
        // Uses the same field mapping as shareQQ, but targets QZone.
        new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(umShareListener).setShareContent(shareContent)
                .share();
    }

    public void shareQQZone(String subject, String title, String webUrl, Bitmap thump) {
        if (thump != null) {
            image = new UMImage(activity, thump);
        } else {
            image = new UMImage(activity, R.drawable.ic_launcher);
        }
        ShareContent shareContent = new ShareContent();
        shareContent.mText = subject;
        shareContent.mTitle = title;
        shareContent.mTargetUrl = webUrl;
        shareContent.mMedia = image;
        new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(umShareListener).setShareContent(shareContent)
                .share();
    }

    /**
     * One listener per instance, created by the field initializer before the constructor body
     * runs, so it exists when any share method attaches it. Each callback only shows a fixed toast
     * for success, failure or cancellation, and ignores the platform and the Throwable.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            TXToastUtil.getInstatnce().showMessage("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            TXToastUtil.getInstatnce().showMessage("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            TXToastUtil.getInstatnce().showMessage("分享取消");
        }
    };

    /**
     * Writes the class-wide id, so the last value set from any instance is the one all instances
     * hold.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
