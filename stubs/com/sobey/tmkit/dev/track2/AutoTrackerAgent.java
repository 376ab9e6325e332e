/*
 * Stand-in for the sobey click tracker: records each reported view click.
 */
package com.sobey.tmkit.dev.track2;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AutoTrackerAgent {
    public static final List<View> clicks = new ArrayList<>();

    public static void onViewClick(View view) {
        clicks.add(view);
    }
}
