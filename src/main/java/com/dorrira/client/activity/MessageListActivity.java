/*
 * Lists system or notice messages with pull-to-refresh paging and marks entries read after they
 * are viewed. The "type" extra picks the endpoint and the title. getMessageList sends pageflag and
 * lastId, and each reply tagged "SYSMESSAGE_LIST" goes to onResponseSuccess, onResponseDataEmpty
 * or onResponseFailed. A lastId of "0" means a first load or refresh, so the list is cleared
 * before new items are added; otherwise the page is appended and lastId and hasNext are taken from
 * the reply. Tapping an item opens MessageDetailsActivity for a result, and the returned
 * readStatus is written into that item's status.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.MessageListAdapter;
import com.dorrira.client.bean.MessageListBean;
import com.dorrira.client.factory.GeneralRequestFactory;
import com.dorrira.client.manager.PetClientManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息列表
 *
 */

public class MessageListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    private TextView txtTitle;
    private FrameLayout btnBack;
    private PullToRefreshListView pullToRefreshListView;

    private MessageListAdapter messageListAdapter;
    /**
     * Backing list handed to the adapter; the item click and onActivityResult both index into it.
     */
    public ArrayList<MessageListBean.Message> messageList = new ArrayList<>();
    private String lastId = "0";  //第一次请求传0
    private int hasNext = 0;  //获取状态，1有下一页，0没有
    private int pageflag = 0; //分页标识，1下一页，0当前页
    private int messageType = 0;  //消息类型：0系统消息，1通知消息
	/**
	 * Index into messageList of the last opened item, kept so onActivityResult can update that
	 * entry.
	 */
	private int currentPosition = 0;
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.btnBack:
			backPage();
            break;
		// Retry from the no-network view; it reuses the current lastId and pageflag.
		case R.id.txtReload:
			showLoading();
			getMessageList();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
    public void onResponseDataEmpty(String requestTag, String msg) {
	    hideLoading();
        pullToRefreshListView.onRefreshComplete();
        super.onResponseDataEmpty(requestTag, msg);
        if (requestTag.equals("SYSMESSAGE_LIST")) {
            // An empty reply while paging keeps the items already loaded; only a first load or
            // refresh empties the list.
            if (lastId.equals("0")) { //首次请求或者刷新
                messageList.clear();
                messageListAdapter.setDataList(messageList);
                messageListAdapter.notifyDataSetChanged();
            }
            if (messageListAdapter.getCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                noNetWorkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjusts the inherited empty-state views after super.onCreate; retry is offered only
        // through the no-network view that onResponseFailed wires.
        txtNoData.setText("空空的什么都没有");
        txtReloadData.setVisibility(View.GONE);
    }

    @Override
    public void onResponseFailed(TXResponseEvent evt) {
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        super.onResponseFailed(evt);
        if (evt.requestTag.equals("SYSMESSAGE_LIST")) {
            // With items already shown, a failure only toasts. With none, the no-network view
            // replaces the empty view and its reload button is hooked to onClick.
            if (messageListAdapter.getCount() > 0) {
                TXToastUtil.getInstatnce().showMessage("加载失败，请检查网络");
            } else {
                    noDataView.setVisibility(View.GONE);
                    txtReload.setOnClickListener(this);
                    noNetWorkView.setVisibility(View.VISIBLE);
            }
        }
    }


	@Override
    public void onResponseSuccess(final String requestTag, Object evt) {
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        final JSONObject jsonObject = (JSONObject)evt;
        if(requestTag.equals("SYSMESSAGE_LIST")){
        	MessageListBean messageListBean = new Gson().fromJson(jsonObject.toString(), MessageListBean.class);
            if(messageListBean.code == 1) {
                // The clear must happen before addAll, while lastId still holds the value the
                // request was sent with; lastId is overwritten a few lines below.
                if(lastId.equals("0")){ //首次请求或者刷新
                    messageList.clear();
                }
                messageList.addAll(messageListBean.data);
                hasNext = messageListBean.hasnext;
                lastId = messageListBean.lastid;
                messageListAdapter.setDataList(messageList);
                messageListAdapter.notifyDataSetChanged();
				// An empty adapter after a successful reply shows the no-data view. A code other
				// than 1 toasts the server message and also shows that view.
				if (messageListAdapter.getCount()==0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
                    noDataView.setVisibility(View.GONE);
					noNetWorkView.setVisibility(View.GONE);
				}
            } else {
				TXToastUtil.getInstatnce().showMessage(messageListBean.msg);
                noDataView.setVisibility(View.VISIBLE);
            }
        }
	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_message_list, null);
	}

	@Override
	public void initData() {
		showLoading();
		getMessageList();
	}

	private void getMessageList() {
		 GeneralRequestFactory getMessageListFactory = new GeneralRequestFactory();
		 getMessageListFactory.setPageflag(pageflag);
         getMessageListFactory.setLastId(lastId);
	     String strUrl = "";
		 // Type 0 uses the system URL and type 1 the user URL; any other value leaves strUrl
		 // empty. Both kinds use the same tag, so one response branch handles either.
		 switch (messageType) {
             case 0:
                 strUrl = getMessageListFactory.getUrlWithQueryString(Constants.URL_SYSMESSAGE_LIST);
                 break;
             case 1:
                 strUrl = getMessageListFactory.getUrlWithQueryString(Constants.URL_USERMESSAGE_LIST);
                 break;
             default:
                 break;
         }
	     PetClientManager.getInstance().makeGetRequest(strUrl, getMessageListFactory.create(), "SYSMESSAGE_LIST");
	}

	@Override
	public void updateView() {
		
	}

	@Override
	public void initView() {
		messageType =  getIntent().getIntExtra("type",0);
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);


        // BOTH enables pull-down refresh and pull-up load-more, which the two OnRefreshListener2
        // callbacks below handle.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        switch (messageType){
            case 0:
                txtTitle.setText("系统消息");
                break;
            default:
                txtTitle.setText("通知消息");
                break;
        }
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		((ImageView)findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        messageListAdapter = new MessageListAdapter(this);
        pullToRefreshListView.setAdapter(messageListAdapter);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one greater than the matching messageList index, so 1 is
				// subtracted here and in the msid lookup. Request code 1001 links the result back
				// in onActivityResult.
				currentPosition = position-1;
                Intent  intent = new Intent(MessageListActivity.this,MessageDetailsActivity.class);
                intent.putExtra("msid",messageList.get(position-1).msid);
                startActivityForResult(intent,1001);
            }
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 1001 is applied. The detail screen always sets RESULT_OK,
		// with readStatus 1 when its load succeeded and 0 otherwise.
		if (resultCode==RESULT_OK&&requestCode==1001) {
			messageList.get(currentPosition).status = data.getIntExtra("readStatus", 0);
            messageListAdapter.setDataList(messageList);
            messageListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting lastId to "0" makes the next reply replace the list instead of being appended
        // to it.
        lastId = "0";
        pageflag = 0;
        getMessageList();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	    // hasNext comes from the last successful reply. With no next page, the toast and
	    // onRefreshComplete are posted 200 ms later through a Handler on the current thread's
	    // looper, so they run after this callback returns.
	    if (hasNext == 1) {
            pageflag = 1;
            getMessageList();
        } else {
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    TXToastUtil.getInstatnce().showMessage(R.string.no_more);
                    pullToRefreshListView.onRefreshComplete();//刷新完成
                }
            }.sendEmptyMessageDelayed(0, 200);
        }
	}
}
