/*
 * Shows a share popup with its own image layout that can either save a bitmap to storage or share
 * it to a social platform. Saving first asks for storage permission, then hands the bitmap and
 * this popup to SaveImageTask on a background thread via doAsync. Sharing passes the bitmap to
 * SocialShareControl and then registers a listener, and the three-argument overload closes the
 * popup on completion, cancel or error.
 */
package com.fenralia.app.newsmodule.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap

import androidx.fragment.app.FragmentActivity

import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.share.SocialShareControl
import com.fenralia.app.share.view.SharePopGridWindow
import com.umeng.socialize.bean.SHARE_MEDIA

import org.jetbrains.anko.doAsync

class PosterShareGridPopX(context: Context) : SharePopGridWindow(context) {
    override fun getResLayoutId(): Int {
        return R.layout.popwin_share_image
    }

    fun saveImage(context: Context, bitmap: Bitmap?) {

        // The cast throws ClassCastException unless the caller passes a FragmentActivity, so a
        // wrapped or application context cannot be used here.
        val activity = context as FragmentActivity
        // Both an already-held permission and a newly granted one lead to the same save, and a
        // refusal only closes the popup.
        val agree = object : IPermissionsAgree {
            override fun onAgree() {
                save(bitmap)
            }

            override fun onRefuse() {
                dismiss()
            }

            override fun hasPermissions() {
                save(bitmap)
            }

        }
        PermissionUtil.invokeStoragePermission(activity, "APP申请【文件访问】权限用于保存图片。", agree)
    }

    private fun save(bit: Bitmap?) {
        // doAsync keeps the image save off the calling thread, and passing this gives the task the
        // popup it was started from.
        doAsync(task = SaveImageTask(bit, this))
    }

    //分享
    fun shareImage(context: Context, bm: Bitmap?, share_media: SHARE_MEDIA) {
        // Every outcome, whether success, cancel or error, closes the popup, so it never stays
        // open after a share attempt.
        shareImage(context, bm, share_media, object : SocialShareControl.SocialShareListener() {
            override fun shareComplete() {
                dismiss()
            }

            override fun shareCancel(platform: String?) {
                dismiss()
            }

            override fun shareError(platform: String?, throwable: Throwable?) {
                dismiss()
            }
        })
    }

    fun shareImage(context: Context, bm: Bitmap?, share_media: SHARE_MEDIA, listener: SocialShareControl.SocialShareListener? = null) {
        // The host Activity is found from a context that may be a tint wrapper, because the share
        // call needs a real Activity.
        SocialShareControl.share(ViewUtils.searchTintContextHostActivity(context) as Activity, share_media, bm)
        SocialShareControl.addSocialShareListener(listener)
    }
}
