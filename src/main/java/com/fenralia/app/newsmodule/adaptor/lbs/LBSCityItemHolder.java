/*
 * Caches the views of one city row so a list adapter can reuse them through the row's tag.
 * showLocationAddrss writes a name. noneLocation writes the fixed no-location text and returns the
 * whole row, so the caller can attach a tap to it.
 */
package com.fenralia.app.newsmodule.adaptor.lbs;

import android.view.View;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;

/**
 * A city row: its name and the mark of the chosen city.
 */
public class LBSCityItemHolder {
    public View rootView;
    public TextView cityName;
    public View chosen;

    public LBSCityItemHolder(View view) {
        rootView = view;
        cityName = view.findViewById(R.id.cityName);
        chosen = view.findViewById(R.id.chosen);
    }

    public void showLocationAddrss(String city) {
        cityName.setText(city);
    }

    /**
     * Shows that no location is known; the returned view takes the tap that asks for one.
     */
    public View noneLocation() {
        cityName.setText(R.string.lbs_none_location);
        return rootView;
    }
}
