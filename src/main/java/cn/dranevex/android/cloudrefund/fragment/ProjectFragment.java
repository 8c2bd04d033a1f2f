/*
 * Lets the user pick a cost project from an expandable list with a "recently used" group, shown
 * only when stored recent picks still match, and an "all" group, both expanded. Projects load once
 * from the project database into mDataList. Each text change posts a message to a private
 * HandlerThread, whose doSearch filters mDataList and hands rebuilt groups back to the UI thread
 * through updateListView. Recent picks are kept as a JSON array in SharedPreferences; picking a
 * child moves it to the front of that array, sets the activity result and leaves the screen.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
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
import cn.dranevex.android.cloudrefund.adapter.CostProject2SelectExpandableListAdapter;
import cn.dranevex.android.cloudrefund.bean.CostProject;
import cn.dranevex.android.cloudrefund.bean.CostProjectGroup;
import cn.dranevex.android.cloudrefund.cache.db.engine.ProjectDBService;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.ListUtil;
import cn.dranevex.android.cloudrefund.utils.SPUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnChildClick;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnGroupClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectFragment extends BaseFragment {
    /**
     * Cap on stored recent picks. saveLatestSelected adds one pick at a time, so trimming a single
     * tail element keeps the list at five.
     */
    public static final int MAX_COUNT = 5;
    
    @ViewInject(R.id.cost_project_select_list)
    private ExpandableListView mListView;
    
    @ViewInject(R.id.cost_project_select_search)
    private EditText mSearchView;
    
    @ViewInject(R.id.cost_project_select_cancel)
    private View mCancelView;
    
    @ViewInject(R.id.cost_project_select_masker)
    private View mMaskerView;
    
    @ViewInject(R.id.cost_project_search_no_result)
    private View mNoResutlView;
    
    private View mContentView;
    
    private CostProject2SelectExpandableListAdapter mAdapter;
    
    private static final int MSG_SEARCH = 1;
    
    /**
     * Bound to the search thread's looper, so handleMessage, and with it doSearch, runs off the UI
     * thread. It is set to null in onDestroy, which turns any later search call into a no-op.
     */
    private Handler mSearchHandler;
    
    private HandlerThread mSearchThread;
    
    /**
     * Full project list, read once in initData and never replaced. Searches filter it, and
     * filterLatestSelectedList compares against it by reference to tell a full rebuild from a
     * search.
     */
    private List<CostProject> mDataList;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.frag_cost_project_select, null);
        // Binds the @ViewInject fields and the annotated event methods to views in the inflated
        // layout; it must run before initViews, which uses those fields.
        ViewUtils.inject(this, mContentView);
        
        // initData must come before initViews, because the adapter is built from mDataList.
        initData();
        initViews();
        return mContentView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the thread and handler already exist when the
        // search field's listeners can first call search.
        mSearchThread = new HandlerThread("search cost type thread");
        mSearchThread.start();
        mSearchHandler = new Handler(mSearchThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is the text given to search. Messages run one at a time in posting
                // order, so the filter for the latest keystroke is applied last.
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
        if (mSearchHandler != null) {
            // Drops searches still queued so none of them runs after the fragment is gone.
            mSearchHandler.removeMessages(MSG_SEARCH);
            mSearchHandler = null;
        }
        try {
            // quit stops the looper; join waits at most 500 ms for the thread to end, and any
            // exception is only logged.
            mSearchThread.quit();
            mSearchThread.join(500);
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }
        mSearchThread = null;
        super.onDestroy();
    }
    
    @OnFocusChange(value = { R.id.cost_project_select_search, R.id.cost_project_select_list })
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.cost_project_select_search:
                // Focus on the field shows the masker and clears the hint; losing focus restores
                // the hint and hides the masker and the no-result view.
                if (hasFocus) {
                    mMaskerView.setVisibility(View.VISIBLE);
                    ((EditText) v).setHint("");
                } else {
                    ((EditText) v).setHint(R.string.project_hint_name_code);
                    mMaskerView.setVisibility(View.GONE);
                    mNoResutlView.setVisibility(View.GONE);
                }
                break;
            
            case R.id.cost_project_select_list:
                // Focus moving to the list hides the cancel button and the keyboard.
                mCancelView.setVisibility(View.GONE);
                hideSoftInput();
                break;
        }
    }
    
    @OnTouch(value = { R.id.cost_project_select_masker, R.id.cost_project_select_search,
            R.id.cost_project_select_list })
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        switch (v.getId()) {
            case R.id.cost_project_select_masker:
                // Touching the masker requests focus for the masker itself, so the search field
                // can lose focus; returning true consumes the touch.
                v.requestFocus();
                hideSoftInput();
                mCancelView.setVisibility(View.GONE);
                ret = true;
                break;
                
            case R.id.cost_project_select_search:
                // The field and the list return false, so their normal touch handling still runs.
                mCancelView.setVisibility(View.VISIBLE);
                break;
                
            case R.id.cost_project_select_list:
                hideSoftInput();
                break;
        }
        return ret;
    }
    
    @OnClick(R.id.cost_project_select_cancel)
    public void onClick(View v) {
        // setText(null) fires onTextChanged with empty text, which shows the masker and posts an
        // empty search that restores the full groups; the masker is hidden again below, after that
        // listener has run.
        mSearchView.setText(null);
        v.setVisibility(View.GONE);
        mMaskerView.requestFocus();
        hideSoftInput();
        mMaskerView.setVisibility(View.GONE);
        mNoResutlView.setVisibility(View.GONE);
        hideSoftInput();
    }
    
    private void initData() {
        mDataList = ProjectDBService.getInstance().loadAllProject();
    }
    
    private List<CostProjectGroup> assembelGroupList(List<CostProject> list) {
        // The recent group is left out when filterLatestSelectedList gives null or an empty list,
        // so the "all" group is always the last group, which updateListView relies on.
        List<CostProjectGroup> groupList = new ArrayList<CostProjectGroup>();
        
        // This also rewrites the stored recent list, but only when called with the full project
        // list; search results only filter what is shown.
        List<CostProject> latestCostProjectList = filterLatestSelectedList(list);
        if (!ListUtil.isEmpty(latestCostProjectList)) { // 近期使用
            CostProjectGroup group = new CostProjectGroup();
            group.setName("最近使用");
            group.setList(latestCostProjectList);
            groupList.add(group);
        }
        CostProjectGroup group2 = new CostProjectGroup(); // 全部
        group2.setName("全部");
        // The "all" group gets the list passed in, whether the full list or a search result, even
        // when that list is empty.
        group2.setList(list);
        groupList.add(group2);
        return groupList;
    }
    
    private void initViews() {
        // The first build uses the full list, so it also prunes the stored recent list and writes
        // it back.
        mAdapter = new CostProject2SelectExpandableListAdapter(getActivity(), assembelGroupList(mDataList));
        
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setGroupIndicator(null); // 不显示父项的图标
        mListView.setAdapter(mAdapter);
        
        expandList(); // 默认所有组展开
        
        mSearchView.addTextChangedListener(new TextWatcher() {
            /** 删除、输入会触发这个 **/
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchStr = String.valueOf(s);
                // Emptied text: the masker returns, the no-result view hides, queued searches are
                // dropped so a stale filter cannot overwrite the restore, and an empty search is
                // posted, which doSearch turns into a full rebuild.
                if (searchStr == null || searchStr.isEmpty()) {
                    mMaskerView.setVisibility(View.VISIBLE);
                    mNoResutlView.setVisibility(View.GONE);
                    if (mSearchHandler != null) {
                        mSearchHandler.removeMessages(MSG_SEARCH);
                    }
                    search(searchStr); // 还原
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
                boolean ret = false;
                // Only the IME search action is handled and consumed; other actions return false
                // and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    
                    String searchStr = String.valueOf(v.getText());
                    // Empty text restores the full groups directly; since this runs on the UI
                    // thread, the runnable in updateListView runs at once.
                    if (searchStr == null || searchStr.isEmpty()) {
                        mNoResutlView.setVisibility(View.GONE);
                        updateListView(assembelGroupList(mDataList));
                    } else {
                        mMaskerView.setVisibility(View.GONE);
                        search(searchStr);
                    }
                    ret = true; // consume
                }
                return ret;
            }
        });
    }
    
    private void expandList() {
        // Expands each group once, right after the adapter is set.
        int groupSize = mAdapter.getGroupCount();
        for (int i = 0; i < groupSize; i++) {
            mListView.expandGroup(i);
        }
    }
    
    /**
     * 禁用expandablelistview的组事件
     */
    @OnGroupClick(R.id.cost_project_select_list)
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes group clicks, so headers cannot collapse and the groups stay
        // expanded.
        return true;
    }
    
    @OnChildClick(R.id.cost_project_select_list)
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child may come from the recent group, whose items were parsed from stored JSON
        // rather than taken from mDataList.
        CostProject project = mAdapter.getChild(groupPosition, childPosition);
        onSelected(project);
        return true;
    }
    
    /** 主动隐藏软盘 **/
    private void hideSoftInput() {
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(
                getActivity().INPUT_METHOD_SERVICE);
        if (inputMgr.isActive()) {
            // Hides the keyboard tied to the search field's window; HIDE_NOT_ALWAYS leaves it open
            // if the user opened it explicitly.
            inputMgr.hideSoftInputFromWindow(mSearchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    private void search(String searchString) {
        if (mSearchHandler != null) {
            // Message.obtain takes a pooled Message and sendToTarget queues it on the search
            // thread.
            Message.obtain(mSearchHandler, MSG_SEARCH, searchString).sendToTarget();
        }
    }
    
    @SuppressLint("DefaultLocale")
    private void doSearch(String searchString) {
        // Empty text means no filter: the groups are rebuilt from the full list, which also writes
        // back the pruned recent list.
        if (searchString == null || searchString.isEmpty()) {
            updateListView(assembelGroupList(mDataList)); // 还原
            return;
        }
        List<CostProject> newDatas = new ArrayList<CostProject>();
        for (CostProject project : mDataList) {
            String name = project.getName();
            String code = project.getCode();
            // Case-insensitive substring match on the name first, then on the code; the else-if
            // adds each project at most once, in mDataList order. Example: "ab" matches the name
            // "Lab" or the code "AB-01". Lowercasing uses the default locale.
            if (name != null && name.toLowerCase().contains(searchString.toLowerCase())) {
                newDatas.add(project);
            } else if (code != null && code.toLowerCase().contains(searchString.toLowerCase())) {
                newDatas.add(project);
            }
        }
        updateListView(assembelGroupList(newDatas)); // 要展示的数据重新赋值
    }
    
    /** 更新listview,根据数据是否为空，判断是否显示“查无结果” **/
    private void updateListView(final List<CostProjectGroup> datas) {
        // Called from the search thread as well as the UI thread; the adapter and views are
        // touched only inside this runnable on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setDatas(datas); // 要展示的数据重新赋值
                // 查无结果提示
                if (mAdapter.getChildrenCount(mAdapter.getGroupCount() - 1) <= 0) {
                    mNoResutlView.setVisibility(View.VISIBLE);
                } else {
                    mNoResutlView.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    
    private void onSelected(CostProject project) {
        // The pick is stored before the result is set and the screen is left.
        saveLatestSelected(project);
        
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cost_project_key", project);
        intent.putExtras(bundle);
        // The result code is the enum constant's ordinal, with the project under
        // "cost_project_key".
        getActivity().setResult(Constants.ResultCode.GET_COST_PROJECT.ordinal(), intent);
        getActivity().onBackPressed();
    }
    
    /**
     * 保存最近选中的项目
     */
    private void saveLatestSelected(CostProject project) {
        List<CostProject> latestCostProjectList = getLatestCostProjectList();
        if (ListUtil.isEmpty(latestCostProjectList)) {
            latestCostProjectList = new ArrayList<CostProject>();
        }
        
        // Removes any stored entry with the same code so the pick appears only once. Example:
        // stored [A,B,C,D,E] and pick F gives [F,A,B,C,D,E], six entries, so E is dropped; picking
        // C instead gives [C,A,B,D,E].
        for (Iterator<CostProject> iterator = latestCostProjectList.iterator(); iterator.hasNext();) {
            CostProject costProject = iterator.next();
            if (costProject.getCode().equals(project.getCode())) {
                iterator.remove();
            }
        }
        latestCostProjectList.add(0, project);
        
        if (latestCostProjectList.size() > MAX_COUNT) {
            latestCostProjectList.remove(latestCostProjectList.size() - 1);
        }
        
        saveLatestSeleted(latestCostProjectList);
    }
    
    private void saveLatestSeleted(List<CostProject> list) {
        // An empty list is never written, so the stored value keeps its previous contents.
        if (!ListUtil.isEmpty(list)) {
            SharedPreferences sp = SPUtil.getSharedPreferences("latest_project_sp");
            // commit writes synchronously before returning.
            sp.edit()
                    .putString("latest_project_name_key", JSON.toJSONString(list))
                    .commit();
        }
    }
    
    /**
     * 获取近期选择的项目列表
     * 
     * @return List<CostProject> or null
     */
    private List<CostProject> filterLatestSelectedList(List<CostProject> costProjectList) {
        List<CostProject> latedList = null;
        // Returns null when the given list is empty or no recent picks are stored.
        if (ListUtil.isEmpty(costProjectList)) {
            // do nothing!
        } else {
            latedList = getLatestCostProjectList();
            if (ListUtil.isEmpty(latedList)) {
                latedList = null;
            } else { // 字典进行了更新，此时进行字典同步
                for (int i = 0; i < latedList.size(); i++) {
                    CostProject projectToBeFilted = latedList.get(i);
                    boolean isOutOfDate = true;
                    // A stored entry survives only if some project in the given list has the same
                    // code; the whole list is scanned even after a match.
                    for (CostProject costProject : costProjectList) {
                        if (projectToBeFilted.getCode().equals(costProject.getCode())) {
                            isOutOfDate = false;
                        }
                    }
                    if (isOutOfDate) {
                        // i-- makes the loop re-check index i, which now holds the next entry.
                        // Example: [A,B,C] with B gone removes B at i=1, C shifts to 1, i drops to
                        // 0 and then returns to 1, so C is still checked.
                        latedList.remove(i);
                        i--;
                    }
                }
                // Persists the pruned list when pruned against the full list. An emptied list is
                // not written, as saveLatestSeleted skips it.
                if (costProjectList == mDataList) {
                    saveLatestSeleted(latedList); // 过滤后重新存储
                }
            }
        }
        return latedList;
    }
    
    private List<CostProject> getLatestCostProjectList() {
        SharedPreferences sp = SPUtil.getSharedPreferences("latest_project_sp");
        String latestProjectJson = sp.getString("latest_project_name_key", null);
        // The stored value is a JSON array of CostProject; callers test the result with
        // ListUtil.isEmpty before using it.
        return JSON.parseArray(latestProjectJson, CostProject.class);
    }
}
