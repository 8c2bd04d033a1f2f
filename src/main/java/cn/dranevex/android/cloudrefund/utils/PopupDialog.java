/*
 * Builds a prompt dialog entirely in code. create() stacks an optional title, the message, a 1 px
 * rule and a row of one or two equal-width text buttons inside a white rounded panel, then applies
 * the cancel settings. createButton wraps each listener so that a click first dismisses the
 * dialog. Callers still have to call show().
 */
package cn.dranevex.android.cloudrefund.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：可选标题、一段提示文字、一个或两个按钮。视图在代码中创建。
 */
public class PopupDialog extends Dialog {

    private static final int COLOR_TEXT = 0xFF3E3E3E;
    private static final int COLOR_BUTTON = 0xFF2F8AE5;
    private static final int COLOR_LINE = 0xFFDDDDDD;

    private PopupDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set, and create() sets the content
        // only later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Builds the dialog; it is not shown yet. A button closes the dialog, then calls its listener
     * (which may be null). An empty title hides the title; an empty cancelText leaves only the ok
     * button.
     *
     * @param cancelable             back key closes the dialog
     * @param canceledOnTouchOutside a touch outside closes the dialog
     * @param leftAlignMessage       message aligned left instead of centred
     */
    public static PopupDialog create(Context context, String title, String message,
                                     String okText, View.OnClickListener okListener,
                                     String cancelText, View.OnClickListener cancelListener,
                                     boolean cancelable, boolean canceledOnTouchOutside,
                                     boolean leftAlignMessage) {
        final PopupDialog dialog = new PopupDialog(context);
        // 20 dp in pixels, rounded; at density 2.0 this is 20 * 2 + 0.5 = 40.5, which truncates to
        // 40 px.
        int pad = MetricsUtil.dip2px(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(MetricsUtil.dip2px(context, 8));
        root.setBackground(bg);
        // The panel is at least 270 dp wide, so a short message or a single button does not give a
        // narrow dialog.
        root.setMinimumWidth(MetricsUtil.dip2px(context, 270));

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(COLOR_TEXT);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, 0);
            root.addView(titleView);
        }

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(COLOR_TEXT);
        messageView.setTextSize(16);
        // Left-aligned or horizontally centred text; the vertical placement is left to the default
        // in both cases.
        messageView.setGravity(leftAlignMessage ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
        messageView.setPadding(pad, pad, pad, pad);
        root.addView(messageView);

        View line = new View(context);
        line.setBackgroundColor(COLOR_LINE);
        // The rule is one pixel tall at every density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 gives buttons an equal share of the row; a lone ok button fills
        // it.
        buttons.addView(createButton(dialog, okText, okListener),
                new LinearLayout.LayoutParams(0, MetricsUtil.dip2px(context, 45), 1));
        if (!TextUtils.isEmpty(cancelText)) {
            View divider = new View(context);
            divider.setBackgroundColor(COLOR_LINE);
            // A one-pixel vertical line between the two buttons, as tall as the row.
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            buttons.addView(createButton(dialog, cancelText, cancelListener),
                    new LinearLayout.LayoutParams(0, MetricsUtil.dip2px(context, 45), 1));
        }
        root.addView(buttons);

        dialog.setContentView(root);
        // A transparent window background lets the rounded white panel show without the default
        // dialog frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    private static TextView createButton(final Dialog dialog, String text,
                                         final View.OnClickListener listener) {
        TextView button = new TextView(dialog.getContext());
        button.setText(text);
        button.setTextColor(COLOR_BUTTON);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the listener may safely open
                // another dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return button;
    }
}
