/*
 * Lets the user pick a currency from an expandable list and hands the choice back to the hosting
 * activity as its result. The list is built from every currency in CurrencyDBService under an
 * "all" group, with a recently used group placed in front of it when one is stored in shared
 * preferences for the current uid. Typed text is sent as a message to a private HandlerThread,
 * which filters on the English name and posts the result back to the UI thread through
 * updateListView. Picking a child moves it to the front of the recently used group, saves that
 * group as JSON, sets the activity result and goes back.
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
import cn.dranevex.android.cloudrefund.adapter.cost.CurrencyChooseAdapter;
import cn.dranevex.android.cloudrefund.bean.Currency;
import cn.dranevex.android.cloudrefund.bean.CurrencyGroup;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.db.engine.CurrencyDBService;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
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

public class CurrencyFragment extends BaseFragment {

    /**
     * What the search handler's messages carry in their what field; onDestroy removes pending
     * messages with this value.
     */
    private static final int MSG_SEARCH = 1;

    /**
     * The largest size of the recently used group; addRecentlyUsedType drops the last entry when a
     * new currency pushes it past this.
     */
    private static final int MAX_RECENTLY_USED = 5;

    @ViewInject(R.id.cost_currency_select_cancel)
    private View mCancelView;

    @ViewInject(R.id.cost_currency_select_search)
    private EditText mSearchView;

    @ViewInject(R.id.cost_currency_select_masker)
    private View mMaskerView;

    @ViewInject(R.id.cost_currency_search_no_result)
    private View mNoResutlView;

    @ViewInject(R.id.cost_currency_select_list)
    private ExpandableListView mListView;

    private CurrencyChooseAdapter mAdapter;

    /**
     * Groups shown when the search text is empty; doSearch filters these, and updateListView
     * treats this exact instance as the unfiltered list.
     */
    private ArrayList<CurrencyGroup> mDataList;

    /**
     * The recently used group; when restored in initData it is the same object as the first entry
     * of mDataList, so changes to it also change that group.
     */
    private CurrencyGroup mRecentlyData;

    private HandlerThread mSearchThread;

    private Handler mSearchHandler;

    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initData must run before initViews, because the adapter is built from mDataList.
        mContentView = inflater.inflate(R.layout.frag_currency_choose, null);
        ViewUtils.inject(this, mContentView);

        initData();
        initViews();

        return mContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the search handler exists before any text listener
        // can call search.
        mSearchThread = new HandlerThread("search cost currency thread");
        mSearchThread.start();

        mSearchHandler = new Handler(mSearchThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // msg.obj is the query string that search() attached; this runs on the search
                // thread, not the UI thread.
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
        // Setting the handler to null makes search() drop any later queries, and removing
        // MSG_SEARCH throws away queued queries before the thread quits.
        if (null != mSearchHandler) {
            mSearchHandler.removeMessages(MSG_SEARCH);
            mSearchHandler = null;
        }

        try {
            mSearchThread.quit();
            // Waits at most 500 ms for the search thread to end; an error here is only logged, so
            // teardown still continues.
            mSearchThread.join(500);
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }

        mSearchThread = null;
        super.onDestroy();
    }

    @OnGroupClick(R.id.cost_currency_select_list)
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id)
    {
        // Consumes every group click, so groups never collapse and stay expanded as expandList
        // left them.
        return true;
    }

    @OnChildClick(R.id.cost_currency_select_list)
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition,
            long id)
    {
        Currency child = mAdapter.getChild(groupPosition, childPosition);
        onSelected(child);
        return true;
    }

    @OnFocusChange({R.id.cost_currency_select_search, R.id.cost_currency_select_list})
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.cost_currency_select_search:
                if (hasFocus) {
                    mMaskerView.setVisibility(View.VISIBLE);

                    mCancelView.setVisibility(View.VISIBLE);
                } else {
                    mCancelView.setVisibility(View.GONE);
                    mMaskerView.setVisibility(View.GONE);
                    mNoResutlView.setVisibility(View.GONE);
                }
                break;

            case R.id.cost_currency_select_list:
                mCancelView.setVisibility(View.GONE);
                hideSoftInput();
                break;
            default:
                break;
        }
    }

    @OnTouch({R.id.cost_currency_select_masker, R.id.cost_currency_select_search,
            R.id.cost_currency_select_list})
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        switch (v.getId()) {
            case R.id.cost_currency_select_search:
                mCancelView.setVisibility(View.VISIBLE);
                break;

            case R.id.cost_currency_select_list:
                hideSoftInput();
                break;

            case R.id.cost_currency_select_masker:
                // Asks for focus on the masker, so the search field's focus-loss branch in
                // onFocusChange can hide the overlay. Returning true keeps the touch from reaching
                // the views underneath.
                v.requestFocus();
                hideSoftInput();
                consumed = true;
                break;
            default:
                break;
        }
        return consumed;
    }

    @OnClick(R.id.cost_currency_select_cancel)
    public void onClick(View v) {
        // Clearing the text fires onTextChanged with an empty string, which shows the masker and
        // restores the full list. That is why the masker is hidden again further down.
        mSearchView.setText(null);
        v.setVisibility(View.GONE);

        mMaskerView.requestFocus();
        hideSoftInput();

        mMaskerView.setVisibility(View.GONE);
        mNoResutlView.setVisibility(View.GONE);

        hideSoftInput();
    }

    private void initData() {
        List<Currency> list = CurrencyDBService.getInstance().loadAllCurrency();

        mDataList = new ArrayList<CurrencyGroup>();

        // When the database returns no currencies, mDataList stays empty, and the recently used
        // group is not restored either.
        if (CollectionUtil.isNotEmpty(list)) {
            CurrencyGroup group = new CurrencyGroup();
            group.setChildren(list);
            group.setName(getString(R.string.all));
            mDataList.add(group);

            // Runs after the "all" group is added, so the restored group is inserted in front of
            // it at index 0.
            addRecentlyUsedType();
        }
    }

    private void initViews() {
        mAdapter = new CurrencyChooseAdapter(getActivity(), mDataList);

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setAdapter(mAdapter);
        // A null indicator removes the expand/collapse arrows, since groups are always open.
        mListView.setGroupIndicator(null);
        expandList();

        mSearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchStr = String.valueOf(s);

                // Every change queues its own search message. The single search thread handles
                // them in order, so the result for the latest text is applied last.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed. Other actions return false
                // so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();

                    String searchStr = String.valueOf(v.getText());

                    if (searchStr == null || searchStr.isEmpty()) {
                        mNoResutlView.setVisibility(View.GONE);
                        updateListView(mDataList);
                    } else {
                        mMaskerView.setVisibility(View.GONE);
                        search(searchStr);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void expandList() {
        int groupSize = mAdapter.getGroupCount();
        for (int i = 0; i < groupSize; i++) {
            mListView.expandGroup(i);
        }
    }

    private void hideSoftInput() {
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token; nothing is done when the input method manager
        // reports itself inactive.
        if (inputMgr.isActive()) {
            inputMgr.hideSoftInputFromWindow(mSearchView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void search(String searchString) {
        if (null != mSearchHandler) {
            Message.obtain(mSearchHandler, MSG_SEARCH, searchString).sendToTarget();
        }
    }

    @SuppressLint("DefaultLocale")
    private void doSearch(String searchString) {
        // Empty queries are ignored here because the text listeners restore mDataList directly
        // instead of searching.
        if (null == searchString || searchString.isEmpty()) {
            return;
        }

        List<CurrencyGroup> datas = new ArrayList<CurrencyGroup>();
        for (CurrencyGroup group : mDataList) {
            // Skips the recently used group by its name, so a currency that appears in both groups
            // is listed only once in the results.
            if (getResources().getString(R.string.cout_type_search_least_recently_used).equals(
                    group.getName()))
            {
                continue;
            }

            // Each searched group becomes a nameless copy holding only the matching children;
            // groups left with no children are dropped below.
            CurrencyGroup copiedGroup = new CurrencyGroup();
            copiedGroup.setName("");
            datas.add(copiedGroup);

            for (Currency child : group.getChildren()) {
                String nameEng = child.getNameEng();
                // A case-insensitive substring match that lower-cases both sides with the default
                // locale. For example, "dol" matches a nameEng of "US Dollar". Entries with a null
                // English name never match.
                if (null != nameEng && nameEng.toLowerCase().contains(searchString.toLowerCase()))
                {
                    copiedGroup.addChild(child);
                }
            }
        }

        List<CurrencyGroup> newDatas = new ArrayList<CurrencyGroup>();
        for (CurrencyGroup group : datas) {
            if (group.hasChildren()) {
                newDatas.add(group);
            }
        }

        datas.clear();
        updateListView(newDatas);
    }

    /**
     * Called from both threads; the Runnable makes every adapter change happen on the UI thread.
     */
    private void updateListView(final List<CurrencyGroup> datas) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A search result that arrives after the text was cleared is out of date.
                if (datas != mDataList && TextUtils.isEmpty(mSearchView.getText())) {
                    return;
                }
                // An empty list shows the no-result view. This also happens when the full list
                // itself is empty.
                if (datas.size() <= 0) {
                    mNoResutlView.setVisibility(View.VISIBLE);
                } else {
                    mNoResutlView.setVisibility(View.GONE);
                }

                mAdapter.setDatas(datas);
                mAdapter.notifyDataSetChanged();
                // Groups are expanded again after each data change, because the adapter now holds
                // new group objects.
                expandList();
                mListView.invalidate();
            }
        });
    }

    private void onSelected(Currency data) {
        // The recently used group is updated and saved before the result is set and the screen
        // closes.
        addRecentlyUsedType(data);

        Intent intent = new Intent();
        intent.putExtra("key_currency", data);
        // The result code is the ordinal of GOT_COST_CURRENCY_TYPE, and the chosen Currency
        // travels under the key "key_currency".
        getActivity().setResult(Constants.ResultCode.GOT_COST_CURRENCY_TYPE.ordinal(), intent);
        getActivity().onBackPressed();
    }

    private void addRecentlyUsedType(Currency data) {
        if (null == mRecentlyData) {
            mRecentlyData = new CurrencyGroup();
            mRecentlyData.setName(getResources().getString(R.string.cout_type_search_least_recently_used));
        }

        // An existing entry is matched by code, then moved to index 0. For example, with
        // [A,B,C,D,E], picking C gives [C,A,B,D,E]. A new currency F gives [F,A,B,C,D,E], which is
        // trimmed to [F,A,B,C,D].
        if (mRecentlyData.getChildrenCount() != 0) {
            boolean isIn = false;
            for (int i = 0; i < mRecentlyData.getChildrenCount(); i++) {
                Currency child = mRecentlyData.getChild(i);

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
            mRecentlyData.addChild(data);
        }

        // The group is saved only when a uid is present. It goes to the "costCurrency" preferences
        // under "type_key" followed by the uid, the same key read back in addRecentlyUsedType().
        if (!TextUtils.isEmpty(UserInfo.getUid())) {
            SPDao.saveSharedPreferences("costCurrency",
                    "type_key" + UserInfo.getUid(),
                    JSON.toJSONString(mRecentlyData));
        }
    }

    private void addRecentlyUsedType() {
        if (!TextUtils.isEmpty(UserInfo.getUid())) {
            String json = SPDao.getSharedPreferences("costCurrency",
                    "type_key" + UserInfo.getUid(),
                    null);

            if (null != json) {
                CurrencyGroup recent = JSON.parseObject(json, CurrencyGroup.class);
                if (null != recent) {
                    List<Currency> currencyList = new ArrayList<Currency>();
                    Currency currency = null;
                    // Each stored entry is replaced by the database record with the same code, and
                    // codes that getCurrency no longer finds are dropped. If none remain, the
                    // group is neither shown nor kept.
                    for (Currency item : recent.getChildren()) {
                        currency = CurrencyDBService.getInstance().getCurrency(
                                item.getCode());
                        if (null != currency) {
                            currencyList.add(currency);
                        }
                    }
                    if (currencyList.size() > 0) {
                        recent.setChildren(currencyList);
                        mDataList.add(0, recent);
                        mRecentlyData = recent;
                    }
                }
            }
        }
    }
}
