/*
 * Builds a bottom-sheet dialog that offers taking a photo, picking from the gallery and,
 * optionally, opening a cartoon-face screen. optBottomSheet inflates the layout, wires each row
 * and returns the dialog without showing it, so the caller must call show(). The camera and
 * gallery rows first ask for a permission through PermissionUtil. When permission is granted,
 * whether now or earlier, the sheet is dismissed and the camera or openPhoto is started. On
 * refusal an MMKV flag is written. Both paths start from the Activity, so the picked media comes
 * back in that Activity's onActivityResult.
 */
package com.fenralia.app.newsmodule.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ugc.useCamera
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.tencent.mmkv.MMKV

object PhotoSelectKit {

    /**
     * @param type       选择类型
     * @param showCamera 显示拍照按钮
     */
    fun optBottomSheet(
        context: Context, type: Int,
        showCamera: Boolean, tips: String, showAIEntry: Boolean = false
    ): BottomSheetDialog {
        val sheetDialog = BottomSheetDialog(context, R.style.MBottomSheetDialog)
        //自定义View
        val contentView = View.inflate(context, R.layout.jscn_avatar_dialog_bottomsheet, null)
        sheetDialog.setContentView(contentView)
        // The behavior belongs to the container the dialog wraps the content in, so it is taken
        // from the parent, which exists only after setContentView above.
        val behavior = BottomSheetBehavior.from(
            contentView.parent as View
        )
        // 下滑隐藏时关闭弹窗
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    sheetDialog.dismiss()
                    // The state is reset after dismissing so that the same dialog, shown again,
                    // does not start out hidden.
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        // Cancel only reports the click and closes the sheet.
        contentView.findViewById<View>(R.id.tv_cancel).setOnClickListener { v: View? ->
            AutoTrackerAgent.onViewClick(
                v
            )
            sheetDialog.dismiss()
        }
        // Both the grant and the already-granted callbacks dismiss the sheet and start the camera
        // with the same request code and with type == 1 passed as the flag.
        contentView.findViewById<View>(R.id.camera).setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            PermissionUtil.invokeTakePhotoPermission(
                context as FragmentActivity,
                tips,
                object : IPermissionsAgree {
                    override fun onAgree() {
                        sheetDialog.dismiss()
                        (context as Activity).useCamera(
                            123023,
                            type == 1
                        )
                    }

                    override fun onRefuse() {
                        // On refusal the sheet stays open and the refusal is stored in the default
                        // MMKV store under this key.
                        MMKV.defaultMMKV().encode("permission_head_camera", false)
                    }

                    override fun hasPermissions() {
                        sheetDialog.dismiss()
                        (context as Activity).useCamera(
                            123023,
                            type == 1
                        )
                    }
                })

        }
        // Same permission flow as the camera row, but for storage, ending in the gallery picker.
        contentView.findViewById<View>(R.id.photo).setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            PermissionUtil.invokeStoragePermission(
                context as FragmentActivity,
                tips,
                object : IPermissionsAgree {
                    override fun onAgree() {
                        sheetDialog.dismiss()
                        openPhoto(context, type, showCamera)
                    }

                    override fun onRefuse() {
                        // Gallery refusals are stored under their own key, separate from the
                        // camera key.
                        MMKV.defaultMMKV().encode("permission_head_photo", false)
                    }

                    override fun hasPermissions() {
                        sheetDialog.dismiss()
                        openPhoto(context, type, showCamera)
                    }
                })
        }

        // The AI row and its divider are shown only when asked for, and the click listener is
        // bound only then.
        if (showAIEntry) {
            contentView.findViewById<View>(R.id.faceCartoonLine).visibility = View.VISIBLE
            val entry = contentView.findViewById<View>(R.id.faceCartoon)
            entry.visibility = View.VISIBLE
            entry.setOnClickListener {
                AutoTrackerAgent.onViewClick(it)
                sheetDialog.dismiss()
                val intent = Intent()
                // The target Activity is named by a string, so this module needs no compile-time
                // reference to that class.
                intent.setClassName(context, "com.fenralia.app.appfactory.activity.cartoon.FaceCartoonActivity")
                context.startActivity(intent)
            }
        }

        return sheetDialog
    }

    /**
     * Opens the gallery in single-selection mode for media of the given type, with cropping, GIFs
     * and preview off. Compression applies only to files of 800 KB or more. The result arrives
     * with request code 1. The context must be an Activity.
     */
    private fun openPhoto(context: Context?, type: Int, showCamera: Boolean = true) {
        PictureSelector.create(context as Activity)
            .openGallery(type) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
            .imageSpanCount(3) // 每行显示个数
            .enableCrop(false)
            .cropCompressQuality(70)// 裁剪压缩质量
            .compress(true)
            .minimumCompressSize(800) // 小于800kb的图片不压缩
            .isGif(false) // 是否显示gif图片
            .previewImage(false) // 是否可预览图片
            .isCamera(showCamera) // 是否显示拍照按钮
            .selectionMode(PictureConfig.SINGLE) //PictureConfig.SINGLE 单选 PictureConfig.MULTIPLE 多选
            .forResult(1) //结果回调onActivityResult code
    }

}
