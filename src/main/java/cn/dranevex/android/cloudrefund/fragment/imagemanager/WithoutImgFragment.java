/*
 * Builds the fragment's whole view in code rather than inflating a layout: one TextView that fills
 * the container and centres the no-images text in the hint colour at 16sp. A new view is made on
 * every call.
 */
package cn.dranevex.android.cloudrefund.fragment.imagemanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;

/**
 * Shown when there are no images and none may be added: only a "no images" notice.
 */
public class WithoutImgFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.without_img_text);
        textView.setTextColor(getResources().getColor(R.color.views_hint));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Matching the parent on both axes lets the centred gravity put the text in the middle of
        // the whole area rather than at the top of a wrapped line.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }
}
