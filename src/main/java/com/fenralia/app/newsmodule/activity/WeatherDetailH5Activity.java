/*
 * Reuses WebPageActivity's screen, but takes the address from "WEATHER_URL" instead of "url", and
 * a string resource as the title instead of the "title" extra.
 */
package com.fenralia.app.newsmodule.activity;

import com.fenralia.app.newsmodule.R;

/**
 * The weather's detail page: the address under "WEATHER_URL".
 */
public class WeatherDetailH5Activity extends WebPageActivity {
    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("WEATHER_URL");
    }

    @Override
    protected String pageTitle() {
        return getString(R.string.weather_title);
    }
}
