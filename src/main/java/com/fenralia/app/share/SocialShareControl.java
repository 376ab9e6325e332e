/*
 * Keeps one static list of SocialShareListener shared by every share, and routes each share's
 * result through the single UMShareListener answer. When the service reports completion, error or
 * cancel, answer takes a copy of the list, clears it and calls each listener once. A listener must
 * therefore be added before every share it should hear about, and it hears whichever share reports
 * next. The start event is ignored.
 */
package com.fenralia.app.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares an image or a link to a platform through the share service; the listeners added for a
 * share hear its outcome once.
 */
public class SocialShareControl {
    public abstract static class SocialShareListener {
        public abstract void shareComplete();

        public abstract void shareCancel(String platform);

        public abstract void shareError(String platform, Throwable throwable);
    }

    /**
     * Holds its listeners until the next outcome arrives.
     */
    private static final List<SocialShareListener> listeners = new ArrayList<>();

    public static void addSocialShareListener(SocialShareListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public static void share(Activity activity, SHARE_MEDIA media, Bitmap bitmap) {
        new ShareAction(activity).setPlatform(media).withMedia(new UMImage(activity, bitmap)).setCallback(answer).share();
    }

    public static void share(Activity activity, SHARE_MEDIA media, String title, String summary, String url, String logo) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(summary);
        // Only a non-empty logo becomes the thumbnail; otherwise the link is shared without one.
        if (logo != null && !logo.isEmpty()) web.setThumb(new UMImage(activity, logo));
        new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(answer).share();
    }

    private static List<SocialShareListener> takeListeners() {
        // Copying before clearing means that a listener which adds another during its callback
        // does not change the list being looped over. The new listener waits for the next share.
        List<SocialShareListener> taken = new ArrayList<>(listeners);
        listeners.clear();
        return taken;
    }

    private static final UMShareListener answer = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            for (SocialShareListener l : takeListeners()) l.shareComplete();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            for (SocialShareListener l : takeListeners()) l.shareError(platform.name(), t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            for (SocialShareListener l : takeListeners()) l.shareCancel(platform.name());
        }
    };
}
