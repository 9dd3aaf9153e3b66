/*
 * Stand-in for the ViewBadger library's BadgeView, which no registry serves: a small TextView
 * badge over the top-right corner of one tab of a TabWidget. It starts hidden.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context, TabWidget target, int tabIndex) {
        super(context);
        // Text keeps TextView's default color and typeface in this stub, unlike the library's
        // badge, which draws bold white text.
        setGravity(Gravity.CENTER);
        setPadding(8, 2, 8, 2);
        setVisibility(View.GONE);
        setBadgeBackgroundColor(0xFFD32F2F);
        ViewGroup tab = (ViewGroup) target.getChildTabViewAt(tabIndex);
        if (tab instanceof FrameLayout) {
            tab.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        } else if (tab instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tab.addView(this, params);
        } else {
            tab.addView(this);
        }
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(24);
        background.setColor(color);
        setBackgroundDrawable(background);
    }

    public void toggle() {
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
