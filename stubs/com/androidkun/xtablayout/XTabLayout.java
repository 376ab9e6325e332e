/*
 * Stand-in for XTabLayout (not served): a scrolling row of tabs (its first child holds the tab views,
 * each tab view keeps its title in mTextView); a tapped tab is selected.
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XTabLayout extends HorizontalScrollView {
    private final LinearLayout strip;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public Tab newTab() {
        return new Tab(new TabView(getContext()));
    }

    /**
     * Adding a tab never selects it here, so nothing is selected until a tap; in the library, as
     * in the design TabLayout, the first tab added is selected.
     */
    public void addTab(Tab tab) {
        tab.view.setOnClickListener(v -> {
            for (int i = 0; i < strip.getChildCount(); i++) strip.getChildAt(i).setSelected(strip.getChildAt(i) == v);
        });
        strip.addView(tab.view);
    }

    public static class Tab {
        final TabView view;

        Tab(TabView view) {
            this.view = view;
        }

        public Tab setText(CharSequence text) {
            view.mTextView.setText(text);
            return this;
        }
    }

    static class TabView extends LinearLayout {
        private final TextView mTextView;

        TabView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setPadding(24, 0, 24, 0);
            mTextView = new TextView(context);
            mTextView.setMaxLines(2);
            addView(mTextView);
        }
    }
}
