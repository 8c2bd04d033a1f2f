/*
 * Shows a list of image urls as full-screen pages in a ViewPager, starting at a given position,
 * with a "n/total" counter near the bottom. The page listener and the constructor both update the
 * counter through showIndex. PhotoAdapter builds one ImageView per page, loads its url through
 * ImageLoader, and closes the dialog on a tap.
 */
package cn.dranevex.android.cloudrefund.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen viewer of a list of image urls, opened at one of them: swipe between them, the
 * position shows as "n/total", a tap on an image closes the viewer.
 */
public class PhotoShowDialog extends Dialog {

    /**
     * The caller's list is kept as given; both the page count and the counter's total read its
     * size.
     */
    private ArrayList<String> mUrls;
    private TextView mIndexText;

    public PhotoShowDialog(Context context, ArrayList<String> urls, int position) {
        super(context, R.style.PhotoShowDialogStyle);
        mUrls = urls;

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with each swipe.
                showIndex(position);
            }
        });
        root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mIndexText = new TextView(context);
        mIndexText.setTextColor(Color.WHITE);
        mIndexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indexParams.bottomMargin = MetricsUtil.dip2px(context, 24);
        root.addView(mIndexText, indexParams);

        setContentView(root);
        // Runs after the adapter is set, so the page exists; false jumps there without a scroll
        // animation.
        pager.setCurrentItem(position, false);
        // Writes the starting counter directly, without depending on the page listener.
        showIndex(position);
    }

    private void showIndex(int position) {
        // The index is zero-based, so position 0 of 5 urls shows "1/5".
        mIndexText.setText((position + 1) + "/" + mUrls.size());
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so each page's key is its own view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The image loads asynchronously into the view after the page has been added.
            ImageLoader.getInstance().displayImage(mUrls.get(position), imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page's view once the ViewPager drops it from the pages it keeps.
            container.removeView((View) object);
        }
    }
}
