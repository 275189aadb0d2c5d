/*
 * Hosts a five-tab home screen in which a TabHost and a swipe-disabled pager are kept on the same
 * index. Picking tab 2 shows a dialog, and picking tab 3 without a stored token opens login; in
 * both cases a delayed handler message moves both views back to preIndex. Launch and new intents
 * forward their extras to detail screens. initData sends tagged requests, and onResponseSuccess
 * routes each JSON reply by its tag. String events from EventBus switch tabs, handle a login on
 * another device, play a sound or post a notification.
 */
package com.dorrira.client.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXScrollabeViewPager;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.HomeTabFragmentAdapter;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.UserInfoBean;
import com.dorrira.client.bean.VersionUpdateBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.customer.OtherLoginDialog;
import com.dorrira.client.customer.SosDialog;
import com.dorrira.client.factory.GeneralRequestFactory;
import com.dorrira.client.factory.UploadPushIdFactory;
import com.dorrira.client.factory.VersionUpdateFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.receiver.EmConnectReceiver;
import com.dorrira.client.utils.ActivityUtil;
import com.dorrira.client.utils.AndroidUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONObject;

public class HomeTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    private TabHost tabHost;
    private TXScrollabeViewPager viewPager;
    private HomeTabFragmentAdapter pageAdapter;
    /**
     * Index of the last tab the user actually landed on. handleMessage restores both views to it
     * after the dialog tab or a blocked cart tab was picked. Starts at 0, the home tab.
     */
    private int preIndex = 0;
    /**
     * Built at the end of initView and shown whenever index 2 is selected.
     */
    private SosDialog sosDialog;
    /**
     * Kept after the version response because the update dialogs' button listeners read describe
     * and download_url later, when clicked.
     */
    private VersionUpdateBean versionUpdateBean;
    /**
     * Kept so the EMClient login callback can copy its data fields into shared storage after the
     * login finishes.
     */
    private UserInfoBean userBean;

    @Override
    public void onClick(View v) {

    }

    /**
     * Codes 0 and 1 do the same thing: both snap the tab and the page back to preIndex.
     * onTabChanged and onPageSelected post them with a 100 ms delay, so a dialog or login screen
     * has started before the selection is undone. Returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Setting the tab fires onTabChanged again with preIndex, which takes the plain
                // branch there and moves the pager as well.
                tabHost.setCurrentTab(preIndex);
                viewPager.setCurrentItem(preIndex);
                break;
            case 1:
                tabHost.setCurrentTab(preIndex);
                viewPager.setCurrentItem(preIndex);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("msid"))) {
            Intent intent = new Intent();
            intent.setClass(HomeTabActivity.this, MessageDetailsActivity.class);
            intent.putExtra("msid", getIntent().getStringExtra("msid"));
            startActivity(intent);
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("action")) && getIntent().getStringExtra("action").equals("advance")) {
            Intent intent = new Intent();
            intent.setClass(HomeTabActivity.this, ReservationDetailActivity.class);
            intent.putExtra("sid", getIntent().getStringExtra("id"));
            startActivity(intent);
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("action")) && getIntent().getStringExtra("action").equals("order")) {
            Intent intent = new Intent();
            intent.setClass(HomeTabActivity.this, OrderDetailsActivity.class);
            intent.putExtra("order_id", getIntent().getStringExtra("id"));
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getStringExtra("action") != null) {
            if (intent.getStringExtra("action").equals("system")) {
                intent.setClass(HomeTabActivity.this, MessageDetailsActivity.class);
                intent.putExtra("msid", intent.getStringExtra("msid"));
                startActivity(intent);
            } else if (intent.getStringExtra("action").equals("advance")) {
                intent.setClass(HomeTabActivity.this, ReservationDetailActivity.class);
                intent.putExtra("sid", intent.getStringExtra("id"));
                startActivity(intent);
            } else if (intent.getStringExtra("action").equals("order")) {
                intent.setClass(HomeTabActivity.this, OrderDetailsActivity.class);
                intent.putExtra("order_id", intent.getStringExtra("id"));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference set in initView so it does not keep holding this destroyed
        // instance.
        ActivityUtil.homeTabActivity = null;
        TXDebug.o("dbg", "home activity destroy");
    }

    /**
     * Despite its name, this requests the pet-type list. The reply arrives in onResponseSuccess
     * under the tag GET_PET_TYPE.
     */
    public void getBanner() {
        GeneralRequestFactory requesetFactory = new GeneralRequestFactory();

        String url = requesetFactory.getUrlWithQueryString(Constants.URL_GET_PET_TYPE);
        PetClientManager.getInstance().makeGetRequest(url, requesetFactory.create(), "GET_PET_TYPE");
    }

    @Override
    public void onResponseSuccess(String url, Object responseObj) {
        hideLoading();
        JSONObject jsonObject = (JSONObject) responseObj;
        if (url.equals("GET_PET_TYPE")) {
            // Stores the whole reply as a raw JSON string under PET_TYPE, replacing any earlier
            // copy.
            TXShareFileUtil.getInstance().putString(Constants.PET_TYPE, jsonObject.toString());
        } else if (url.equals("UPLOAD_PUSH_ID")) {
            // Only a code of 1 is logged; any other upload result is dropped silently.
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (baseBean.code == 1) {
                TXDebug.o("pushid", TXShareFileUtil.getInstance().getString("cid", ""));
                TXDebug.o(new Exception(), "上传pushid成功");
            }
        } else if (url.equals("VERSION_UPDATE_HOME")) {
            versionUpdateBean = new Gson().fromJson(jsonObject.toString(), VersionUpdateBean.class);
            if (versionUpdateBean.code == 1) {
                // Version name such as "1.2.3" is joined into the number 123
                String[] strings = versionUpdateBean.data.no.split("\\.");
                String versionCode = "";
                for (int i = 0; i < strings.length; i++) {
                    versionCode = versionCode + strings[i];
                }
                // Example: "1.2.3" splits into "1", "2" and "3", joins to "123" and parses to 123,
                // which is compared with the installed version code. A part that is not made of
                // digits makes parseInt throw NumberFormatException.
                int version = Integer.parseInt(versionCode);
                AndroidUtil.getVersionCode(HomeTabActivity.this);
                // is_force "1" shows the blocking dialog only for a higher number. Otherwise the
                // optional dialog shows only for a higher number.
                if (versionUpdateBean.data.is_force.equals("1") && version > AndroidUtil.getVersionCode(HomeTabActivity.this)) {
                    showMustUpdateDialog();
                } else if (version > AndroidUtil.getVersionCode(HomeTabActivity.this)) {
                    showVersionDialog();
                }
            } else {
                // Any code other than 1 shows the server's msg text as a toast.
                TXToastUtil.getInstatnce().showMessage(versionUpdateBean.msg);
            }
        } else if (url.equals("LOGIN_KICK")) {
            // With code 1, the shared connection listener is attached only if EMClient has a
            // previous login, and then the chat login runs. Any other code toasts the server
            // message.
            userBean = new Gson().fromJson(jsonObject.toString(), UserInfoBean.class);
            if (userBean.code == 1) {
                if (EMClient.getInstance().isLoggedInBefore()) {
                    EMClient.getInstance().addConnectionListener(EmConnectReceiver.getinstance());
                }
                loginEMChat();
            } else {
                TXToastUtil.getInstatnce().showMessage(userBean.msg);
            }
        }
    }

    /**
     * Logs into EMClient with the stored phone and EASE_PWD, each an empty string if absent. On
     * success it copies the userBean fields into shared storage and posts "login_emchat_success".
     * The phone used for this login is the one stored before the copy.
     */
    private void loginEMChat() {
        EMClient.getInstance().login(TXShareFileUtil.getInstance().getString(Constants.USER_PHONE, ""), TXShareFileUtil.getInstance().getString(Constants.EASE_PWD, ""), new EMCallBack() {
            @Override
            public void onSuccess() {
                // Reads the userBean field at callback time, so a newer LOGIN_KICK reply that
                // replaced it in the meantime is the one whose values are stored.
                TXShareFileUtil.getInstance().putString(Constants.USER_TOKEN, userBean.data.token);
                TXShareFileUtil.getInstance().putString(Constants.USER_PIC, userBean.data.head);
                TXShareFileUtil.getInstance().putString(Constants.USER_BIRTHDAY, userBean.data.birthday);
                TXShareFileUtil.getInstance().putString(Constants.USER_SEX, userBean.data.sex);
                TXShareFileUtil.getInstance().putString(Constants.USER_NIKE_NAME, userBean.data.nickname);
                TXShareFileUtil.getInstance().putString(Constants.USER_PHONE, userBean.data.phone);
                EventBus.getDefault().post("login_emchat_success");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                // The failure toast is posted to the UI thread with runOnUiThread rather than
                // shown directly from the callback.
                HomeTabActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TXToastUtil.getInstatnce().showMessage("登录环信失败");
                    }
                });
            }
        });
    }

    /**
     * Blocking update prompt. It cannot be cancelled, the search key is swallowed, and its cancel
     * callback does nothing, so the only way forward is the OK button.
     */
    private void showMustUpdateDialog() {
        final AlertDialog mustUpdateDialog = new AlertDialog(HomeTabActivity.this, R.style.alert_dialog);
        mustUpdateDialog.setMode(AlertDialog.MODE_ONE_BUTTON);
        mustUpdateDialog.setCancelable(false);
        mustUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key. Other keys, back included, fall through,
                // but setCancelable(false) keeps back from closing the dialog.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        mustUpdateDialog.show();
        mustUpdateDialog.setTextShow();
        mustUpdateDialog.setTitle("版本更新");
        mustUpdateDialog.lineTitle.setVisibility(View.VISIBLE);
        mustUpdateDialog.setMessage(versionUpdateBean.data.describe);
        mustUpdateDialog.setAlertDialogListener("暂不更新", "立即更新", new AlertDialog.DialogInterface() {

            @Override
            public void OnOkClickListener() {
                mustUpdateDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(versionUpdateBean.data.download_url);
                intent.setData(content_url);
                HomeTabActivity.this.startActivity(intent);
                // Finishing after opening the download link means the user cannot go on in the
                // installed version from this screen.
                HomeTabActivity.this.finish();
            }

            @Override
            public void OnCancelClickListener() {
            }
        });
    }


    /**
     * Optional update prompt with two buttons. Cancel only dismisses it. OK opens download_url in
     * a VIEW intent and keeps this activity running, unlike the forced version.
     */
    private void showVersionDialog() {
        final AlertDialog versionDialog = new AlertDialog(HomeTabActivity.this, R.style.alert_dialog);
        versionDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
        versionDialog.show();
        versionDialog.setTextShow();
        versionDialog.setTitle("版本更新");
        versionDialog.lineTitle.setVisibility(View.VISIBLE);
        versionDialog.setMessage(versionUpdateBean.data.describe);
        versionDialog.setAlertDialogListener("暂不更新", "立即更新", new AlertDialog.DialogInterface() {

            @Override
            public void OnOkClickListener() {
                versionDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(versionUpdateBean.data.download_url);
                intent.setData(content_url);
                HomeTabActivity.this.startActivity(intent);
            }

            @Override
            public void OnCancelClickListener() {
                versionDialog.dismiss();
            }
        });
    }

    @Override
    public View inflateContentView() {
        // Inflated with no parent.
        return getLayoutInflater().inflate(R.layout.activity_home_tabs, null);
    }

    @Override
    public void initData() {
        versionUpdate();
        getBanner();

        configPush();

    }

    @Override
    public void initView() {
        // Publishes this instance through a static field. onDestroy clears it again.
        ActivityUtil.homeTabActivity = this;
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        viewPager = (TXScrollabeViewPager) findViewById(R.id.pager);
        // Swiping is turned off, so pages change only through setCurrentItem from the tab and
        // handler code.
        viewPager.setScrollble(false);
        pageAdapter = new HomeTabFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(this);
        // With five pages, a limit of 4 keeps every other page's fragment alive while one page is
        // shown.
        viewPager.setOffscreenPageLimit(4);

        // Tabs are added in the order home, business, sos, shoppingcar, mine, giving indices 0 to
        // 4. The switches and event handlers rely on these indices. Each tab's content is the
        // shared tabcontent placeholder; the visible content comes from the pager.
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
        TabHost.TabSpec s1 = tabHost.newTabSpec("home");
        s1.setIndicator(getLayoutInflater().inflate(R.layout.tab_home, null));
        s1.setContent(android.R.id.tabcontent);
        tabHost.addTab(s1);
        TabHost.TabSpec s2 = tabHost.newTabSpec("business");
        s2.setIndicator(getLayoutInflater().inflate(R.layout.tab_business, null));
        s2.setContent(android.R.id.tabcontent);
        tabHost.addTab(s2);
        TabHost.TabSpec s3 = tabHost.newTabSpec("sos");
        s3.setIndicator(getLayoutInflater().inflate(R.layout.tab_sos, null));
        s3.setContent(android.R.id.tabcontent);
        tabHost.addTab(s3);
        TabHost.TabSpec s4 = tabHost.newTabSpec("shoppingcar");
        s4.setIndicator(getLayoutInflater().inflate(R.layout.tab_shopping_car, null));
        s4.setContent(android.R.id.tabcontent);
        tabHost.addTab(s4);
        TabHost.TabSpec s5 = tabHost.newTabSpec("mine");
        s5.setIndicator(getLayoutInflater().inflate(R.layout.tab_mine, null));
        s5.setContent(android.R.id.tabcontent);
        tabHost.addTab(s5);
        tabHost.setCurrentTab(0);
        // Created last, so no selection of index 2 may happen before this line has run.
        sosDialog = new SosDialog(this, R.style.DialogTheme);
    }

    /**
     * Asks for the "android" version record. The reply comes back tagged VERSION_UPDATE_HOME.
     */
    private void versionUpdate() {
        VersionUpdateFactory versionUpdateFactory = new VersionUpdateFactory();
        versionUpdateFactory.setType("android");
        String url = versionUpdateFactory.getUrlWithQueryString(Constants.URL_VERSION_UPDATE);
        PetClientManager.getInstance().makeGetRequest(url, versionUpdateFactory.create(), "VERSION_UPDATE_HOME");
    }

    /**
     * POSTs the push id stored under "cid", or an empty string if none is stored, tagged
     * UPLOAD_PUSH_ID.
     */
    private void configPush() {
        UploadPushIdFactory uploadPushIdFactory = new UploadPushIdFactory();
        uploadPushIdFactory.setPushId(TXShareFileUtil.getInstance().getString("cid", ""));
        String url = uploadPushIdFactory.getUrlWithQueryString(Constants.URL_UPLOAD_PUSH_ID);
        PetClientManager.getInstance().makePostRequest(url, uploadPushIdFactory.create(), "UPLOAD_PUSH_ID");
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof String) {
            String strEvent = (String) obj;
            if (strEvent.equals("reservation")) {
                // All seven business-related events land on index 1, and onTabChanged then moves
                // the pager and records preIndex as 1.
                tabHost.setCurrentTab(1);
            } else if (strEvent.equals("business_list")) {
                tabHost.setCurrentTab(1);
            } else if (strEvent.equals("business_type_1")) {
                tabHost.setCurrentTab(1);
            } else if (strEvent.equals("business_type_2")) {
                tabHost.setCurrentTab(1);
            } else if (strEvent.equals("business_type_3")) {
                tabHost.setCurrentTab(1);
            } else if (strEvent.equals("business_type_4")) {
                tabHost.setCurrentTab(1);
            } else if (strEvent.equals("business_type_5")) {
                tabHost.setCurrentTab(1);

            } else if (strEvent.equals("back_home")) {
                tabHost.setCurrentTab(0);
            } else if (strEvent.equals("USER_LOGIN_ANOTHER_DEVICE")) {
                // Detaches the shared connection listener before logging out of EMClient, then
                // opens OtherLoginDialog as an activity.
                EMClient.getInstance().removeConnectionListener(EmConnectReceiver.getinstance());
                EMClient.getInstance().logout(true);
                startActivity(new Intent(HomeTabActivity.this, OtherLoginDialog.class));

            } else if (strEvent.equals("tab_my")) {
                tabHost.setCurrentTab(4);
            } else if (strEvent.equals("to_shop_cat")) {
                tabHost.setCurrentTab(3);
            } else if (strEvent.equals("USER_LOGIN_ANOTHER_DEVICE")) {
                startActivity(new Intent(HomeTabActivity.this, OtherLoginDialog.class));
            } else if (strEvent.equals("play_ring")) {
                try {
                    ring();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (strEvent.equals("customer_news_ring")) {
                send();
            }
        }
    }

    /**
     * Posts a notification that clears when tapped and reopens HomeTabActivity. Because the
     * notification id is fixed at 1, a new one replaces the previous one instead of stacking. The
     * notification is built even when no token is stored, but it is only posted when one is.
     */
    private void send() {

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setTicker("您有新的咨询消息...").setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher_statusbar);

        // The intent carries no extras, so a tap reaches onCreate or onNewIntent without any
        // action and opens no detail screen.
        Intent holidayIntent = new Intent();

        holidayIntent.setClass(HomeTabActivity.this, HomeTabActivity.class);

        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
        // on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
                holidayIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setContentTitle("掌上宠吧");
        mBuilder.setContentText("您有新的咨询消息...");
        Notification notification = mBuilder.build();

        // Only notify while a user is logged in
        if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
            mNotificationManager.notify(1, notification);
        }
    }

    /**
     * Plays the default notification sound once. The completion listener releases the player after
     * playback ends.
     */
    private MediaPlayer ring() throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        Uri alert = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer player = new MediaPlayer();
        // The data source is set before the volume check, so a source that fails throws even when
        // the sound would be muted.
        player.setDataSource(this, alert);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Play only when the notification stream is not muted
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setLooping(false);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } else {
            player.release();
        }
        // When the notification volume is zero the player is released without playing. The
        // caller discards it and catches every exception.
        return player;
    }

    @Override
    public void onTabChanged(String arg0) {
        switch (tabHost.getCurrentTab()) {
            case 2:
                sosDialog.show();
                mMainHandler.sendEmptyMessageDelayed(1, 100);
                break;
            case 3:
                String userTokenMessage = TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, "");
                if (userTokenMessage.length() == 0) {
                    startActivity(new Intent(HomeTabActivity.this, LoginActivity.class));
                    mMainHandler.sendEmptyMessageDelayed(0, 100);
                } else {
                    preIndex = tabHost.getCurrentTab();
                    viewPager.setCurrentItem(tabHost.getCurrentTab());
                }
                break;
            default:
                preIndex = tabHost.getCurrentTab();
                viewPager.setCurrentItem(tabHost.getCurrentTab());
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 2:
                sosDialog.show();
                mMainHandler.sendEmptyMessageDelayed(1, 100);
                break;
            case 3:
                String userTokenMessage = TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, "");
                if (userTokenMessage.length() == 0) {
                    startActivity(new Intent(HomeTabActivity.this, LoginActivity.class));
                    mMainHandler.sendEmptyMessageDelayed(0, 100);
                } else {
                    preIndex = tabHost.getCurrentTab();
                    tabHost.setCurrentTab(position);
                }
                break;
            default:
                preIndex = tabHost.getCurrentTab();
                tabHost.setCurrentTab(position);
                break;
        }
    }

    /**
     * True once a first Back press has shown the exit hint and armed the next press.
     */
    private boolean mExitConfirm = false;
    /**
     * Event time of the previous Back press, in milliseconds on the same clock as
     * KeyEvent.getEventTime.
     */
    private long mLastTime = 0;

    // Back must be pressed twice within two seconds to leave
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: Back at 10000 ms shows the hint and arms exit. Back at 11500 ms is 1500 ms
        // later, within 2000, so the superclass handles it. If the second press came at 13000 ms
        // instead, the 3000 ms gap would disarm exit and show the hint again. mLastTime is updated
        // on every press, so each gap is measured from the previous press. Returning true consumes
        // a press that only shows the hint.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long time = event.getEventTime();
                if (time - mLastTime > 2000) {
                    mExitConfirm = false;
                }
                mLastTime = time;
                if (!mExitConfirm) {
                    Toast.makeText(this, "再按一下返回键可退出程序", Toast.LENGTH_SHORT).show();
                    mExitConfirm = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
