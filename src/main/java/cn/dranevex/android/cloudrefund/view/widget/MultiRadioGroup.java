package cn.dranevex.android.cloudrefund.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose buttons may sit inside nested layouts (a RadioGroup only sees its direct
 * children): checking one button unchecks the others and reports the checked button's id.
 */
public class MultiRadioGroup extends LinearLayout {

    private List<RadioButton> mButtons = new ArrayList<>();
    private OnCheckedChangeListener mListener;
    /**
     * Set while the other buttons are being unchecked, so those changes are not taken for taps.
     */
    private boolean mProtectFromCheckedChange;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            for (RadioButton button : mButtons) {
                if (button != buttonView) {
                    button.setChecked(false);
                }
            }
            mProtectFromCheckedChange = false;
            if (mListener != null) {
                mListener.onCheckedChanged(MultiRadioGroup.this, buttonView.getId());
            }
        }
    };

    public MultiRadioGroup(Context context) {
        super(context);
    }

    public MultiRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * Every addView overload ends here; an inflated child already holds its own children.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        collectButtons(child);
    }

    private void collectButtons(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(mChildListener);
            mButtons.add((RadioButton) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i));
            }
        }
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MultiRadioGroup group, int checkedId);
    }
}
