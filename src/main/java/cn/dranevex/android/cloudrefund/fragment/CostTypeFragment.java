/*
 * Shows the cost types stored in the local database as an always-expanded list of groups and
 * returns the one the user picks to the hosting activity. A "recently used" group, saved per user
 * in shared preferences as JSON, is placed first. Typing in the search box queues a query on a
 * background HandlerThread. That thread filters copies of the groups by English name and posts the
 * result back to the UI thread. Picking a child moves it to the front of the recently used group,
 * saves that group, and finishes with a result intent. onCreate must create the search handler
 * before any text change calls search.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.cost.CostTypeActiveListAdapter;
import cn.dranevex.android.cloudrefund.bean.CostTypeActive;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.db.engine.CostTypeDBService;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.helper.CostHelper;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnChildClick;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnGroupClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.util.ArrayList;
import java.util.List;

public class CostTypeFragment extends BaseFragment {
	private static final int																		MSG_SEARCH	= 1;
	/**
	 * Caps the recently used group: with five entries, choosing a new type puts it first and drops
	 * the last one.
	 */
	private static final int																		MAX_RECENTLY_USED	= 5;
	
	private View																									mContentView;
	
	@ViewInject(R.id.cost_type_select_list)
	private ExpandableListView																		mListView;
	@ViewInject(R.id.cost_type_select_search)
	private EditText																							mSearchView;
	@ViewInject(R.id.cost_type_select_masker)
	private View																									mMaskerView;
	@ViewInject(R.id.cost_type_search_no_result)
	private View																									mNoResutlView;
	@ViewInject(R.id.cost_type_select_cancel)
	private View																									mCancelView;
	
	private CostTypeActiveListAdapter															mAdapter;
	private ArrayList<CostTypeActive>															mDataList;
	
	private HandlerThread																				mSearchThread;
	private Handler																									mSearchHandler;
	
	/**
	 * When restored from preferences, this is the same object inserted at index 0 of mDataList, so
	 * changes to it also change the full list.
	 */
	private CostTypeActive																	mRecentlyData;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.frag_cost_type_select, null);
		// Injection must precede initViews, since the @ViewInject fields stay null and the
		// annotated handlers stay unbound until it runs.
		ViewUtils.inject(this, mContentView);
		
		// initData must run first because initViews builds the adapter over mDataList.
		initData();
		initViews();
		
		return mContentView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchThread = new HandlerThread("search cost type thread");
		mSearchThread.start();
		// Each queued message carries the query as obj, and filtering runs on this looper, off the
		// UI thread.
		mSearchHandler = new Handler(mSearchThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				doSearch(String.valueOf(msg.obj));
			}
		};
	}
	
	@Override
	public void onPause() {
		hideSoftInput();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Pending searches are dropped and the handler nulled so search() stops posting; then the
		// looper quits and the thread is given up to 500 ms to end.
		if (mSearchHandler != null) {
			mSearchHandler.removeMessages(MSG_SEARCH);
			mSearchHandler = null;
		}
		mSearchThread.quit();
		try {
			mSearchThread.join(500);
		} catch (Exception e) {
			DebugUtil.logE(e);
			e.printStackTrace();
		}
		mSearchThread = null;
		super.onDestroy();
	}
	
	@OnGroupClick(R.id.cost_type_select_list)
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Consuming group clicks keeps groups from collapsing; expandList keeps them all open.
		return true;
	}
	
	@OnChildClick(R.id.cost_type_select_list)
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The child comes from the adapter's current data, so during a search it is a copy from
		// the filtered list rather than the stored object.
		CostTypeActive child = mAdapter.getChild(groupPosition, childPosition);
		onSelected(child);
		return true;
	}
	
	@OnFocusChange({R.id.cost_type_select_search, R.id.cost_type_select_list})
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.cost_type_select_search:
				if (hasFocus) {
					mMaskerView.setVisibility(View.VISIBLE);
					mCancelView.setVisibility(View.VISIBLE);
				} else {
					mCancelView.setVisibility(View.GONE);
					mMaskerView.setVisibility(View.GONE);
					mNoResutlView.setVisibility(View.GONE);
				}
				break;
				
			case R.id.cost_type_select_list:
				mCancelView.setVisibility(View.GONE);
				hideSoftInput();
				break;
			
			default:
				break;
		}
	}
	
	@SuppressWarnings("deprecation")
	@OnTouch({R.id.cost_type_select_search, R.id.cost_type_select_masker, R.id.cost_type_select_list})
	public boolean onTouch(View v, MotionEvent event) {
		// Only a touch on the masker is consumed (true), so it does not reach the views beneath;
		// the other cases let the touch pass on.
		boolean resume = false;
		switch (v.getId()) {
			case R.id.cost_type_select_search:
				mCancelView.setVisibility(View.VISIBLE);
				break;
				
			case R.id.cost_type_select_list:
				resume = false;
				hideSoftInput();
				break;
				
			case R.id.cost_type_select_masker:
				v.requestFocus();
				resume = true;
				hideSoftInput();
				break;
			
			default:
				break;
		}
		return resume;
	}
	
	@OnClick(R.id.cost_type_select_cancel)
	public void onClick(View v) {
		// Clearing the text fires onTextChanged with an empty string, which restores the full list
		// and shows the masker, so hiding the masker must come after this line.
		mSearchView.setText(null);
		v.setVisibility(View.GONE);

		mMaskerView.requestFocus();
		hideSoftInput();

		mMaskerView.setVisibility(View.GONE);
		mNoResutlView.setVisibility(View.GONE);

		hideSoftInput();
	}
	
	@SuppressWarnings("unchecked")
	private void initData() {
		List<CostTypeActive> list = CostTypeDBService.getInstance().loadAllCostType();
		if (list != null && list.size() > 0) {
			// Assumes loadAllCostType returns an ArrayList. If it returns nothing, mDataList is set
			// to an empty list.
			mDataList = (ArrayList<CostTypeActive>) list;
			
			// The recently used group is restored only when the database returned at least one
			// type.
			addRecentlyUsedType();
		} else {
			mDataList = new ArrayList<CostTypeActive>();
		}
	}
	
	private void initViews() {
		mAdapter = new CostTypeActiveListAdapter(getActivity(), mDataList);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		// No group indicator is shown, because groups cannot be collapsed.
		mListView.setGroupIndicator(null);
		expandList();
		
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String searchStr = String.valueOf(s);
				// String.valueOf never yields null here. Empty text restores the full list with
				// the masker shown; any other text hides the masker and queues a search.
				if (searchStr == null || searchStr.isEmpty()) {
					mMaskerView.setVisibility(View.VISIBLE);
					mNoResutlView.setVisibility(View.GONE);
					
					updateListView(mDataList);
				} else {
					mMaskerView.setVisibility(View.GONE);
					
					search(searchStr);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean resume = false;
				// The keyboard's search action hides the keyboard and repeats the text-change
				// logic; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					resume = true;
					hideSoftInput();
					
					String searchStr = String.valueOf(v.getText());
					if (searchStr == null || searchStr.isEmpty()) {
						mNoResutlView.setVisibility(View.GONE);
						
						updateListView(mDataList);
					} else {
						mMaskerView.setVisibility(View.GONE);
						
						search(searchStr);
					}
				}
				return resume;
			}
		});
	}
	
	private void expandList() {
		// This runs after every data change so that each group is open, since the consumed group
		// clicks can never expand one.
		int groupSize = mAdapter.getGroupCount();
		for (int i = 0; i < groupSize; i++) {
			mListView.expandGroup(i);
		}
	}
	
	/**
	 * 隐藏输入法
	 */
	private void hideSoftInput() {
		InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMgr.isActive()) {
			inputMgr.hideSoftInputFromWindow(mSearchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 发送搜索的消息
	 */
	private void search(String searchString) {
		// 通过handler异步搜索
		if (mSearchHandler != null) {
			// Each keystroke queues its own message and earlier ones are not removed, so every
			// query is filtered in order and each result is posted to the UI.
			Message.obtain(mSearchHandler, MSG_SEARCH, searchString).sendToTarget();
		}
	}
	
	@SuppressLint("DefaultLocale")
	private void doSearch(String searchString) {
		if (searchString == null || searchString.isEmpty()) return;
		List<CostTypeActive> datas = new ArrayList<CostTypeActive>();
		
		for (CostTypeActive group : mDataList) {
			// 过滤掉最近使用的类型分组
			if (getResources().getString(R.string.cout_type_search_least_recently_used).equals(group.getName())) continue;
			
			// 复制一个不含子节点的分组
			CostTypeActive copiedGroup = group.copyWithoutChildren();
			datas.add(copiedGroup);
			
			for (CostTypeActive child : group.getChildren()) {
				String domain = child.getNameEng();

				// Matching is a case-insensitive substring test on the English name. For example,
				// the query "TAX" matches "Taxi", because "taxi" contains "tax". Children with no
				// English name never match.
				if (domain != null && domain.toLowerCase().contains(searchString.toLowerCase())) {
					CostTypeActive copiedChild = child.copyWithoutChildren();
					copiedGroup.addChild(copiedChild);
					DebugUtil.logD("add child[ " + copiedChild.getName() + " ] into group [" + group.getName() + "]");
				}
			}
		}
		
		// Groups with no matching child are dropped; if none remain, the list is empty and the
		// no-result view appears.
		List<CostTypeActive> newDatas = new ArrayList<CostTypeActive>();
		for (CostTypeActive group : datas) {
			if (group.hasChildren()) {
				DebugUtil.logD("add group: " + group.getName() + " with children " + group.getChildrenCount());
				newDatas.add(group);
			}
		}
		
		datas.clear();
		updateListView(newDatas);
	}
	
	private void updateListView(final List<CostTypeActive> datas) {
		// doSearch calls this from the search thread, so the adapter and views are only touched
		// inside runOnUiThread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A search result that arrives after the text was cleared is out of date.
				if (datas != mDataList && TextUtils.isEmpty(mSearchView.getText())) {
					return;
				}
				if (datas.size() <= 0) {
					mNoResutlView.setVisibility(View.VISIBLE);
				} else {
					mNoResutlView.setVisibility(View.GONE);
				}
				
				mAdapter.setDatas(datas);
				mAdapter.notifyDataSetChanged();
				expandList();
				
				mListView.invalidate();
			}
		});
	}
	
	private void onSelected(CostTypeActive data) {
		// The selection is recorded before the result is sent. The intent carries the name, the
		// parsed notice and the id. The result code is the ordinal of GOT_COST_TYPE, and
		// onBackPressed then closes the screen.
		addRecentlyUsedType(data);
		// 返回数据
		Intent intent = new Intent();
		intent.putExtra("cost_type_name", data.getName());
		String notice = CostHelper.getInstance().parseNoticeFiled(data.getNotice());
		intent.putExtra("COST_NOTICE", notice);
		intent.putExtra("cost_type_id", data.getId());
		getActivity().setResult(Constants.ResultCode.GOT_COST_TYPE.ordinal(), intent);
		getActivity().onBackPressed();
	}
	
	private void addRecentlyUsedType(CostTypeActive data) {
		// The group is created lazily, with the same title string that doSearch uses to skip it.
		if (mRecentlyData == null) {
			mRecentlyData = new CostTypeActive();
			mRecentlyData.setName(getResources().getString(R.string.cout_type_search_least_recently_used));
		}
		
		// This is a move-to-front list without duplicate ids. Choosing B in [A,B,C] gives [B,A,C].
		// Choosing F in [A,B,C,D,E] gives [F,A,B,C,D,E], which is then trimmed to [F,A,B,C,D].
		if (mRecentlyData.getChildrenCount() == 0) {
			mRecentlyData.addChild(data);
		} else {
			boolean isIn = false;
			for (int i = 0; i < mRecentlyData.getChildrenCount(); i++) {
				CostTypeActive child = mRecentlyData.getChild(i);
				if (child.getId().equals(data.getId())) {
					mRecentlyData.removeChild(i);
					mRecentlyData.addChild(data, 0);
					isIn = true;
					break;
				}
			}
			if (!isIn) {
				mRecentlyData.addChild(data, 0);
				if (mRecentlyData.getChildrenCount() > MAX_RECENTLY_USED) {
					mRecentlyData.removeChild(mRecentlyData.getChildrenCount() - 1);
				}
			}
		}
		
		// The list is saved only for a known user. The key carries the uid so each user keeps a
		// separate list, and the whole group is stored as JSON.
		if (!TextUtils.isEmpty(UserInfo.getUid())) {
			SPDao.saveSharedPreferences("costTypeActiveRecently",
					"type_key" + UserInfo.getUid(),
					JSON.toJSONString(mRecentlyData));
		}
	}
	
	private void addRecentlyUsedType() {
		if (!TextUtils.isEmpty(UserInfo.getUid())) {
			String json = SPDao.getSharedPreferences("costTypeActiveRecently",
							"type_key" + UserInfo.getUid(),
							null);
			DebugUtil.logD("recently used: " + json);
			
			if (!TextUtils.isEmpty(json)) {
				CostTypeActive recent = JSON.parseObject(json, CostTypeActive.class);
				if (recent != null) {
					List<CostTypeActive> localCostType = new ArrayList<CostTypeActive>();
					for (CostTypeActive item : recent.getChildren()) {
						// Each saved entry is looked up again by id, so the restored group holds
						// the current database objects and drops types no longer stored.
						CostTypeActive costTypeActive = CostTypeDBService.getInstance().getCostTypeActive(item.getId());
						if (costTypeActive != null) {
							localCostType.add(costTypeActive);
						}
					}
					// The group is inserted first in the list loaded from the database only if at
					// least one saved type still exists.
					if (localCostType.size() > 0) {
						recent.setChildren(localCostType);
						mDataList.add(0, recent);
						mRecentlyData = recent;
					}
				}
			}
		}
	}
}
