/*
 * Keeps a running selection of images and videos for a form, capped at MAX items in total with at
 * most one video, and drives the picker library to add to it. checkPermission asks for the camera
 * permission, then permissionsOK opens the picker with a request code matching the chosen kind.
 * The host Activity must forward its onActivityResult here. That method wraps the picked media as
 * LocalMediaWithState, rebuilds totalList as images followed by videos, and hands it to
 * selectResultListener. imageList, videoList and totalList are shared state that clearData and
 * removeItem edit together. When showSelectionMedia is true, held items reappear as already
 * picked, and the result replaces the matching list instead of appending to it.
 */
package com.fenralia.app.newsmodule.utils

import android.Manifest
import android.content.Intent
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState

class PictureAndVideoSelectUtils(activity: FragmentActivity, max: Int) {
    /**
     * Optional; when null, results are stored without anyone being told.
     */
    var selectResultListener: OnSelectResultListener? = null
    val TAG = PictureAndVideoSelectUtils::class.java.simpleName

    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
    )

    private val mActivity = activity

    val imageList = mutableListOf<LocalMediaWithState>()
    var videoList = mutableListOf<LocalMediaWithState>()
    var totalList = mutableListOf<LocalMediaWithState>()

    /**
     * Cap on images and videos counted together.
     */
    private val MAX = max

    /**
     * Decides both whether held items are pre-marked in the picker and whether results replace or
     * append.
     */
    var showSelectionMedia = true

    fun clearData() {
        imageList.clear()
        videoList.clear()
        totalList.clear()
    }

    /**
     * Any type goes through the same take-photo permission request. Both the grant and the
     * already-granted callbacks open the picker, and a refusal opens nothing. The activity
     * argument hosts the picker, while toasts use mActivity.
     */
    fun checkPermission(type: Int, activity: FragmentActivity?, tips: String) {
        PermissionUtil.invokeTakePhotoPermission(activity, tips, object : IPermissionsAgree {
            override fun onAgree() {
                permissionsOK(type, activity)
            }

            override fun onRefuse() {

            }

            override fun hasPermissions() {
                permissionsOK(type, activity)
            }
        })
    }

    /**
     * Only the three picker types are handled; any other value does nothing.
     */
    private fun permissionsOK(type: Int, activity: FragmentActivity?) {
        when (type) {
            PictureConfig.TYPE_ALL -> {
                if (totalList.size >= MAX) {
                    ToastUtil.show(mActivity, R.string.max_baoliao_plused)
                    return
                }
                val selectionData: ArrayList<LocalMedia>? = if (showSelectionMedia) {
                    val modelList = ArrayList<LocalMedia>()
                    // With a video held the picker offers images only, so only images are shown
                    // as picked.
                    for (localMediaWithState in if (videoList.size > 0) imageList else totalList) {
                        modelList.add(localMediaWithState.localMedia)
                    }
                    modelList
                } else {
                    null
                }
                // Once a video is held, the picker offers images only and answers with TYPE_IMAGE,
                // so a second video cannot come in this way. Room left is MAX minus held items:
                // with MAX 9 and 3 held, up to 6 more. Items shown as picked count in the picker's
                // maximum, so they are added back to it.
                PictureSelector.create(activity)
                    .openGallery(if (videoList.size > 0) PictureMimeType.ofImage() else PictureMimeType.ofAll()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                    .maxSelectNum(MAX - totalList.size + (selectionData?.size ?: 0))// 最大图片选择数量
                    .imageSpanCount(3) // 每行显示个数
                    .isEnableCrop(false)
                    .cutOutQuality(70)// 裁剪压缩质量
                    .isCompress(true)
                    .minimumCompressSize(800) // 小于800kb的图片不压缩
                    .isGif(false) // 是否显示gif图片
                    .isEnablePreviewAudio(false) // 是否可播放音频
                    .isPreviewImage(false) // 是否可预览图片
                    .isCamera(true) // 是否显示拍照按钮
                    .selectionData(selectionData)
                    .isPreviewVideo(false)
                    .forResult(if (videoList.size > 0) PictureConfig.TYPE_IMAGE else PictureConfig.TYPE_ALL) //结果回调onActivityResult code
            }
            PictureConfig.TYPE_VIDEO -> {
                // Checks run in order, so a full selection gives the "full" toast even when a
                // video is already held. With MAX 9 and 1 image held, the next check is the one
                // that refuses the second video.
                if (videoList.size + imageList.size >= MAX) {
                    ToastUtil.show(mActivity, R.string.max_baoliao_plused)
                    return
                }
                if (videoList.size > 0) {
                    ToastUtil.show(mActivity, R.string.max_baoliao_max_video)
                    return
                }
                // No maximum is set, and single mode limits each pick to one video.
                PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofVideo())
                    .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                    .imageSpanCount(3) // 每行显示个数
                    .isCamera(true)
                    .selectionMode(PictureConfig.SINGLE) //PictureConfig.SINGLE 单选 PictureConfig.MULTIPLE 多选
                    .previewVideo(false)
                    .forResult(PictureConfig.TYPE_VIDEO)
            }
            // Unlike TYPE_ALL, this branch lets GIFs be shown.
            PictureConfig.TYPE_IMAGE -> {
                if (imageList.size + videoList.size >= MAX) {
                    ToastUtil.show(mActivity, R.string.max_baoliao_plused)
                    return
                }
                // Only images are pre-marked because this picker shows images only. With MAX 9, 2
                // images and 1 video held, and pre-marking on, the maximum is 9 - 3 + 2 = 8, which
                // leaves room for 6 new images.
                val selectionData: ArrayList<LocalMedia>? = if (showSelectionMedia) {
                    val modelList = ArrayList<LocalMedia>()
                    for (localMediaWithState in imageList) {
                        modelList.add(localMediaWithState.localMedia)
                    }
                    modelList
                } else {
                    null
                }
                // Room is counted from totalList, which holds the same count as the check above,
                // plus the images shown as picked, which count in the picker's maximum.
                PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                    .maxSelectNum(MAX - totalList.size + (selectionData?.size ?: 0))// 最大图片选择数量
                    .imageSpanCount(3) // 每行显示个数
                    .enableCrop(false)
                    .cropCompressQuality(70)// 裁剪压缩质量
                    .compress(true)
                    .minimumCompressSize(800) // 小于800kb的图片不压缩
                    .isGif(true) // 是否显示gif图片
                    .previewImage(false) // 是否可预览图片
                    .isCamera(true) // 是否显示拍照按钮
                    .selectionMedia(selectionData)
                    .forResult(PictureConfig.TYPE_IMAGE) //结果回调onActivityResult code
            }
        }
    }

    /**
     * Returns true only for non-null data under one of the three request codes. resultCode is not
     * read. For any non-null data, totalList is rebuilt and the listener is called, even under
     * another request code.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        var result = false
        data?.run {
            when (requestCode) {
                PictureConfig.TYPE_ALL -> {
                    // Each picked item is sorted by its MIME type and its mimeType is rewritten to
                    // a generic MP4 or JPEG value. Items that are neither video nor image are
                    // dropped.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    Log.d(TAG, "TYPE_ALL ::: ${selectList.size}")
                    // These locals shadow the fields, hence the this@ qualifiers below.
                    val imageList = mutableListOf<LocalMedia>()
                    val videoList = mutableListOf<LocalMedia>()
                    for (localMedia in selectList) {
                        if (isVideo(localMedia)) {
                            localMedia.mimeType = PictureMimeType.ofMP4()
                            videoList.add(localMedia)
                        } else if (isImage(localMedia)) {
                            localMedia.mimeType = PictureMimeType.ofJPEG()
                            imageList.add(localMedia)
                        }
                    }
                    // With pre-marking on, a result of 2 held images plus 1 new video leaves
                    // imageList at 2 and videoList at 1. An empty video result clears videoList.
                    buildLocalMediaList(imageList, this@PictureAndVideoSelectUtils.imageList)
                    buildLocalMediaList(videoList, this@PictureAndVideoSelectUtils.videoList)

                    result = true
                }
                PictureConfig.TYPE_IMAGE -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Inside run, the receiver is the Intent, so imageList here is the field.
                    buildLocalMediaList(selectList, imageList)
                    result = true
                }
                PictureConfig.TYPE_VIDEO -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    buildLocalMediaList(selectList, videoList)
                    result = true
                }
            }
            // The branch locals are out of scope here, so totalList is rebuilt from the fields,
            // images first.
            totalList.clear()
            totalList.addAll(imageList)
            totalList.addAll(videoList)

            // The listener gets the live totalList, not a copy, so its edits change this object's
            // state.
            selectResultListener?.selectResult(totalList)
        }
        return result
    }

    /**
     * Appends to list; a null mediaList leaves it unchanged. When the picker was shown the held
     * items as picked (showSelectionMedia), its answer holds them again, so it replaces list.
     */
    private fun buildLocalMediaList(mediaList: List<LocalMedia>?, list: MutableList<LocalMediaWithState>){
        mediaList?.let {
            // A non-null but empty result still clears the list when pre-marking is on.
            if (showSelectionMedia) list.clear()
            if (!it.isNullOrEmpty()) {
                for (mediaBean in it) {
                    list.add(LocalMediaWithState(mediaBean))
                }
            }
        }
    }

    private fun isVideo(localMedia: LocalMedia): Boolean {
        // Both checks go by the MIME string through the library's helpers.
        return PictureMimeType.isHasVideo(localMedia.mimeType)
    }

    private fun isImage(localMedia: LocalMedia): Boolean {
        return PictureMimeType.isHasImage(localMedia.mimeType)
    }

    /**
     * Removal uses LocalMediaWithState equality, and the item is dropped from each list that holds
     * it.
     */
    fun removeItem(removeItem: LocalMediaWithState) {
        imageList.remove(removeItem)
        videoList.remove(removeItem)
        totalList.remove(removeItem)
    }


    /**
     * Called after each result that carries data, with the rebuilt totalList.
     */
    interface OnSelectResultListener {
        fun selectResult(totalList: MutableList<LocalMediaWithState>)
    }
}
