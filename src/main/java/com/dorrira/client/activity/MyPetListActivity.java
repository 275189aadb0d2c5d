/*
 * Shows the user's pets and either opens one for editing or, when started with a "choosePet"
 * extra, returns the tapped pet to the caller. initView must run before initData, because the
 * adapter is attached to the list view found in initView; initData then shows the loader and
 * requests "MY_PET_LIST". A successful reply replaces the whole adapter list, an empty reply
 * clears it and shows the hint to add a pet, and a failure shows the no-network view only when
 * nothing is listed. Adding or editing a pet, or a "refresh_my_pet" event, starts the same full
 * reload.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.dorrira.client.adapter.MyPetListAdapter;
import com.dorrira.client.bean.PetBean;
import com.dorrira.client.bean.PetListBean;
import com.dorrira.client.factory.GetMyPetListFactory;
import com.dorrira.client.manager.PetClientManager;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 我的宠物列表
 *
 */

public class MyPetListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	private TextView txtTitle;
	private FrameLayout btnBack;
    private FrameLayout btnAddPet;

	private PullToRefreshListView pullToRefreshListView;
	private MyPetListAdapter myPetListAdapter;
    private String lastId = "0";  //第一次请求传0
    private int hasNext = 0;  //获取状态，1有下一页，0没有
    private int pageflag = 0; //分页标识，1下一页，0当前页

    /**
     * Request codes for startActivityForResult: ADD_MY_PET for the add button and MY_PET_DETAIL
     * for editing a tapped pet. Both lead to a reload on RESULT_OK.
     */
    private static final int ADD_MY_PET = 1001;
    private static final int MY_PET_DETAIL = 1002;
    private AnimationDrawable animationDrawable;

    @Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.btnBack:
			backPage();
            break;
            case R.id.txtReload:
                showLoading();
                getMyPetList();
            break;
            // btnNext is the "添加" button in the title bar. It opens EditPetActivity without a
            // "petBean" extra, unlike the edit path in onItemClick.
            case R.id.btnNext:
                Intent  intent = new Intent(this,EditPetActivity.class);
                startActivityForResult(intent, ADD_MY_PET);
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
        super.onResponseDataEmpty(requestTag, msg);
        pullToRefreshListView.onRefreshComplete();
        if (requestTag.equals("MY_PET_LIST")) {
            // An empty reply swaps in a new empty list, so stale pets disappear and the no-data
            // hint shows.
            myPetListAdapter.setPetList(new ArrayList<PetBean>());
            myPetListAdapter.notifyDataSetChanged();
            noDataView.setVisibility(View.VISIBLE);
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseFailed(TXResponseEvent evt) {
        hideLoading();
        super.onResponseFailed(evt);
        pullToRefreshListView.onRefreshComplete();
        if (evt.requestTag.equals("MY_PET_LIST")) {
            // When pets are already shown, the list is kept and only a toast appears. Otherwise
            // the empty view is swapped for the no-network view, with its reload wired to onClick.
            if (myPetListAdapter.getCount() > 0) {
                TXToastUtil.getInstatnce().showMessage("加载失败，请检查网络");
            }else {
                noDataView.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.VISIBLE);
                txtReload.setOnClickListener(this);
            }
        }
    }


	@Override
    public void onResponseSuccess(final String requestTag, Object evt) {
        // Both state views are hidden before parsing, so a reply with a code other than 1 leaves
        // neither shown and only toasts.
        noDataView.setVisibility(View.GONE);
        noNetWorkView.setVisibility(View.GONE);
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        final JSONObject jsonObject = (JSONObject)evt;
        if(requestTag.equals("MY_PET_LIST")){
        	PetListBean petListBean = new Gson().fromJson(jsonObject.toString(), PetListBean.class);
            if(petListBean.code == 1) {
                // The reply's data replaces the adapter list outright and is not appended.
                myPetListAdapter.setPetList(petListBean.data);
                myPetListAdapter.notifyDataSetChanged();
                if(myPetListAdapter.getCount() == 0){ //无数据时显示空布局
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                }
            }else{
				TXToastUtil.getInstatnce().showMessage(petListBean.msg);
            }
        }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtNoData.setText("请点击右上角添加您的宠物哦！");
        txtReloadData.setVisibility(View.GONE);
        // The reload button is wired here and again in onResponseFailed; the no-data text asks the
        // user to add a pet.
        txtReload.setOnClickListener(this);
    }

    @Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_mypet_list, null);
	}

	@Override
	public void initData() {
        myPetListAdapter = new MyPetListAdapter(this);
        pullToRefreshListView.setAdapter(myPetListAdapter);
        showLoading();
        getMyPetList();
	}


	private void getMyPetList() {
        GetMyPetListFactory getMyPetListFactory = new GetMyPetListFactory();
        String strUrl = getMyPetListFactory.getUrlWithQueryString(Constants.URL_GET_MY_PET_LIST);
        PetClientManager.getInstance().makeGetRequest(strUrl, getMyPetListFactory.create(), "MY_PET_LIST");
	}

	@Override
	public void initView() {
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
        btnAddPet = (FrameLayout) findViewById(R.id.btnNext);
		txtTitle = (TextView) findViewById(R.id.txtTitle);

        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        ((ImageView)findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        ((TextView)findViewById(R.id.txtNext)).setText("添加");
        ((TextView)findViewById(R.id.txtNext)).setTextColor(getResources().getColor(R.color.white));
        btnBack.setVisibility(View.VISIBLE);
        txtTitle.setTextColor(getResources().getColor(R.color.white));
        btnBack.setOnClickListener(this);
        btnAddPet.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        btnAddPet.setVisibility(View.VISIBLE);
        txtTitle.setText("我的宠物");
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);


        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setLoadingDrawable(null);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Add and edit results both reload the list without the loading indicator; any other
        // result code changes nothing.
        switch (requestCode) {
            case ADD_MY_PET:
                if (resultCode == RESULT_OK) {//刷新
                    getMyPetList();
                }
                break;
            case MY_PET_DETAIL:
                if (resultCode == RESULT_OK) {//刷新编辑宠物
                    getMyPetList();
                }
                break;
        }
    }

	@Override
	public void updateView() {
		
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are one greater than adapter indices, so 1 is subtracted. PetBean travels in
        // the intent, so it must be Serializable or Parcelable for putExtra to accept it.
        PetBean petBean = (PetBean)myPetListAdapter.getItem(position-1);
        Intent  intent = new Intent();
        // Picker mode depends only on the presence of "choosePet": the tapped pet goes back to the
        // caller and this screen closes instead of opening the editor.
        if (getIntent().hasExtra("choosePet")) {
            intent.putExtra("petBean",petBean);
            setResult(RESULT_OK,intent);
            finish();
            return;
        }
        intent.setClass(this,EditPetActivity.class);
        intent.putExtra("petBean",petBean);
        startActivityForResult(intent, MY_PET_DETAIL);
    }

    @Override
    public void onEventMainThread(Object evt) {
        super.onEventMainThread(evt);
        if (evt instanceof String) {
			// Another screen can ask for a reload by posting the string "refresh_my_pet"; unlike
			// onActivityResult, this path shows the loader.
			if (evt.equals("refresh_my_pet")) {
				showLoading();
				getMyPetList();
			}
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads the full list through getMyPetList, the same request as the first
        // load.
        lastId = "0";
        pageflag = 0;
        getMyPetList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // hasNext is never assigned after its declaration in this class, so it stays 0. Pull-up
        // therefore posts the "no more" toast and ends the refresh 200 ms later through a Handler
        // on the current thread's looper.
        if (hasNext == 1) {
            pageflag = 1;
            getMyPetList();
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
