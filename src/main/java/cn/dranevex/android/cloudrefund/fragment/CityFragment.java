/*
 * Drives a city picker screen as the view half of a presenter pair. onCreateView inflates the
 * layout, lets xUtils fill the @ViewInject fields and bind the annotated handlers, reads the
 * optional "key_with_where" and "key_with_value" arguments, and passes them to a new
 * CityPresenterImpl's request. Tab clicks, search text and location taps are forwarded to the
 * presenter, and the ICityView callbacks feed lists and location results back in. Every list
 * reaches the screen through updateListView, while mTempCityGroups keeps the last full list so
 * that clearing the search can restore it.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.cost.CostCityListAdapter;
import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.bean.CityGroup;
import cn.dranevex.android.cloudrefund.presenter.ICityPresenter;
import cn.dranevex.android.cloudrefund.presenter.imp.CityPresenterImpl;
import cn.dranevex.android.cloudrefund.view.ICityView;
import cn.dranevex.android.cloudrefund.view.widget.LetterBarView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnChildClick;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnGroupClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.util.ArrayList;
import java.util.List;

public class CityFragment extends BaseFragment implements ICityView {

    public static final int TYPE_DOMESTIC = 0;
    public static final int TYPE_INTERNATIONAL = 1;

    /**
     * Which region tab is selected, TYPE_DOMESTIC or TYPE_INTERNATIONAL; it is sent to the
     * presenter on each tab click.
     */
    private int mCityTag = TYPE_DOMESTIC;
    /**
     * True once location(City) has delivered a city; it decides whether tapping the location row
     * picks recentlyCity or starts a new lookup.
     */
    private boolean locState = false;
    private int vis = View.VISIBLE;
    @ViewInject(R.id.cost_city_letter_bar)
    private LetterBarView mLetterBar;
    @ViewInject(R.id.cost_city_search_no_result)
    private TextView mNoResutlView;
    @ViewInject(R.id.cost_city_select_search)
    private EditText mSearchView;
    @ViewInject(R.id.cost_city_select_list)
    private ExpandableListView mListView;
    @ViewInject(R.id.cost_city_select_masker)
    private View mMaskerView;
    @ViewInject(R.id.cost_city_select_cancel)
    private View mCancelView;
    @ViewInject(R.id.tv_tab_d_layout)
    private RelativeLayout tv_tab_d_layout;
    @ViewInject(R.id.tv_tab_i_layout)
    private RelativeLayout tv_tab_i_layout;
    @ViewInject(R.id.tab_layout)
    private LinearLayout tab_layout;
    @ViewInject(R.id.sub_tab_layout)
    private LinearLayout sub_tab_layout;
    @ViewInject(R.id.location_layout)
    private RelativeLayout location_layout;
    @ViewInject(R.id.tv_location_icon)
    private ImageView tv_location_icon;
    @ViewInject(R.id.tv_location)
    private TextView tv_location;
    @ViewInject(R.id.tv_tab_d_line)
    private View tv_tab_d_line;
    @ViewInject(R.id.tv_tab_i_line)
    private View tv_tab_i_line;
    @ViewInject(R.id.tv_tab_d)
    private TextView tv_tab_d;
    @ViewInject(R.id.tv_tab_i)
    private TextView tv_tab_i;
    private ICityPresenter mICityPresenter;
    private CostCityListAdapter mAdapter;
    /**
     * Backing list given to the adapter at creation; it starts empty, so real data arrives only
     * through updateListView.
     */
    private ArrayList<CityGroup> mCityGroups = new ArrayList<>();
    /**
     * Copy of the last list passed to switchCity, used to put the full list back when the search
     * text is emptied or a blank search is submitted.
     */
    private ArrayList<CityGroup> mTempCityGroups = new ArrayList<>();
    private View mContentView;
    private String withWhere;
    private boolean withValue;
    /**
     * City from the last successful location result; it is only read while locState is true.
     */
    private City recentlyCity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.frag_cost_city_select, container, false);
        // Injection must come before initViews, which dereferences the injected list, search box
        // and letter bar.
        ViewUtils.inject(this, mContentView);
        initViews();

        // Arguments are optional; without them withWhere stays null and withValue stays false for
        // the request below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            withWhere = bundle.getString("key_with_where", null);
            withValue = bundle.getBoolean("key_with_value", false);
        }

        // The presenter is created after initViews, so the listeners set there may only use it
        // once user input arrives.
        mICityPresenter = new CityPresenterImpl(getActivity(), this);
        mICityPresenter.request(withWhere, withValue);
        return mContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before the fragment goes to the background; the null check guards
        // the case where onCreateView never built the presenter.
        hideSoftInput();
        super.onPause();

        if (mICityPresenter != null) {
            mICityPresenter.interrupt(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.tv_tab_d_layout)
    public void onDomesticClick(View view) {
        // Highlights the domestic tab and its underline, resets the international one, then asks
        // the presenter for the cities of the new tag.
        mCityTag = TYPE_DOMESTIC;
        tv_tab_d.setTextColor(getResources().getColor(R.color.color_0086cd));
        tv_tab_d_line.setVisibility(View.VISIBLE);

        tv_tab_i.setTextColor(getResources().getColor(R.color.black));
        tv_tab_i_line.setVisibility(View.GONE);

        mICityPresenter.switchCity(mCityTag);
    }

    @OnClick(R.id.tv_tab_i_layout)
    public void onDInternationalClick(View view) {
        // Mirror of onDomesticClick for the international tab.
        mCityTag = TYPE_INTERNATIONAL;

        tv_tab_i.setTextColor(getResources().getColor(R.color.color_0086cd));
        tv_tab_i_line.setVisibility(View.VISIBLE);

        tv_tab_d.setTextColor(getResources().getColor(R.color.black));
        tv_tab_d_line.setVisibility(View.GONE);

        mICityPresenter.switchCity(mCityTag);
    }

    @OnClick(R.id.location_layout)
    public void onLocationgClick(View view) {
        // After a successful location the row acts like a list entry and selects recentlyCity;
        // otherwise it shows the locating text, hides the icon and asks the presenter to locate,
        // and location(City) or locationException() below then update this row.
        if (locState) {
            mICityPresenter.onItemClick(recentlyCity);
        } else {
            tv_location.setText(getResources().getString(R.string.location_loc));
            tv_location_icon.setVisibility(View.GONE);
            mICityPresenter.location();
        }
    }

    @OnClick({R.id.cost_city_select_cancel})
    public void onClick(View view) {
        // Clearing the text fires the TextWatcher, which shows the masker and restores
        // mTempCityGroups; the masker is hidden only afterwards, so this order leaves the full
        // list visible without the overlay.
        mSearchView.setText(null);
        view.setVisibility(View.GONE);
        mMaskerView.requestFocus();
        hideSoftInput();
        mMaskerView.setVisibility(View.GONE);
        mNoResutlView.setVisibility(View.GONE);
        mLetterBar.setVisibility(View.VISIBLE);
        tab_layout.setVisibility(View.VISIBLE);
        hideSoftInput();
    }

    private void initViews() {
        mAdapter = new CostCityListAdapter(getActivity(), mCityGroups);
        mListView.setOverScrollMode(ExpandableListView.OVER_SCROLL_NEVER);
        mListView.setAdapter(mAdapter);

        // Removes the default expand arrow; groups are kept open by expandList and by onGroupClick
        // consuming clicks.
        mListView.setGroupIndicator(null);

        // On first creation the adapter is empty, so this expands nothing; updateListView repeats
        // it for each new list.
        this.expandList();

        mSearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                String searchStr = String.valueOf(text);
                // Any non-empty text hides the masker and runs a search whose results come back
                // through search(ArrayList); empty text shows the masker again and restores the
                // cached full list, e.g. deleting the last letter of "Be" brings back all groups.
                if (searchStr != null && !searchStr.isEmpty()) {
                    mMaskerView.setVisibility(View.GONE);
                    mICityPresenter.search(searchStr);
                } else {
                    mMaskerView.setVisibility(View.VISIBLE);
                    mNoResutlView.setVisibility(View.GONE);
                    updateListView(mTempCityGroups);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {

            }
        });

        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                boolean handled = false;
                // Only the search key is consumed by returning true; other actions return false
                // and keep their default behaviour. A blank query restores the cached list instead
                // of searching.
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();

                    String searchStr = String.valueOf(view.getText());
                    if (searchStr == null || searchStr.isEmpty()) {
                        mNoResutlView.setVisibility(View.GONE);
                        updateListView(mTempCityGroups);
                    } else {
                        mMaskerView.setVisibility(View.GONE);
                        mICityPresenter.search(searchStr);
                    }

                    handled = true;
                }

                return handled;
            }
        });

        mLetterBar.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {
            @Override
            public void onLetterSelect(String letter) {
                // "#" scrolls to the top; any other letter scrolls to its group when the adapter
                // has one, and letters with no group are ignored.
                if (letter.equalsIgnoreCase("#")) {
                    mListView.setSelection(0);
                } else if (mAdapter.containsKey(letter)) {
                    int index = mAdapter.getKeyPosition(letter);
                    mListView.setSelectedGroup(index);
                }
            }
        });
    }

    @OnGroupClick(R.id.cost_city_select_list)
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes group clicks, so groups never collapse and stay as expandList
        // opened them.
        return true;
    }

    @OnChildClick(R.id.cost_city_select_list)
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The tapped city goes to the presenter by the same call the location row uses.
        City city = mAdapter.getChild(groupPosition, childPosition);
        mICityPresenter.onItemClick(city);
        return true;
    }

    @OnFocusChange({R.id.cost_city_select_search, R.id.cost_city_select_list})
    public void onFocusChange(View view, boolean focus) {
        switch (view.getId()) {
            // Focus on the search box shows the masker and the cancel button; losing focus hides
            // both, along with the no-result text.
            case R.id.cost_city_select_search:
                if (focus) {
                    mMaskerView.setVisibility(View.VISIBLE);
                    mCancelView.setVisibility(View.VISIBLE);
                } else {
                    mCancelView.setVisibility(View.GONE);
                    mMaskerView.setVisibility(View.GONE);
                    mNoResutlView.setVisibility(View.GONE);
                }
                break;

            // Focus moving to the list ends search input: the cancel button is hidden and the
            // keyboard closed.
            case R.id.cost_city_select_list:
                mCancelView.setVisibility(View.GONE);
                hideSoftInput();
                break;

            default:
                break;
        }
    }

    @OnTouch({R.id.cost_city_select_masker, R.id.cost_city_select_search, R.id.cost_city_select_list})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = false;
        switch (view.getId()) {
            // Touches on the masker are consumed so they do not reach the list underneath; it asks
            // for focus to pull it away from the search box, and brings the tabs back.
            case R.id.cost_city_select_masker:
                handled = true;
                view.requestFocus();
                hideSoftInput();
                tab_layout.setVisibility(View.VISIBLE);
                break;

            // Touches on the search box and the list return false, so typing and scrolling still
            // work normally.
            case R.id.cost_city_select_search:
                mCancelView.setVisibility(View.VISIBLE);
                break;

            case R.id.cost_city_select_list:
                hideSoftInput();
                break;

            default:
                break;
        }
        return handled;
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
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED; the search
        // box's window token identifies the window to act on.
        if (inputMgr.isActive()) {
            inputMgr.hideSoftInputFromWindow(mSearchView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void updateListView(final List<CityGroup> datas) {
        // Posted through runOnUiThread so that callbacks from other threads can use it; on the UI
        // thread it runs at once, and it needs the fragment attached so getActivity() is non-null.
        // Null or empty data hides the letter bar and shows the no-result text; either way the
        // adapter gets the list and every group is expanded again.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (datas == null || datas != null && datas.size() <= 0) {
                    mLetterBar.setVisibility(View.GONE);
                    mNoResutlView.setVisibility(View.VISIBLE);
                } else {
                    mNoResutlView.setVisibility(View.GONE);
                    mLetterBar.setVisibility(View.VISIBLE);
                }

                mAdapter.setDatas(datas);
                mAdapter.notifyDataSetChanged();
                expandList();
                mListView.invalidate();
            }
        });
    }

    @Override
    public void switchCity(ArrayList<CityGroup> cities) {
        updateListView(cities);
        if (cities != null) {
            mTempCityGroups.clear();
            mTempCityGroups.addAll(cities);
        }
    }


    @Override
    public void location(City city) {
        recentlyCity = city;
        locState = true;
        tv_location.setText(city.getName());
        tv_location_icon.setVisibility(View.GONE);
    }

    @Override
    public void locationException() {
        locState = false;
        tv_location.setText(getResources().getString(R.string.location_loc_error));
        tv_location_icon.setVisibility(View.VISIBLE);
    }

    @Override
    public void search(ArrayList<CityGroup> cg) {
        updateListView(cg);
    }

    /**
     * 对tab状况进行通知
     */
    @Override
    public void notifyTabChange(int vis) {
        this.vis = vis;
    }
}
