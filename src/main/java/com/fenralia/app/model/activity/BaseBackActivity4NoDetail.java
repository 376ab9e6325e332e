package com.fenralia.app.model.activity;

/**
 * The title-bar screen for pages that are not an article's detail.
 */
public abstract class BaseBackActivity4NoDetail extends BaseBackActivity {
}
