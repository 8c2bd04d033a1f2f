/*
 * Binds CostBean rows into a swipe list whose rows each offer a single delete menu item.
 * getViewAndReusable fills a row and tells the swipe base class whether the view was recycled. The
 * lazily created SwipeOperator both builds the delete menu and forwards its clicks to backClick
 * with the row position. A row shows a foreign-currency mark when the cost's apply currency code
 * differs from the base currency code read from BaseApp at construction.
 */
package cn.dranevex.android.cloudrefund.adapter.cost;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.DateFormatter;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

import com.dranevex.uilibs.swipe.BaseSwipeListAdapter;
import com.dranevex.uilibs.swipe.ContentViewWrapper;
import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuCreator;
import com.dranevex.uilibs.swipe.SwipeMenuItem;
import com.dranevex.uilibs.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class CostNativeListAdapter extends BaseSwipeListAdapter {
    private LayoutInflater inflater;
    private List<CostBean> totalDatas = new ArrayList<CostBean>();
    /**
     * Read once in the constructor, so a later change to the app's base currency is not seen by
     * this adapter.
     */
    private String baseCurrencyCode;
    private ClickBackViewImpl backClick;
    private Context mContext;
    private SwipeOperator mSwipeOperator;

    public CostNativeListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        baseCurrencyCode = BaseApp.getInstance().getBase_currency().getCode();
    }

    public CostNativeListAdapter(Context context, ClickBackViewImpl backClick) {
        // Delegates to the one-argument constructor for the inflater and currency setup. backClick
        // is required for the swipe delete to do anything.
        this(context);
        this.backClick = backClick;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it change this
     * adapter's rows; null leaves the current list in place.
     */
    public void bindDatas(List<CostBean> costList) {
        if (costList != null)
            totalDatas = costList;
    }

    public List<CostBean> getDatas() {
        return totalDatas;
    }

    @Override
    public int getCount() {
        return totalDatas.size();
    }

    @Override
    public Object getItem(int index) {
        return totalDatas.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ContentViewWrapper getViewAndReusable(int position, View convertView,
            ViewGroup parent) {
        // Set to false only when a new view is inflated, which tells the swipe base class the view
        // is fresh.
        boolean reUseAble = true;

        if (convertView == null) {
            reUseAble = false;
            convertView = inflater.inflate(R.layout.item_cost_layout, null);
        }

        TextView costName = get(convertView, R.id.costName);
        TextView cost_date = get(convertView, R.id.cost_date);
        TextView cost_amt = get(convertView, R.id.cost_amt);
        TextView cost_addr = get(convertView, R.id.cost_addr);
        ImageView cost_image = get(convertView, R.id.rc_cost_item_image);
        ImageView foreign_currency = get(convertView, R.id.rc_cost_foreign_currency);

        RelativeLayout.LayoutParams costNameParams = (RelativeLayout.LayoutParams) costName.getLayoutParams();
        // Set on every bind so a recycled row never keeps a different margin.
        costNameParams.leftMargin = 0;
        costName.setLayoutParams(costNameParams);
        CostBean bean = (CostBean) getItem(position);
        costName.setText(bean.getCost_type_name());
        cost_date
                .setText(DateFormatter.generateDateFrom("yyyy-MM-dd", bean.getDate()));
        cost_amt.setText(AmountFormatter.NumFormat(bean.getNum()));

        cost_addr.setText(bean.getAddress_name());
        // The bill icon depends only on bill_list being non-null and non-empty; bill_count is not
        // consulted here, unlike the other cost list.
        if (bean.getBill_list() != null && bean.getBill_list().size() > 0)
            cost_image.setVisibility(View.VISIBLE);
        else
            cost_image.setVisibility(View.GONE);

        // Codes are compared with String.equals, so the mark is hidden only for an exact,
        // case-sensitive match with the base code.
        if (!bean.getApply_currency().getCode().equals(baseCurrencyCode))
            foreign_currency.setVisibility(View.VISIBLE);
        else
            foreign_currency.setVisibility(View.GONE);

        return new ContentViewWrapper(convertView, reUseAble);
    }

    /**
     * Created on the first call and reused afterwards, so the same instance can be set as both the
     * menu creator and the click listener.
     */
    public SwipeOperator getSwipeOperator() {
        if (mSwipeOperator == null) {
            mSwipeOperator = new SwipeOperator();
        }
        return mSwipeOperator;
    }

    public class SwipeOperator implements SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

        SwipeOperator() {
        }

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Index 0 is the delete item, the only item create adds; any other index is ignored.
            switch (index) {
                case 0:
                    // Needs backClick from the two-argument constructor.
                    backClick.onBackClick(position);
                    break;
            }
            return false;
        }

        @Override
        public void create(SwipeMenu menu, int position) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
            // set item background
            deleteItem
                    .setBackground(new ColorDrawable(mContext.getResources()
                            .getColor(R.color.color_f86657)));
            // set item width
            deleteItem.setWidth(MetricsUtil.dip2px(mContext, 90));
            // The title text and size come from resources, so the label follows the app's locale
            // and dimensions.
            deleteItem.setTitle(mContext.getResources().getString(R.string.delete));
            deleteItem.setTitleSize(mContext.getResources().getDimensionPixelOffset(
                    R.dimen.approval_item_new_textsize));
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    }

}
