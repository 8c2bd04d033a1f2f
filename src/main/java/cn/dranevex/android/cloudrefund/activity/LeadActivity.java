/*
 * Builds a full-screen guide pager from the images in the assets folder "lead", one page per file
 * in the order the asset list returns them. Each page is inflated from item_introduce, and only
 * the last page shows a button, which opens LoginActivity and finishes this activity. A page
 * listener records the selected position. When scrolling comes to rest with that position equal to
 * the pager's child count, it calls IntentUtils.start2HomeOrLoginActivity. All pages are built up
 * front and held by MyPagerAdapter, which only attaches them to the pager and detaches them.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.IntentUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Function : 引导页
 */
public class LeadActivity extends AbstractTitle {

    /**
     * File names under assets/lead, filled in initViews; createPager indexes into this array by
     * page number.
     */
    private String[] list_image = null;

    @ViewInject(R.id.lead_viewpager)
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        resetContentView(R.layout.act_lead);

        initViews();

    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        try {
            // The asset list returns names relative to "lead", so createPager adds the folder
            // prefix back.
            list_image = getApplicationContext().getAssets().list("lead");
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<View> pagers = new ArrayList<View>();
        for (int i = 0, length = list_image.length; i < length; i++) {
            pagers.add(createPager(i));
        }

        MyPagerAdapter adapter = new MyPagerAdapter(pagers);
        mViewPager.setAdapter(adapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Keeps the last selected position between listener calls so the scroll-state callback
            // can check it.
            int end = 0;

            @Override
            public void onPageSelected(int position) {
                end = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Compares the selected index with getChildCount, the number of page views
                // currently attached to the pager, and acts only once the scroll is idle.
                if (end == mViewPager.getChildCount() && arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    IntentUtils.start2HomeOrLoginActivity(LeadActivity.this);
                }
            }
        });
    }

    /**
     * Finishing removes the guide from the back stack, so pressing back on the login screen does
     * not return here.
     */
    private void gotoLoginActivity() {

        startActivity(new Intent(this, LoginActivity.class));

        this.finish();
    }

    /**
     * 根据assets中的图片创建一页引导视图，最后一页显示按钮
     */
    private View createPager(int i) {
        View view = LayoutInflater.from(LeadActivity.this).inflate(R.layout.item_introduce, null);
        ImageView iv = (ImageView) view.findViewById(R.id.item_guide_iv);
        Button bt = (Button) view.findViewById(R.id.item_guide_bt);
        if (list_image != null) {
            if (list_image.length > 0) {
                int length = list_image.length;
                String path = "lead/" + list_image[i];
                InputStream is = null;
                try {
                    is = getApplicationContext().getResources().getAssets().open(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap decodeStream = BitmapFactory.decodeStream(is);
                // The bitmap is fully decoded at this point, so the asset stream can be closed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                iv.setImageBitmap(decodeStream);

                // With four images, for example, only i == 3 shows the button and pages 0 to 2
                // hide it.
                if (i == (length - 1)) {
                    bt.setVisibility(View.VISIBLE);
                } else {
                    bt.setVisibility(View.GONE);
                }

                bt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gotoLoginActivity();
                    }
                });

            }
        }
        return view;
    }

    public class MyPagerAdapter extends PagerAdapter {

        /**
         * Holds every page view for the pager's lifetime; a destroyed page is added again from
         * this list when the user swipes back.
         */
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Detaches the view at this position but keeps it in the list, so instantiateItem can
         * reuse it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = mListViews.get(position);
            ((ViewPager) container).addView(view);
            return view;
        }

        /**
         * Each page's key object is the view itself, so identity comparison matches the two.
         */
        @Override
        public boolean isViewFromObject(View arg, Object obj) {
            return arg == obj;
        }
    }

}
