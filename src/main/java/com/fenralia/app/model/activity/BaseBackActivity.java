/*
 * onCreate inflates base_back_activity as the root, puts the subclass's layout into its
 * base_content, colours the status bar and wires back and more. Subclasses must call
 * super.onCreate before they look up their own views. isFinish, set by finish and onDestroy, lets
 * late network callbacks skip a closing screen.
 */
package com.fenralia.app.model.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * A screen under a title bar with back, the title and a "more" container (hidden until a subclass
 * shows it; a tap calls moreClicked). The content is the layout getLayoutResID names.
 */
public abstract class BaseBackActivity extends AppCompatActivity {
    protected ViewGroup mRootView;
    protected View mTitlebar_MoreContainer;
    protected TextView mTitlebar_title;
    /**
     * Public so that callbacks can read it; nothing here sets it back to false.
     */
    public boolean isFinish;

    public abstract int getLayoutResID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.base_back_activity, null);
        // attachToRoot true adds the layout to base_content at once, so findViewById finds its
        // views as soon as super.onCreate returns.
        LayoutInflater.from(this).inflate(getLayoutResID(), mRootView.findViewById(R.id.base_content), true);
        setContentView(mRootView);
        // Subclasses can override getStatusBarColor to change this colour.
        getWindow().setStatusBarColor(getStatusBarColor());
        mTitlebar_title = mRootView.findViewById(R.id.mTitlebar_title);
        mTitlebar_MoreContainer = mRootView.findViewById(R.id.mTitlebar_MoreContainer);
        mTitlebar_MoreContainer.setOnClickListener(v -> moreClicked());
        mRootView.findViewById(R.id.mTitlebar_back).setOnClickListener(v -> onBackPressed());
        // finish here does not stop the onCreate that is running, so a subclass's onCreate
        // continues after super returns.
        if (whenOfflineFinishPage() && !isOnline()) {
            ToastUtil.show(this, R.string.network_offline);
            finish();
        }
    }

    private boolean isOnline() {
        // No active network, or one that is not connected, counts as offline.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Guarded because setTitle can be called before onCreate has found the title view; only
        // the window title is set then.
        if (mTitlebar_title != null) mTitlebar_title.setText(title);
    }

    public int getStatusBarColor() {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor();
    }

    /**
     * true closes the screen when it opens without a network.
     */
    protected boolean whenOfflineFinishPage() {
        return false;
    }

    protected void moreClicked() {
    }

    @Override
    public void finish() {
        // Set before super.finish, so callbacks that arrive while the screen closes already see
        // it.
        isFinish = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        isFinish = true;
        super.onDestroy();
    }
}
