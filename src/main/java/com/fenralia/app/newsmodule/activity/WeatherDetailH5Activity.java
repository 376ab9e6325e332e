package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.R;

/**
 * The weather's detail page: the address under "WEATHER_URL".
 */
public class WeatherDetailH5Activity extends BaseBackActivity {
    @Override
    public int getLayoutResID() {
        return R.layout.activity_web_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.weather_title));
        ((WebBrowser) findViewById(R.id.webBrowser)).loadUrl(getIntent().getStringExtra("WEATHER_URL"));
    }
}
