/*
 * Shows a list of CostBean rows whose selection is kept as a list of cids, so a row stays selected
 * by identity rather than by position. The action mode (selection off, none selected, all
 * selected) drives both the bulk changes to that cid list in setActionAndReact and how getView
 * lays out each row. Tapping a row's front toggles its cid and calls backAction. Tapping the
 * delete area, which only takes clicks while selection is off, sends a delete request through
 * CostModel and, on success, hands the row position to backClick. getSelectedPos and
 * getCostBeanList map the stored cids back onto the current data.
 */
package cn.dranevex.android.cloudrefund.adapter.cost;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.BackAction;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.network.model.CostModel;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.ListUtil;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class CostListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public static final int SELECT_UNABLE = 0;
    public static final int ALL_UNSELECTED = 1;
    public static final int ALL_SELECTED = 2;
    private Context mContext;
    /**
     * Current mode, one of the three constants. It starts at 0 (SELECT_UNABLE), so rows begin with
     * no selection image and a clickable delete area.
     */
    private int action = 0;
    private ClickBackViewImpl backClick;
    private BackAction backAction;
    private List<CostBean> mHasSelectedList;
    /**
     * Holds selected cids, not positions. A cid that is no longer in totalDatas stays here but is
     * skipped by getSelectedPos and getCostBeanList.
     */
    private List<String> mSelected = new ArrayList<String>();
    private List<CostBean> totalDatas = new ArrayList<CostBean>();

    public CostListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public CostListAdapter(Context context, ClickBackViewImpl backClick) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.backClick = backClick;
    }

    public CostListAdapter(Context context, List<CostBean> hasSelectedList,
            ClickBackViewImpl backClick, BackAction backAction) {
        this.mContext = context;
        this.mHasSelectedList = hasSelectedList;
        inflater = LayoutInflater.from(context);
        this.backClick = backClick;
        this.backAction = backAction;
    }

    /**
     * Adds the cid of each bean to mSelected without clearing it first. A list that ListUtil
     * reports as empty adds nothing.
     */
    private void fillSelectedWithPreviousList(List<CostBean> hasSelectedList) {
        if (ListUtil.isEmpty(hasSelectedList))
            return;
        for (CostBean bean : hasSelectedList) {
            mSelected.add(bean.getCid());
        }
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list doubles the rows; null
     * is ignored.
     */
    public void bindDatas(List<CostBean> cost_list) {
        if (cost_list != null) {
            this.totalDatas.addAll(cost_list);
        }
    }

    /**
     * Returns the backing list itself, so changes the caller makes show on the next redraw.
     */
    public List<CostBean> getDatas() {
        return this.totalDatas;
    }

    public void setAction(int action) {
        this.setActionAndReact(action, true);
    }

    /**
     * ALL_SELECTED replaces the selection with every current cid, ALL_UNSELECTED empties it.
     * SELECT_UNABLE leaves mSelected as it is. When isReact is true, backAction must have been set by the four-argument constructor.
     */
    public void setActionAndReact(int action, boolean isReact) {

        this.action = action;
        if (action == ALL_SELECTED) {
            // The list is rebuilt from scratch so no cid appears twice. An item that throws is
            // logged and skipped while the rest are still added.
            mSelected.clear();
            for (int i = 0; i < getCount(); i++) {
                try {
                    mSelected.add(getItem(i).getCid());
                } catch (Exception e) {
                    DebugUtil.logE(e);
                    e.printStackTrace();
                }
            }
        } else if (action == ALL_UNSELECTED) {
            mSelected.clear();
        }
        if (isReact) {
            this.backAction.action();
        }
    }

    public int getAction() {
        return this.action;
    }

    /**
     * @return List<String> 所有被选中item的position
     */
    public List<String> getSelectedPos() {
        // Each selected cid is looked up by its index in the current data, and positions come out
        // as strings in the order the cids were selected. Example: data cids [a, b, c] with
        // mSelected [c, a] gives ["2", "0"].
        List<String> pos = new ArrayList<String>();
        try {
            List<String> currCids = new ArrayList<String>();
            for (CostBean cost : totalDatas) {
                currCids.add(cost.getCid());
            }
            for (String cid : mSelected) {
                int index = currCids.indexOf(cid);
                if (index != -1)
                    pos.add(String.valueOf(index));
            }
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }
        return pos;
    }

    /**
     * @return List<CostBean> 所有被选中item的CostBean
     */
    public List<CostBean> getCostBeanList() {
        // Uses the same cid-to-index lookup as getSelectedPos and returns the beans in selection
        // order. Unlike that method, it returns null rather than a partial list if anything
        // throws.
        List<CostBean> list = new ArrayList<CostBean>();
        try {
            List<String> currCids = new ArrayList<String>();
            for (CostBean cost : totalDatas) {
                currCids.add(cost.getCid());
            }
            for (String cid : mSelected) {
                int index = currCids.indexOf(cid);
                if (index != -1)
                    list.add(totalDatas.get(index));
            }
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Toggles the row's cid in mSelected. An out-of-range pos is logged and leaves the selection
     * unchanged. The caller must redraw the list itself.
     */
    public void selectItem(int pos) {
        try {
            CostBean costBean = (CostBean) (this).getItem(pos);
            String cid = costBean.getCid();
            if (mSelected.contains(cid))
                mSelected.remove(cid);
            else
                mSelected.add(cid);

        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return totalDatas.size();
    }

    @Override
    public CostBean getItem(int position) {
        return totalDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CostBean bean = totalDatas.get(position);
        return getConvertView(position, convertView, bean);
    }

    private View getConvertView(final int position, View convertView, CostBean bean) {
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder stored as the tag;
        // a recycled row reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cost_list, null);
            holder = new ViewHolder();
            holder.selectImage = (ImageView) convertView.findViewById(R.id.selectImage);
            holder.costName = (TextView) convertView.findViewById(R.id.costName);
            holder.cost_date = (TextView) convertView.findViewById(R.id.cost_date);
            holder.cost_city = (TextView) convertView.findViewById(R.id.cost_city);
            holder.cost_amt = (TextView) convertView.findViewById(R.id.cost_amt);
            holder.mDelLayout = convertView.findViewById(R.id.delLayout);
            holder.front = convertView.findViewById(R.id.front);
            holder.mHasImages = (ImageView) convertView.findViewById(R.id.rc_cost_item_image);
            holder.sharedImage = (ImageView) convertView.findViewById(R.id.rc_cost_share_item);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        // Listeners are set again on every bind; otherwise a recycled row would keep the position
        // of the row it showed before.
        SlideClickListener listener = new SlideClickListener(position);
        holder.mDelLayout.setOnClickListener(listener);
        // The delete area only takes clicks in SELECT_UNABLE mode, so nothing can be deleted while
        // rows are being chosen.
        if (action == 0) {
            holder.mDelLayout.setClickable(true);
        }
        else {
            holder.mDelLayout.setClickable(false);
        }
        // 点击前面item事件
        holder.front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the row, redraw so the selection image updates, then tell backAction,
                // which is null with the two shorter constructors.
                selectItem(position);
                notifyDataSetChanged();
                if (backAction != null) {
                    backAction.action();
                }
            }
        });
        RelativeLayout.LayoutParams costNameParams = (RelativeLayout.LayoutParams) holder.costName
                .getLayoutParams();
        // In the two selection modes the name is pushed 34dp to the right to make room for the
        // selection image. With selection off the image is hidden and the margin is reset to 0.
        // The setSelected calls here are overridden by the mSelected check further down.
        switch (action) {
            case SELECT_UNABLE:
                holder.selectImage.setVisibility(View.GONE);
                costNameParams.leftMargin = 0;
                holder.costName.setLayoutParams(costNameParams);
                break;
            case ALL_UNSELECTED:
                holder.selectImage.setVisibility(View.VISIBLE);
                costNameParams.leftMargin = MetricsUtil.dip2px(mContext, 34);
                holder.costName.setLayoutParams(costNameParams);
                holder.selectImage.setSelected(false);
                break;
            case ALL_SELECTED:
                costNameParams.leftMargin = MetricsUtil.dip2px(mContext, 34);
                holder.costName.setLayoutParams(costNameParams);
                holder.selectImage.setSelected(true);
                break;
        }

        holder.costName.setText(bean.getCost_type_name());
        // An empty or null date or address falls back to a placeholder string.
        if (TextUtils.isEmpty(bean.getDate()))
            holder.cost_date.setText(R.string.date_none);
        else
            holder.cost_date.setText(bean.getDate());

        if (TextUtils.isEmpty(bean.getAddress_name()))
            holder.cost_city.setText(R.string.city_none);
        else
            holder.cost_city.setText(bean.getAddress_name());
        holder.cost_amt.setText(AmountFormatter.NumFormat(bean.getNum()));

        // The image icon is hidden only when CollectionUtil does not report the bill list as
        // non-empty and the bill count is 0 or less. An empty list with a count of 2 still shows
        // the icon.
        if (!CollectionUtil.isNotEmpty(bean.getBill_list()) && bean.getBill_count() <= 0)
            holder.mHasImages.setVisibility(View.GONE);
        else
            holder.mHasImages.setVisibility(View.VISIBLE);

        if (bean.isShared()) {
            holder.sharedImage.setVisibility(View.VISIBLE);
        }
        else {
            holder.sharedImage.setVisibility(View.GONE);
        }
        try {
            // This final check sets the selection image from mSelected, so a toggled row shows
            // correctly whatever the mode. If the lookup fails, the row shows as not selected.
            if (mSelected.contains(getItem(position).getCid()))
                holder.selectImage.setSelected(true);
            else
                holder.selectImage.setSelected(false);
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
            holder.selectImage.setSelected(false);
        }

        return convertView;
    }

    /**
     * 删除费用
     */
    private void delSelectedCost(final int position) {
        // On success backClick gets the row position so its owner can drop the row. A failure is
        // ignored here and the row stays in place.
        CostModel costModel = new CostModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                if (backClick != null)
                    backClick.onBackClick(position);
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
            }
        }, mContext);
        costModel.isShowLoading(true);
        // The cid is read when the delete is clicked, using the position captured when the row was
        // bound.
        costModel.deleteCost(totalDatas.get(position).getCid());
    }

    /**
     * 费用删除listener
     */
    private class SlideClickListener implements View.OnClickListener {
        private int position;

        public SlideClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only clicks from the delete area act. Without a network connection a long toast is
            // shown and no request is sent.
            int id = v.getId();
            switch (id) {
                case R.id.delLayout:
                    if (!NetWorkUtil.isNetworkConnected(mContext)) {
                        ToastUtils
                                .toast(mContext, R.string.net_state_request_fail_plase_check,
                                        Toast.LENGTH_LONG);
                        break;
                    }
                    delSelectedCost(position);
                    break;
            }
        }
    }

    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        public ImageView selectImage;
        public TextView costName;
        public TextView cost_date;
        public TextView cost_city;
        public TextView cost_amt;

        public View mDelLayout;
        public View front;
        public ImageView mHasImages;
        public ImageView sharedImage;
    }

}
