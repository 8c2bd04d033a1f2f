/*
 * Shows a city picker. Cities read from the local city database are grouped under the upper-cased
 * first letter of their English name, sorted by that letter and shown fully expanded, with a saved
 * recently-used group placed first. Typing in the search box posts the text to a background
 * handler thread, where doSearch filters copies of the groups by English name and passes the
 * result to updateListView, which applies it on the UI thread. Picking a city moves it to the
 * front of the per-user recently-used list, saves that list as JSON, returns the city's name and
 * code to the activity and goes back.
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
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.cost.CostCityListAdapter;
import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.bean.CityGroup;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.db.engine.CityDBService;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.view.widget.LetterBarView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnChildClick;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnGroupClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * @description : 城市选择
 */
public class CostCityFragment extends BaseFragment {

    /**
     * Identifies a search request on the background handler; it is also used to drop searches that
     * are still queued.
     */
    private static final int MSG_SEARCH = 1;

    @ViewInject(R.id.cost_city_select_list)
    private ExpandableListView mListView;
    @ViewInject(R.id.cost_city_select_search)
    private EditText mSearchView;
    @ViewInject(R.id.cost_city_select_cancel)
    private View mCancelView;
    /**
     * Overlay shown over the list while the search box is empty and focused; touching it takes
     * focus from the search box and hides the keyboard.
     */
    @ViewInject(R.id.cost_city_select_masker)
    private View mMaskerView;
    @ViewInject(R.id.cost_city_search_no_result)
    private View mNoResutlView;
    @ViewInject(R.id.cost_city_letter_bar)
    private LetterBarView mLetterBar;

    /**
     * Created in initViews; updateListView swaps its data between the full group list and search
     * results.
     */
    private CostCityListAdapter mAdapter;

    private View mContentView;

    /**
     * Recently-used group, at most MAX_RECENTLY_USED cities, newest first. When it was loaded from
     * preferences it is the same object as the first entry of mCityGroups, so changes to it also
     * change that list entry.
     */
    private CityGroup mRecentlyData;
    /**
     * Full, unfiltered groups in display order; stays null when the database returns no cities.
     */
    private ArrayList<CityGroup> mCityGroups;

    private static final int MAX_RECENTLY_USED = 5;

    /**
     * Bound to mSearchThread's looper, so handleMessage and doSearch run off the UI thread;
     * onDestroy sets it to null, and search() and the text watcher check for that before posting.
     */
    private Handler mSearchHandler;
    private HandlerThread mSearchThread;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContentView = inflater.inflate(R.layout.frag_cost_city_select, null);
        // Injection fills the @ViewInject fields and binds the annotated handlers, so it must come
        // before initViews touches any view.
        ViewUtils.inject(this, mContentView);

        // initData must run before initViews, because the adapter is built from mCityGroups.
        initData();
        initViews();

        return mContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The thread's looper must be running before the handler below can be built on it.
        mSearchThread = new HandlerThread("search cost city thread");
        mSearchThread.start();

        mSearchHandler = new Handler(mSearchThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj carries the search text that search() posted.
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
        // Pending searches are dropped and the handler is cleared first, so the text watcher and
        // search() stop posting to a thread that is about to quit.
        if (mSearchHandler != null) {
            mSearchHandler.removeMessages(MSG_SEARCH);
            mSearchHandler = null;
        }

        try {
            // quit discards messages still queued; join waits at most 500 ms for a running
            // doSearch, and any exception such as an interrupt is only logged.
            mSearchThread.quit();
            mSearchThread.join(500);
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }

        mSearchThread = null;

        super.onDestroy();
    }

    @OnGroupClick(R.id.cost_city_select_list)
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Returning true consumes group clicks, so the list never collapses the groups that
        // expandList opened.
        return true;
    }

    @OnChildClick(R.id.cost_city_select_list)
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // Positions refer to the adapter's current data, which may be search results rather than
        // mCityGroups.
        City child = mAdapter.getChild(groupPosition, childPosition);
        onSelected(child);

        return true;
    }

    @OnFocusChange({R.id.cost_city_select_search, R.id.cost_city_select_list })
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.cost_city_select_search:
                // Focusing the search box shows the masker and the cancel button; losing focus
                // hides masker, cancel and the no-result view and brings back the letter bar.
                if (hasFocus) {
                    mMaskerView.setVisibility(View.VISIBLE);

                    mCancelView.setVisibility(View.VISIBLE);
                } else {

                    mCancelView.setVisibility(View.GONE);
                    mMaskerView.setVisibility(View.GONE);
                    mNoResutlView.setVisibility(View.GONE);

                    mLetterBar.setVisibility(View.VISIBLE);
                }
                break;

            // Focus moving to the list hides the cancel button and closes the keyboard.
            case R.id.cost_city_select_list:
                mCancelView.setVisibility(View.GONE);
                hideSoftInput();
                break;
        }
    }

    @OnTouch({R.id.cost_city_select_search, R.id.cost_city_select_masker, R.id.cost_city_select_list })
    public boolean onTouch(View v, MotionEvent event) {
        // Only a touch on the masker is consumed; touches on the search box and the list return
        // false, so their normal handling still runs.
        boolean isOnClick = false;
        switch (v.getId()) {

            case R.id.cost_city_select_masker:
                // The masker takes focus from the search box, which runs the focus-lost branch of
                // onFocusChange.
                v.requestFocus();
                hideSoftInput();
                isOnClick = true;
                break;
            case R.id.cost_city_select_search:
                mCancelView.setVisibility(View.VISIBLE);
                break;

            case R.id.cost_city_select_list:
                hideSoftInput();
                break;
        }
        return isOnClick;
    }

    @OnClick(R.id.cost_city_select_cancel)
    public void onClick(View v) {
        // Clearing the text runs the watcher's empty branch, which drops pending searches,
        // restores the full list and makes the masker visible; the lines after it then hide the
        // masker and the no-result view again.
        mSearchView.setText(null);

        v.setVisibility(View.GONE);
        mMaskerView.requestFocus();
        hideSoftInput();
        mMaskerView.setVisibility(View.GONE);
        mNoResutlView.setVisibility(View.GONE);

        mLetterBar.setVisibility(View.VISIBLE);
        hideSoftInput();

    }

    private void initData() {
        // Every City returned is grouped; when the result is null or empty no groups are built.
        List<City> list = CityDBService.getInstance().loadAllProvince();

        if (list != null && list.size() > 0) {

            // 分组按首字母的字符串顺序排列
            TreeMap<String, List<City>> mDataMap = new TreeMap<String, List<City>>(new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    if (lhs != null && rhs != null) {
                        return String.valueOf(lhs).compareTo(String.valueOf(rhs));
                    } else {
                        return 0;
                    }
                }
            });

            mCityGroups = new ArrayList<CityGroup>();

            for (City city : list) {

                // The group key is the first character of the English name, upper-cased:
                // "shanghai" and "Suzhou" both go under "S".
                String groupKey = city.getNameEng().subSequence(0, 1).toString().toUpperCase();

                if (mDataMap.containsKey(groupKey)) {
                    mDataMap.get(groupKey).add(city);
                } else {
                    List<City> childList = new ArrayList<City>();
                    childList.add(city);
                    mDataMap.put(groupKey, childList);
                }
            }

            // Iterating the TreeMap keys in order gives mCityGroups its letter order.
            Collection col = mDataMap.keySet();

            Iterator it = col.iterator();

            while (it.hasNext()) {
                String key = it.next().toString();

                CityGroup list1 = new CityGroup(key, mDataMap.get(key));

                mCityGroups.add(list1);
            }

            // 添加最近使用
            addRecentlyUsedCity();
        }
    }

    private void initViews() {

        // The adapter gets mCityGroups itself; updateListView later swaps in other lists through
        // setDatas.
        mAdapter = new CostCityListAdapter(getActivity(), mCityGroups);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setAdapter(mAdapter);
        mListView.setGroupIndicator(null);

        // All groups start expanded and, because group clicks are consumed, stay expanded.
        expandList();

        mSearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchStr = String.valueOf(s);

                // For empty text, queued searches are dropped so none of them can overwrite the
                // full list restored below.
                if (searchStr == null || searchStr.isEmpty()) {
                    if (mSearchHandler != null) {
                        mSearchHandler.removeMessages(MSG_SEARCH);
                    }
                    mMaskerView.setVisibility(View.VISIBLE);
                    mNoResutlView.setVisibility(View.GONE);
                    mLetterBar.setVisibility(View.VISIBLE);

                    updateListView(mCityGroups);
                } else {
                    // Each change posts a new search without removing earlier ones, so they run in
                    // order on the search thread and the last text typed is applied last.
                    mMaskerView.setVisibility(View.GONE);

                    search(searchStr);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 设置点击软键盘的搜索键
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHanderASearch = false;
                // Only the IME search action is handled and consumed; any other action returns
                // false and keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    isHanderASearch = true;

                    String searchStr = String.valueOf(v.getText());

                    // Same handling as emptying the text field, except that the masker's
                    // visibility is left as it is.
                    if (searchStr == null || searchStr.isEmpty()) {
                        mNoResutlView.setVisibility(View.GONE);
                        mLetterBar.setVisibility(View.VISIBLE);

                        updateListView(mCityGroups);
                    } else {
                        mMaskerView.setVisibility(View.GONE);

                        search(searchStr);
                    }
                }

                return isHanderASearch;
            }

        });

        mLetterBar.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {

            @Override
            public void onLetterSelect(String l) {
                // "#" scrolls to the top of the list. Any other letter jumps to its group only
                // when the adapter's current data has a group under that key, so a letter without
                // cities does nothing.
                if (l.equalsIgnoreCase("#")) {
                    mListView.setSelection(0);
                } else if (mAdapter.containsKey(l)) {
                    mListView.setSelectedGroup(mAdapter.getKeyPosition(l));
                }
            }
        });
    }

    private void expandList() {
        // The group count comes from the adapter's current data, so after updateListView this also
        // expands the groups of search results.
        int groupSize = mAdapter.getGroupCount();
        for (int i = 0; i < groupSize; i++) {
            mListView.expandGroup(i);
        }
    }

    private void hideSoftInput() {
        InputMethodManager inputMgr = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the search box's window, and only when the input method
        // manager reports it active.
        if (inputMgr.isActive()) {
            inputMgr.hideSoftInputFromWindow(mSearchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void search(String searchString) {
        if (mSearchHandler != null) {
            // Only queues the text; after onDestroy has cleared the handler nothing is posted.
            Message.obtain(mSearchHandler, MSG_SEARCH, searchString).sendToTarget();
        }
    }

    @SuppressLint("DefaultLocale")
    private void doSearch(String searchString) {

        // Runs on the search thread. Each group is copied without children, and only cities whose
        // English name contains the text, ignoring case, are added: "jing" matches both "Beijing"
        // and "Nanjing". The recently-used group is skipped so its cities do not show twice.
        if (searchString != null && !searchString.isEmpty()) {

            // 按照匹配规则，查询出相关省份和省份下的相关市级
            List<CityGroup> datas = new ArrayList<CityGroup>();
            for (CityGroup group : mCityGroups) {
                if (getResources().getString(R.string.cout_city_search_least_recently_used).equals(
                        group.getGroupName())) {
                    continue;
                }

                // Filling copies means filtering never changes the groups held in mCityGroups.
                CityGroup copiedGroup = group.copyWithoutChildren();
                datas.add(copiedGroup);

                for (City child : group.getChildren()) {
                    String domain = child.getNameEng();

                    if (domain != null && domain.toLowerCase().contains(searchString.toLowerCase())) {

                        City copiedChild = child.copyWithoutChildren();
                        copiedGroup.addChild(copiedChild);

                        DebugUtil.logD("add child[ " + copiedChild.getName() + " ] into group [" + group.getGroupName()
                                + "]");
                    }
                }
            }

            // 从列表中删除没有符合匹配的省份
            List<CityGroup> newDatas = new ArrayList<CityGroup>();
            // Groups with no matching city are dropped; if none remain, updateListView gets an
            // empty list and shows the no-result view.
            for (CityGroup group : datas) {
                if (group.hasChildren()) {
                    DebugUtil.logD("add group: " + group.getGroupName() + " with children " + group.getChildrenCount());
                    newDatas.add(group);
                }
            }

            datas.clear();

            updateListView(newDatas);
        }
    }

    private void updateListView(final List<CityGroup> datas) {
        // The adapter and views may only be touched on the UI thread, and doSearch calls this from
        // the search thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A search result that arrives after the text was cleared is out of date.
                if (datas != mCityGroups && TextUtils.isEmpty(mSearchView.getText())) {
                    return;
                }
                // An empty list shows the no-result view and hides the letter bar; otherwise the
                // reverse.
                if (datas.size() <= 0) {
                    mNoResutlView.setVisibility(View.VISIBLE);
                    mLetterBar.setVisibility(View.GONE);
                } else {
                    mNoResutlView.setVisibility(View.GONE);
                    mLetterBar.setVisibility(View.VISIBLE);
                }

                mAdapter.setDatas(datas);
                mAdapter.notifyDataSetChanged();

                // Re-expanding keeps every group of the new data open, as in the initial state.
                expandList();
                mListView.invalidate();
            }
        });
    }

    private void onSelected(City data) {
        // The recently-used list is updated and saved before the screen is left.
        addRecentlyUsedType(data);

        Intent intent = new Intent();
        intent.putExtra("cost_city_name", data.getName());
        intent.putExtra("cost_city_code", data.getCode());

        // The result code is the ordinal of GET_COST_CITY and the extras carry the city's name and
        // code; onBackPressed then closes this screen.
        getActivity().setResult(Constants.ResultCode.GET_COST_CITY.ordinal(), intent);
        getActivity().onBackPressed();
    }

    private void addRecentlyUsedType(City data) {
        if (mRecentlyData == null) {
            mRecentlyData = new CityGroup();
            mRecentlyData.setGroupName(getResources().getString(R.string.cost_city_search_least_recently_used));
        }

        // Cities are matched by code. With [A,B,C], picking B gives [B,A,C]; picking a new D when
        // five entries are already stored gives six, and the last is removed to keep five.
        if (mRecentlyData.getChildrenCount() != 0) {
            boolean isIn = false;
            for (int i = 0; i < mRecentlyData.getChildrenCount(); i++) {
                City child = mRecentlyData.getChild(i);

                if (child.getCode().equals(data.getCode())) {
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
        } else {
            // The first city picked for an empty group is simply added.
            mRecentlyData.addChild(data);
        }
        
        // Saved only when a user id is set, as JSON under a key ending in that id, so each user
        // keeps a separate list; addRecentlyUsedCity reads the same key.
        if (!TextUtils.isEmpty(UserInfo.getUid())) {
            SPDao.saveSharedPreferences("costCityActiveRecently", "type_key" + UserInfo.getUid(), JSON.toJSONString(mRecentlyData));
        }
    }

    private void addRecentlyUsedCity() {
        if (!TextUtils.isEmpty(UserInfo.getUid())) {
            
            // A null result means nothing has been saved yet for this user.
            String json = SPDao.getSharedPreferences("costCityActiveRecently", "type_key" + UserInfo.getUid(), null);
            DebugUtil.logD("recently used: " + json);
            if (json != null) {
                CityGroup recent = JSON.parseObject(json, CityGroup.class);

                if (recent != null) {
                    List<City> localCostCity = new ArrayList<City>();
                    for(City item : recent.getChildren()) {
                        // Each saved city is looked up again by code, so the group shows current
                        // database data; codes that are no longer found are dropped.
                        City CostCity = CityDBService.getInstance().getCity(item.getCode());
                        if (CostCity != null) {
                            localCostCity.add(CostCity);
                        }
                    }

                    // The group is shown only if at least one saved city still exists, and goes
                    // first, ahead of the letter groups.
                    if (localCostCity.size() > 0) {

                        recent.setChildren(localCostCity);
                        mCityGroups.add(0, recent);
                        mRecentlyData = recent;
                    }
                }
            }
        }
        
    }
}
