// Stand-in for ViewBadger's BadgeView (not served): a small count label laid over a target view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BadgeView extends TextView {

    /** Adds the badge, hidden, to the target when it is a ViewGroup. */
    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setVisibility(View.GONE);
        // ViewBadger wraps the target in a FrameLayout; here only a ViewGroup target gets the
        // badge.
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(this);
        }
    }

    /** show */
    public void a() {
        setVisibility(View.VISIBLE);
    }

    /** hide */
    public void b() {
        setVisibility(View.GONE);
    }

    /** starts hidden until a() */
    public void c() {
        b();
    }
}
