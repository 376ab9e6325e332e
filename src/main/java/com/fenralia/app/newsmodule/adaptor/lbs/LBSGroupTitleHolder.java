/*
 * Keeps the title view of a city group's header row, found once so a recycled header can reuse it.
 */
package com.fenralia.app.newsmodule.adaptor.lbs;

import android.view.View;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;

public class LBSGroupTitleHolder {
    public TextView locationGroupTitle;

    public LBSGroupTitleHolder(View view) {
        locationGroupTitle = view.findViewById(R.id.locationGroupTitle);
    }
}
