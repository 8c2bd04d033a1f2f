/*
 * Builds a horizontal strip of module entries from a list of ModulesBean. Each entry is a vertical
 * layout with an icon, loaded through ImageLoader, above a single-line name, and tapping it passes
 * that entry's bean to the OnModuleClickListener. Only the three-argument constructor reads
 * resources and calls init; the other two only store the activity. With at most four modules the
 * entries are added straight to this layout and share its width by weight. With more, they go into
 * an inner row wrapped in a HorizontalScrollView.
 */
package cn.dranevex.android.cloudrefund.view.widget;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 横向滚动模块条目
 */
public class HorizontalScrollLayout extends LinearLayout {
    private Activity mContext;
    private ArrayList<ModulesBean> mModulesBeans;
    private ImageLoader mImageLoader;
    private int iconSize;
    private int fontSize;
    private int fontColor;
    private float density;
    private OnModuleClickListener mOnModuleClickListener;

    /**
     * Module count limit: more entries than this switch from an equal-width row to a scrolling
     * row.
     */
    private static final int MAX_SHOW = 4;


    public HorizontalScrollLayout(Activity context, ArrayList<ModulesBean> modulesBeans, OnModuleClickListener onModuleClickListener) {
        super(context);
        this.mContext = context;
        this.mModulesBeans = modulesBeans;
        this.mOnModuleClickListener = onModuleClickListener;
        this.mImageLoader = ImageLoader.getInstance();

        density = new MetricsUtil().getDensityDpi(mContext);
        iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.module_entrance_size);
        // The pixel dimension is divided by the value MetricsUtil returns and truncated to int,
        // and the result is passed to setTextSize, which reads its argument in scaled pixels by
        // default.
        fontSize = (int) (mContext.getResources().getDimensionPixelSize(R.dimen.module_item_font_size)/density);

        fontColor =mContext.getResources().getColor(R.color.home_text_color);

        init();
    }

    /**
     * Leaves the module list, listener and loader unset and does not call init, so a view built
     * this way has no entries.
     */
    public HorizontalScrollLayout(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public HorizontalScrollLayout(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    private void init() {

        setOrientation(LinearLayout.HORIZONTAL);

        // A null or empty list leaves the layout with no children.
        if (mModulesBeans != null && mModulesBeans.size() > 0) {

            final int moduleSize = mModulesBeans.size();
            // Each directly added entry has weight 1, so with a sum equal to the count, three
            // modules each take a third of the width.
            setWeightSum(moduleSize);

            HorizontalScrollView hslayout = null;
            LinearLayout parentLayout = null;
            if (moduleSize > MAX_SHOW) {

                hslayout = new HorizontalScrollView(mContext);
                hslayout.setHorizontalScrollBarEnabled(false);


                parentLayout = new LinearLayout(mContext);
                parentLayout.setOrientation(LinearLayout.HORIZONTAL);
            }

            for (int i = 0; i < moduleSize; i++) {
                final ModulesBean module = mModulesBeans.get(i);

                LinearLayout childLayout = new LinearLayout(mContext);
                childLayout.setGravity(Gravity.CENTER_VERTICAL);
                childLayout.setBackgroundResource(R.drawable.module_selected);
                // These params, with the fixed 115dp height converted to pixels and weight 1, are
                // used only when entries are added directly. Entries in the scrolling row are
                // added without them and take that row's default params.
                LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                params.height=MetricsUtil.dip2px(mContext,115);
                params.weight = 1;
                childLayout.setOrientation(LinearLayout.VERTICAL);
                LayoutParams wholeParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                int margins = mContext.getResources().getDimensionPixelSize(R.dimen.module_entrance_margin);
                wholeParams.gravity = Gravity.CENTER_HORIZONTAL;
                // The top margin on the name separates it from the icon above.
                wholeParams.setMargins(0, margins, 0, 0);
                ImageView mImageView = new ImageView(mContext);
                LayoutParams imageParams = new LayoutParams(iconSize, iconSize);
                imageParams.gravity = Gravity.CENTER_HORIZONTAL;
                mImageView.setLayoutParams(imageParams);
                mImageLoader.displayImage(module.getIcon(), mImageView, ImageLoaderHelper.MODULE_OPTIONS);

                TextView mTextView = new TextView(mContext);
                mTextView.setText(module.getName());
                mTextView.setSingleLine();
                mTextView.setTextColor(fontColor);
                mTextView.setTextSize(fontSize);
                mTextView.setGravity(Gravity.CENTER_HORIZONTAL);

                childLayout.addView(mImageView);
                childLayout.addView(mTextView, wholeParams);

                // module is a final per-iteration local, so each listener reports its own bean; a
                // null listener makes taps do nothing.
                childLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnModuleClickListener != null) {
                            mOnModuleClickListener.onModuleClick(module);
                        }
                    }
                });

                // For example, five modules exceed MAX_SHOW and go into parentLayout, while four
                // are added to this layout directly.
                if (moduleSize > MAX_SHOW) {
                    if (parentLayout != null) {
                        parentLayout.addView(childLayout);
                    }
                } else {
                    addView(childLayout, params);
                }
            }
// 把每个条目layout加到水平滚动ScrollView
            if (moduleSize > MAX_SHOW) {
                // hslayout and parentLayout are both created under this same condition, so the
                // inner row is attached before the scroll view is added.
                if (hslayout != null) {
                    hslayout.addView(parentLayout);
                }
                addView(hslayout);
            }
        }
    }

    public interface OnModuleClickListener {
        void onModuleClick(ModulesBean module);
    }
}
