/*
 * Lets the user pick a pet breed from groups cached as JSON under Constants.PET_TYPE, shown as
 * tabs over a pager with a letter-indexed list of breeds below. initView must run before initData,
 * because initData binds the parsed groups to the pager adapter and the list adapter that initView
 * creates. Tab changes and search text each reparse the cached JSON, pick the group at
 * clickPetTypePos, and send its breeds through refreshPetBreedList, which tags them with a
 * first-letter sortId, sorts and redisplays them. The side bar jumps to a letter, and tapping a
 * breed returns it as "petBreedInfo" with RESULT_OK and closes the screen.
 */
package com.dorrira.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.view.TXScrollabeViewPager;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.PetBreedListAdapter;
import com.dorrira.client.bean.PetGroup;
import com.dorrira.client.bean.PetGroupBean;
import com.dorrira.client.fragment.PetTypesListFragemnt;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.utils.CharacterParser;
import com.dorrira.client.view.SideBar;
import com.dorrira.client.view.TXPagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChoosePetTypeActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
	/**
	 * title栏
	 */
	private FrameLayout btnBack;
	private TextView txtTitle;
	/**
	 * 列表首字母
	 */
	private TextView tvDialog;
	/**
	 * 搜索框
	 */
	private EditText editSearchPetType;
	/**
	 * 顶部分类
	 */
	private TXPagerSlidingTabStrip tabPetTypes;
	private TXScrollabeViewPager pager;
	private PetTypesPageAdapter petTypesPageAdapter;
	/**
	 * 品种
	 */
	private ListView listPetTypes;
	/**
	 * SideBar
	 */
	private SideBar sideBar;
	/**
	 * 数据
	 */
	private PetBreedListAdapter petBreedListAdapter;
	/**
	 * One entry per tab; the index in this list matches the pager position and clickPetTypePos.
	 */
	private ArrayList<PetGroup> petGroups;// 顶部分类
	/**
	 * The list currently shown; after initData or a tab change it is the same list object held by
	 * the selected group, and it is sorted in place.
	 */
	private ArrayList<PetGroupBean.Pet> petTypeList = new ArrayList<PetGroupBean.Pet>();// 品种

	/**
	 * A new list is built on each search and then becomes petTypeList.
	 */
	private ArrayList<PetGroupBean.Pet> searchPetTypeList = new ArrayList<PetGroupBean.Pet>();// 搜索后的品种

	private CharacterParser characterParser;
	private PinyinComparatorUtil pinyinComparator;
	/**
	 * Searches filter only the breeds of the group at this index, so it must be set before
	 * searchPetBreedList runs.
	 */
	private int clickPetTypePos = 0;// 顶部选中的位置
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			backPage();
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
	public void onResponseSuccess(String requestTag, Object evt) {

	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_choose_pet_type,
				null);
	}

	@Override
	public void initData() {
		petGroups = new ArrayList<PetGroup>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorUtil();
		// Group 0 is shown first, so the cached data must hold at least one group. An empty list
		// makes get(0) throw; with nothing cached the screen stays empty.
		PetGroupBean petGroupBean = new Gson().fromJson(TXShareFileUtil
				.getInstance().getString(Constants.PET_TYPE, ""),
				PetGroupBean.class);
		if (petGroupBean == null) return;
		petGroups = petGroupBean.data;
		petTypeList = petGroups.get(0).list;
		// The adapter is attached only after petGroups holds the parsed groups, because its
		// getCount and getPageTitle read petGroups.
		pager.setAdapter(petTypesPageAdapter);// 设置顶部适配器
		tabPetTypes.setViewPager(pager);
		petTypesPageAdapter.notifyDataSetChanged();
		refreshPetBreedList();
	}

	private void refreshPetBreedList() {
		// sortId must be filled before sorting, because the comparator reads sortId.charAt(0) and
		// would fail on a breed with no sortId.
		petTypeList = (ArrayList<PetGroupBean.Pet>) filledData(petTypeList);
		Collections.sort(petTypeList, pinyinComparator);
		petBreedListAdapter.setListData(petTypeList);
		petBreedListAdapter.notifyDataSetChanged();
	}

	@Override
	public void initView() {
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		tvDialog = (TextView) findViewById(R.id.tvDialog);
		editSearchPetType = (EditText) findViewById(R.id.editSearchPetType);
		findViewById(R.id.viewTopBg).setBackgroundColor(
				getResources().getColor(R.color.color_main));
		findViewById(R.id.rlTitleBg).setBackgroundColor(
				getResources().getColor(R.color.color_main));
		((ImageView) findViewById(R.id.imgBack))
				.setImageResource(R.drawable.icon_back);
		((TextView) findViewById(R.id.txtNext)).setText("添加");
		((TextView) findViewById(R.id.txtNext)).setTextColor(getResources()
				.getColor(R.color.white));
		btnBack.setVisibility(View.VISIBLE);
		txtTitle.setTextColor(getResources().getColor(R.color.white));
		btnBack.setOnClickListener(this);
		txtTitle.setText("选择品种");
		tabPetTypes = (TXPagerSlidingTabStrip) findViewById(R.id.tabPetTypes);
		pager = (TXScrollabeViewPager) findViewById(R.id.pager);
		petTypesPageAdapter = new PetTypesPageAdapter(getSupportFragmentManager());
		listPetTypes = (ListView) findViewById(R.id.listPetTypes);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		petBreedListAdapter = new PetBreedListAdapter(this);
		listPetTypes.setAdapter(petBreedListAdapter);
		sideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
		tabPetTypes.setTextColor(getResources().getColor(R.color.color_666666));
		tabPetTypes.setSelectedTextColor(getResources().getColor(
				R.color.color_fd6038));
		tabPetTypes.setDividerColor(getResources().getColor(R.color.white));
		tabPetTypes.setShouldExpand(true);
		tabPetTypes.setApplyOtherView(true);
		tabPetTypes.setUnderlineColor(getResources().getColor(
				R.color.color_fd6038));
		tabPetTypes.setIndicatorColorResource(R.color.color_fd6038);
		tabPetTypes.setTabPaddingLeftRight(AndroidUtil.dip2px(this, 10));
		tabPetTypes.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.small_size));
		tabPetTypes.setUnderlineHeight(AndroidUtil.dip2px(this, 1));
		tabPetTypes.setIndicatorHeight(AndroidUtil.dip2px(this, 2));
		tabPetTypes.setOnPageChangeListener(this);
		listPetTypes.setOnItemClickListener(this);
		editSearchPetType.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 搜索; empty text matches every breed, which restores the full list.
				searchPetBreedList(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<PetGroupBean.Pet> filledData(List<PetGroupBean.Pet> date) {
		// Each trimmed name is converted by characterParser.getSelling, and its first character,
		// uppercased, becomes sortId when it is A–Z, otherwise "#". The given list is changed and
		// returned as is, so the ArrayList cast in refreshPetBreedList holds.
		for (int i = 0; i < date.size(); i++) {
			String pinyin = characterParser.getSelling(date.get(i).name.trim());
			String sortString = pinyin.toLowerCase().substring(0, 1)
					.toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				date.get(i).sortId = sortString.toUpperCase();
			} else {
				date.get(i).sortId = "#";
			}
		}
		return date;

	}
	/**
	 * 根据输入框中的值来过滤数据并且更新ListView
	 * 
	 * @param keyword
	 */
	private void searchPetBreedList(String keyword) {
		// Filtering starts from a fresh parse of the cache rather than from petTypeList, so each
		// keystroke searches the whole selected group and not the previous result.
		PetGroupBean petGroupBean = new Gson().fromJson(TXShareFileUtil
				.getInstance().getString(Constants.PET_TYPE, ""),
				PetGroupBean.class);
		if (petGroupBean == null) return;
		searchPetTypeList = new ArrayList<PetGroupBean.Pet>();
		for (int i = 0; i < petGroupBean.data.get(clickPetTypePos).list.size(); i++) {
			// contains is a case-sensitive substring test; a keyword that appears anywhere in the
			// name keeps that breed.
			if (petGroupBean.data.get(clickPetTypePos).list.get(i).name
					.contains(keyword)) {
				searchPetTypeList.add(petGroupBean.data.get(clickPetTypePos).list
						.get(i));
			}
		}
		// The filtered list becomes the shown list, so side bar jumps and item clicks then index
		// into the filtered results.
		petTypeList = searchPetTypeList;
		refreshPetBreedList();

	}
	@Override
	public void updateView() {

	}

	/**
	 * Page count and titles come from petGroups. Each page is a new PetTypesListFragemnt with no
	 * arguments; the breeds themselves appear in this activity's ListView, not in the pages.
	 */
	public class PetTypesPageAdapter extends FragmentPagerAdapter {

		public PetTypesPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return petGroups.get(position).name;
		}

		@Override
		public Fragment getItem(int position) {
			return new PetTypesListFragemnt();

		}

		@Override
		public int getCount() {
			return petGroups.size();
		}

	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	/**
	 * 按首字母排序，"@"在前，"#"在后
	 */
	private class PinyinComparatorUtil implements Comparator<PetGroupBean.Pet> {
		@Override
		public int compare(PetGroupBean.Pet o1, PetGroupBean.Pet o2) {
			// Only the first character of sortId counts. "@" sorts before everything and "#" after
			// everything, and other letters compare by character: for sortIds "P", "#", "A" the
			// result is A, P, #. Equal letters return 0, and Collections.sort is stable, so breeds
			// under the same letter keep their previous order.
			char first1 = o1.sortId.charAt(0);
			char first2 = o2.sortId.charAt(0);
			if (first1 == first2) {
				return 0;
			}
			if (String.valueOf(first1).equals("@")
					|| String.valueOf(first2).equals("#")) {
				return -1;
			} else if (String.valueOf(first1).equals("#")
					|| String.valueOf(first2).equals("@")) {
				return 1;
			} else {
				return String.valueOf(first1).compareTo(String.valueOf(first2));
			}
		}
	}

	private SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			// 该字母首次出现的位置
			int position = petBreedListAdapter.getPositionForSection(s
					.charAt(0));
			if (position != -1) {
				listPetTypes.setSelection(position);
				// Nothing in this class hides the bubble again once it is shown.
				tvDialog.setVisibility(View.VISIBLE);
				tvDialog.setText(s);
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Stored first so that later searches filter the newly selected group.
		clickPetTypePos = position;
		PetGroupBean petGroupBean = new Gson().fromJson(TXShareFileUtil
				.getInstance().getString(Constants.PET_TYPE, ""),
				PetGroupBean.class);
		tabPetTypes.setSelectedPosition(position);
		petTypeList.clear();
		// The list switches to the chosen group's breeds from a fresh parse of the cache. Text
		// already in the search box is not applied again here.
		petTypeList = petGroupBean.data.get(position).list;
		refreshPetBreedList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position refers to the adapter's current data, so the pick comes from the sorted and
		// possibly filtered list that is on screen.
		PetGroupBean.Pet style = (PetGroupBean.Pet) petBreedListAdapter
				.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("petBreedInfo", style);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
