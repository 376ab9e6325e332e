/*
 * Loads one web address into a WebBrowser and sets the screen's title. pageUrl and pageTitle are
 * the hooks a subclass overrides to take both from elsewhere, as WeatherDetailH5Activity does.
 * Both are read once, in onCreate.
 */
package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.R;

/**
 * The app's web page screen: the link under "url", titled by "title".
 */
public class WebPageActivity extends BaseBackActivity {
    @Override
    public int getLayoutResID() {
        return R.layout.activity_web_page;
    }

    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    protected String pageTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(pageTitle());
        ((WebBrowser) findViewById(R.id.webBrowser)).loadUrl(pageUrl());
    }
}
