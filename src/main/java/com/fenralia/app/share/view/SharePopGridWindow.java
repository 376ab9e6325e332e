/*
 * Builds a full-width, focusable popup from a layout and wires each platform button present in it
 * to share the article's title, summary, link and logo through SocialShareControl. The popup
 * closes once a share starts, and article must be set before a button is pressed.
 */
package com.fenralia.app.share.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.share.SocialShareControl;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * A popup over a grid of share platforms, from the layout getResLayoutId names. A platform shares
 * the article's link; cancel closes it.
 */
public class SharePopGridWindow extends PopupWindow {
    protected final Context context;
    public ArticleItem article;

    public SharePopGridWindow(Context context) {
        super(context);
        this.context = context;
        // getResLayoutId runs inside the constructor, so an override must not read the subclass's
        // own fields, which are not yet set.
        View content = LayoutInflater.from(context).inflate(getResLayoutId(), null);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        bind(content, R.id.share_wechat, SHARE_MEDIA.WEIXIN);
        bind(content, R.id.share_circle, SHARE_MEDIA.WEIXIN_CIRCLE);
        bind(content, R.id.share_qq, SHARE_MEDIA.QQ);
        bind(content, R.id.share_sina, SHARE_MEDIA.SINA);
        // Unlike the platform buttons, share_cancel must exist in the layout.
        content.findViewById(R.id.share_cancel).setOnClickListener(v -> dismiss());
    }

    public int getResLayoutId() {
        return R.layout.popwin_share;
    }

    private void bind(View content, int id, SHARE_MEDIA media) {
        View button = content.findViewById(id);
        if (button != null) button.setOnClickListener(v -> shareArticle(media));
    }

    protected void shareArticle(SHARE_MEDIA media) {
        // Without an article, a press does nothing and the popup stays open.
        if (article == null) return;
        SocialShareControl.share(ViewUtils.searchTintContextHostActivity(context), media,
                article.getTitle(), article.getSummary(), article.getUrl(), article.getLogo());
        // The popup is dismissed as soon as the share is handed to the share service, without
        // waiting for its outcome.
        dismiss();
    }
}
