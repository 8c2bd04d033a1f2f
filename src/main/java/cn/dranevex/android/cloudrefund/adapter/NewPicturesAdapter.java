/*
 * Builds recycler cells of plain image views, one per approval image, with no layout file.
 * onCreateViewHolder makes a full-width, center-cropped cell 100 dp high. onBindViewHolder hands
 * the image's urlMax to the shared ImageLoader. It also sets a click listener that passes the
 * current position and the adapter's list to the OnItemClick given through setClick.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dranevex.android.cloudrefund.bean.ApprovalNodeBean;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The grid cells of an approval node's images, each loaded from its full-size url. A tap reports
 * the position together with the whole list.
 */
public class NewPicturesAdapter extends RecyclerView.Adapter<NewPicturesAdapter.ViewHolder> {

    private Context mContext;
    private List<ApprovalNodeBean.ImagesBean> mData;
    /**
     * May be null or set after binding, since the listener reads it only when a click happens;
     * clicks while it is null do nothing.
     */
    private OnItemClick mClick;

    public NewPicturesAdapter(Context context, List<ApprovalNodeBean.ImagesBean> data) {
        mContext = context;
        mData = data;
    }

    public void setClick(OnItemClick click) {
        mClick = click;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // MATCH_PARENT fills the cell's width; the height is 100 dp turned into pixels by
        // MetricsUtil.dip2px for this screen.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MetricsUtil.dip2px(mContext, 100)));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A recycled cell is given the new position's url, so it shows that image rather than the
        // old one.
        ImageLoader.getInstance().displayImage(mData.get(position).getUrlMax(), holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClick != null) {
                    // getAdapterPosition is read at click time, so the index is still current
                    // after items move. mData is passed as the list itself, not a copy.
                    mClick.onItemClick(holder.getAdapterPosition(), mData);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as no cells.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }

    public interface OnItemClick {
        void onItemClick(int position, List<ApprovalNodeBean.ImagesBean> mData);
    }
}
