/*
 * A question form screen. It collects a target, title, content, name, phone, location, an optional
 * type and picked media, checks the fields in a fixed order, and then posts the form. When media
 * is attached, submitImage uploads the images one request at a time while submitVideo uploads the
 * first video. The imageOk and videoOk flags, imageIds and crmsMode are shared by both upload
 * paths. Whichever path finishes last, with the other flag already true, calls addAskingPolitics.
 * catalogItem, filled by initArgs, sets the labels, the type row, the contact wording and the
 * fallback target department.
 */
package com.dralania.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.cloudist.acplibrary.ACProgressFlower

import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavigateActivity
import com.fenralia.app.newsmodule.fragment.baoliao.OnDeleteListener
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.api.CMSApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsKit
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsMode
import com.fenralia.app.newsmodule.fragment.baoliao.api.ProgressRequestBody
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState
import com.fenralia.app.newsmodule.fragment.baoliao.model.polotics.PoliticsSubmitImageReturnData
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.PictureAndVideoSelectUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.mediaclound.appfactnet.utils.RxTransformerUtils
import com.model.AppfacLetterResult
import com.okpermission.PermissionLauncher
import com.dralania.activity.AppfacLetterTypeActivity
import com.dralania.activity.NeedToAskingPoliticsActivity
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File

/**
 * Open so subclasses can override onSubmit and onAddAskingPoliticsSuccess. The fragment is its own
 * click listener for the picture and location views, the picker's selection listener, and the grid
 * adapter's delete listener.
 */
open class NeedToAskingPoliticsFragment : HqyNavFragment(), View.OnClickListener,
    PictureAndVideoSelectUtils.OnSelectResultListener, OnDeleteListener {
    /**
     * Assigned in initView. clearData, onSubmit, onActivityResult and Progress all use it, so they
     * must not run before initView.
     */
    lateinit var mediaSelectUtils: PictureAndVideoSelectUtils
    /**
     * Result of the last successful video upload. When it is non-null, addAskingPolitics adds the
     * video fields to the form. onSubmit clears it at the start of each attempt.
     */
    var crmsMode: CrmsMode? = null
    private var mTvLocation: TextView? = null
    /**
     * Queue of images still to upload. The head is the image being sent, and it is removed only
     * after its upload succeeds.
     */
    internal var upImageLoadLocalMedia: MutableList<LocalMediaWithState> = ArrayList()
    /**
     * Holds only the image currently being sent. It is cleared and refilled before each single
     * upload and passed with imageProgressMap to CMSApi.filesToMultipartBodyParts.
     */
    internal var fileList: MutableMap<LocalMediaWithState, File> = HashMap()
    /**
     * Keyed like fileList, so each multipart part reports progress to the Progress object of its
     * own image.
     */
    internal var imageProgressMap: MutableMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> =
        HashMap()
    private var mEdRealName: EditText? = null
    private var mTvAskingPoliticsContentNumber: TextView? = null
    private var mEdPhoneNumber: EditText? = null
    /**
     * Completion flags for the two upload paths. addAskingPolitics is called only once both are
     * true.
     */
    var imageOk = false
    var videoOk = false

    /**
     * Comma-joined ids returned by the image uploads, in upload order. For example, ids 17 and
     * then 42 give "17,42".
     */
    var imageIds: String = ""
    private var mImageAddPicture: TextView? = null
    private var mTvCancel: TextView? = null
    protected var mTvSureCommit: TextView? = null
    protected var mTvAskingPoliticsObjectName: TextView? = null
    private var mEdAskingPoliticsTitle: EditText? = null
    private var mEdAskingPoliticsContent: EditText? = null
    private var mRecycler: RecyclerView? = null
    private var adapter: BaoLiaoAdapter? = null
    private var spiderCmsApi: SpiderCmsApi.ISpiderCmsApi? = null
    /**
     * Shown while a submit is in progress. It is dismissed on the final server response or on an
     * upload error or failure.
     */
    private var dialog: ACProgressFlower? = null
    override val layoutResID: Int
        get() = R.layout.fragment_need_to_asking_polotics

    /**
     * Empties the four text fields by id and all media lists, then refreshes the grid. The !!
     * calls throw if any of those views is missing, so the view must exist. Location,
     * classification and the contact checkbox are left as they are.
     */
    fun clearData() {
        findViewById<TextView>(R.id.ed_asking_politics_title)!!.text = ""
        findViewById<TextView>(R.id.content)!!.text = ""
        findViewById<TextView>(R.id.b_name)!!.text = ""
        findViewById<TextView>(R.id.b_phone)!!.text = ""
        // The adapter's own selection list is cleared as well, so the grid does not keep showing
        // media the picker has forgotten.
        if (null != adapter) {
            val selectList = adapter!!.selectList
            selectList?.clear()
        }
        mediaSelectUtils.imageList.clear()
        mediaSelectUtils.totalList.clear()
        mediaSelectUtils.videoList.clear()
        adapter?.notifyDataSetChanged()
    }

    protected var appfac_title: TextView? = null
    protected var appfac_typelist: TextView? = null
    protected var catalogItem: CatalogItem? = null

    /**
     * Fresh arguments win and are copied into saveInstanceArguments, so the catalog can still be
     * read later when fragmentArguments is null. After this method catalogItem is never null,
     * because an empty CatalogItem is used as the fallback.
     */
    override fun initArgs() {
        super.initArgs()
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogItem = saveInstanceArguments!!.getParcelable("catalog")
        } else if (saveInstanceArguments != null) {
            catalogItem = saveInstanceArguments!!.getParcelable("catalog")
        }
        if (catalogItem == null) {
            catalogItem = CatalogItem()
        }
    }

    override fun initView() {
        // Builds the picker for the host activity and routes its results to selectResult.
        mediaSelectUtils = PictureAndVideoSelectUtils(requireActivity(), 9)
        mediaSelectUtils.showSelectionMedia = false
        mediaSelectUtils.selectResultListener = this
        dialog = ACProgressFlower.Builder(activity)
            .direction(100)
            .bgColor(-0xaaaaab)
            .bgAlpha(0.9f)
            .sizeRatio(0.2f)
            .themeColor(Color.WHITE)
            .fadeColor(Color.DKGRAY).build()
        appfac_title = findViewById(R.id.appfac_title)
        appfac_typelist = findViewById(R.id.appfac_typelist)
        // The type chooser row is shown only when politics_class_show is 1. Any other value hides
        // it.
        if (catalogItem?.politics_class_show == 1) {
            findViewById<View>(R.id.appfac_type)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.appfac_type)?.visibility = View.GONE
        }
        mTvAskingPoliticsObjectName = findViewById(R.id.tv_asking_politics_object_name)
        // Requires fragment arguments, because !! throws otherwise. This text is what onSubmit
        // later checks for a chosen target. getPoliticsCatid may replace it with the category
        // name.
        mTvAskingPoliticsObjectName?.text =
            fragmentArguments!!.getString(TITLE, "")
        mEdAskingPoliticsTitle = findViewById(R.id.ed_asking_politics_title)
        appfac_title?.let {
            it.text = it.context.resources.getString(
                R.string.appfac_tytpe_title,
                catalogItem?.politics_identification
            )
        }
        appfac_typelist?.let {
            it.hint =
                it.context.resources.getString(
                    R.string.choose_appfac_tytpe_title,
                    catalogItem?.politics_identification
                )
            // Opens the letter-type chooser. Its callback sets the classification that addPolitics
            // will receive.
            it.setOnClickListener { v: View? ->
                AppfacLetterTypeActivity.Companion.startActivity(
                    requireActivity(),
                    catalogItem ?: CatalogItem()
                ) { item ->
                    // chosen letter type
                    if (item != null) {
                        // Same effect as the REQUEST_CODE branch of onActivityResult. Both store
                        // the key for submission and show the value.
                        classification = item.key
                        appfac_typelist?.text = item.`val`
                    }
                }
            }
        }
        mTvAskingPoliticsObjectName?.let {
            it.hint = it.context.resources.getString(
                R.string.please_choose_politic_object, catalogItem?.politics_identification
            )
        }
        mEdAskingPoliticsTitle?.let {
            it.hint = it.context.resources.getString(
                R.string.please_enter_the_question_title,
                catalogItem?.politics_identification
            )
        }
        findViewById<TextView>(R.id.pobjname)?.let {
            it.text = it.context.resources.getString(
                R.string.politics_objects,
                catalogItem?.politics_identification
            )
        }
        findViewById<TextView>(R.id.pobjtitle)?.let {
            it.text = it.context.resources.getString(
                R.string.polotics_asking_title,
                catalogItem?.politics_identification
            )
        }
        findViewById<TextView>(R.id.content)?.let {
            it.hint = it.context.resources.getString(
                R.string.please_enter_the_content_of_the_question, catalogItem?.politics_identification
            )
        }
        var canContactYouTV = findViewById<TextView>(R.id.can_contact_you)
        if (canContactYouTV != null) {
            // Types 4 and 5 use the letter wording without an identification argument. All other
            // types format the contact text with politics_identification.
            if (catalogItem?.politics_type == 4) {
                canContactYouTV.setText(canContactYouTV.context.resources.getString(R.string.can_letter_contract_you))
            } else if (catalogItem?.politics_type == 5) {
                canContactYouTV.setText(canContactYouTV.context.resources.getString(R.string.can_letter_contract_you))
            } else {
                canContactYouTV.setText(
                    canContactYouTV.context.resources.getString(
                        R.string.can_contract_you,
                        catalogItem?.politics_identification
                    )
                )
            }
        }
        mEdAskingPoliticsTitle?.setHorizontallyScrolling(true)
        mEdAskingPoliticsContent = findViewById(R.id.content)
        // The counter view is read when the text changes, so it is enough that it is assigned
        // further down in initView. Example: 37 typed characters show "37/1000".
        mEdAskingPoliticsContent?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                mTvAskingPoliticsContentNumber?.text =
                    (if (TextUtils.isEmpty(mEdAskingPoliticsContent?.text)) 0 else mEdAskingPoliticsContent?.text!!.length).toString() + "/1000"
            }
        })
        mRecycler = findViewById(R.id.recyclerView)
        // Three-column grid of picked media. Adding and deleting go through mediaSelectUtils, and
        // progress comes from Progress.
        mRecycler?.layoutManager = GridLayoutManager(activity, 3)
        adapter = BaoLiaoAdapter(context, this)
        mRecycler?.adapter = adapter
        mTvLocation = findViewById(R.id.tv_location)
        mTvLocation?.setOnClickListener(this)
        // A cached address is shown at once. Otherwise, after a 1000 ms delay, the location
        // permission is requested. On grant, or when the permission is already held, a location
        // fix fills the label, but only if a non-empty address then exists. Refusal or failure
        // leaves the label empty, and onSubmit blocks on an empty label until the user taps it.
        if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
            mTvLocation?.text = AppFactoryGlobalConfig.getAddressStr()
        } else {
            mTvLocation?.postDelayed({
                PermissionUtil.invokeLocationPermission(
                    activity ?: return@postDelayed,
                    "APP\u7533\u8bf7\u3010\u5b9a\u4f4d\u3011\u6743\u9650\uff0c\u6b64\u6743\u9650\u7528\u4e8e\u5b9e\u73b0\u95ee\u653f\u6211\u7684\u5730\u70b9\u529f\u80fd\u3002",
                    object : IPermissionsAgree {
                        override fun onRefuse() {}
                        override fun onAgree() {
                            PermissionUtil.getLocation(
                                requireContext(),
                                object : ILocation {
                                    override fun onLocation(location: Location) {
                                        if (AppFactoryGlobalConfig.locationAddress != null
                                            && !TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())
                                        ) {
                                            mTvLocation?.text =
                                                AppFactoryGlobalConfig.getAddressStr()
                                        }
                                    }

                                    override fun onFail() {}
                                })
                        }

                        override fun hasPermissions() {
                            PermissionUtil.getLocation(
                                requireContext(),
                                object : ILocation {
                                    override fun onLocation(location: Location) {
                                        if (AppFactoryGlobalConfig.locationAddress != null
                                            && !TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())
                                        ) {
                                            mTvLocation?.text =
                                                AppFactoryGlobalConfig.getAddressStr()
                                        }
                                    }

                                    override fun onFail() {}
                                })
                        }
                    })
            }, 1000)
        }
        mEdRealName = findViewById(R.id.b_name)
        mTvAskingPoliticsContentNumber = findViewById(R.id.tv_content_number)
        mEdPhoneNumber = findViewById(R.id.b_phone)
        // The submit button is the only caller of onSubmit in this file.
        mTvSureCommit = findViewById<TextView>(R.id.tv_sure_commit)?.apply { setOnClickListener { onSubmit() } }
        // If the tint cannot be read, the exception is swallowed and the button keeps its layout
        // background.
        try {
            mTvSureCommit?.setBackgroundColor(DefaultBgUtil.getTintColor(context))
        } catch (e: Exception) {
        }
        mImageAddPicture = findViewById(R.id.image_add_picture)
        mImageAddPicture?.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch()
    }

    /**
     * Target department comes from the "targetDepartment" argument, or else from the catalog's
     * catid. Unless the arguments set NEEDINVOKECONTENTLISTAPI to false (the default is true),
     * getPoliticsCatid then resolves it against the server.
     */
    override fun initOther() {
        platid = if (arguments != null) arguments!!.getString("targetDepartment") else null
        if (TextUtils.isEmpty(platid)) {
            platid = catalogItem?.catid
        }
        if (fragmentArguments!!.getBoolean(NEEDINVOKECONTENTLISTAPI, true)) {
            getPoliticsCatid(platid)
        }
    }

    override fun onClick(v: View?) {
        AutoTrackerAgent.onViewClick(v)
        when (v?.id) {
            R.id.image_add_picture -> {
                // Asks for the camera and file permissions through the picker, which opens the
                // selector. Its result comes back through onActivityResult and selectResult.
                mediaSelectUtils.checkPermission(
                    PictureConfig.TYPE_ALL, activity, "APP申请【相机】和【文件访问】权限，" +
                            "此权限用于实现问政图片附近功能。"
                )
            }

            R.id.tv_location -> {
                // The cast needs the fragment's context to be a FragmentActivity. On grant, a
                // location fix writes the current address, even an empty one. Failure shows a
                // toast, and denial does nothing.
                PermissionLauncher().with(requireContext() as FragmentActivity)
                    .granted {
                        PermissionUtil.getLocation(requireContext(), object : ILocation {
                            override fun onLocation(location: Location) {
                                mTvLocation?.text = AppFactoryGlobalConfig.getAddressStr()
                            }

                            override fun onFail() {
                                ToastUtil.show(requireContext(), "定位失败")
                            }
                        })
                    }
                    .denied {
                    }
                    .request(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                        ),
                        arrayOf("位置信息授权提示"),
                        arrayOf(
                            "为了实现问政功能的地位置反馈，须访问位置相关权限。您如果" +
                                    "拒绝开启，将无法使用位置选取功能。"
                        )
                    )
            }
        }
    }

    /**
     * Checks run in this order and stop at the first failure with a toast: login (which opens the
     * login flow), target, title, content, name, phone present, phone passing Utility.isMobileNO,
     * location. Only then do the dialog and the uploads start.
     */
    open fun onSubmit() {
        if (!UserInfo.getUserInfo(requireActivity()).isLogin) {
            LoginUtils.invokeLogin(activity)
            return
        }
        if (TextUtils.isEmpty(mTvAskingPoliticsObjectName?.text.toString())) {
            ToastUtil.show(
                activity,
                requireContext().resources.getString(
                    R.string.please_choose_politic_object,
                    catalogItem?.politics_identification
                )
            )
            return
        }
        if (TextUtils.isEmpty(mEdAskingPoliticsTitle?.text.toString())) {
            ToastUtil.show(activity, "请填写标题")
            return
        }
        if (TextUtils.isEmpty(mEdAskingPoliticsContent?.text.toString())) {
            ToastUtil.show(activity, "请填写内容")
            return
        }
        if (TextUtils.isEmpty(mEdRealName?.text.toString())) {
            ToastUtil.show(activity, "请填写真实姓名")
            return
        }
        val phone = mEdPhoneNumber?.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(activity, "请填写正确的手机号码")
            return
        }
        if (!Utility.isMobileNO(phone)) {
            ToastUtil.show(activity, "请填写正确的手机号码")
            return
        }
        if (TextUtils.isEmpty(mTvLocation?.text.toString())) {
            ToastUtil.show(activity, "请填写地点")
            return
        }
        dialog?.show()
        // Touches outside the dialog cannot dismiss it while uploads are running.
        dialog?.setCanceledOnTouchOutside(false)
        // Both flags are reset before every submit so a finished upload from an earlier attempt
        // cannot trigger the form on its own. submitImage runs before submitVideo, so a submit
        // with no images already has imageOk true before any video callback can arrive. crmsMode
        // is cleared so a video from an earlier submit is not attached again.
        imageOk = false
        videoOk = false
        imageIds = ""
        crmsMode = null
        mediaSelectUtils.videoList.clear()
        mediaSelectUtils.imageList.clear()
        // Rebuilds both lists from totalList by mime type. Items that are neither video nor image
        // are dropped. Example: two photos and one clip give imageList size 2 and videoList size
        // 1.
        for (localMedia in mediaSelectUtils.totalList) {
            if (PictureMimeType.isHasVideo(localMedia.localMedia.mimeType)) {
                mediaSelectUtils.videoList.add(localMedia)
            } else if (PictureMimeType.isHasImage(localMedia.localMedia.mimeType)) {
                mediaSelectUtils.imageList.add(localMedia)
            }
        }
        // With no media, the form is posted at once and both flags stay false.
        if (mediaSelectUtils.imageList.size == 0 && mediaSelectUtils.videoList.size == 0) {
            addAskingPolitics()
        } else {
            // The API client is created lazily once and reused across submits.
            if (spiderCmsApi == null) {
                spiderCmsApi = SpiderCmsApi.getSpiderCmsApi(context)
            }
            if (spiderCmsApi == null) {
                Log.e(TAG, "spiderCmsApi always null please check ")
                return
            }
            // Example: if the image chain ends first, imageOk becomes true while videoOk is still
            // false, so nothing is posted. The video callback then sees both flags true and posts
            // the form.
            submitImage()
            submitVideo()
        }
    }

    private fun submitVideo() {
        // With no video this path counts as done straight away.
        if (mediaSelectUtils.videoList.size == 0) {
            videoOk = true
        } else {
            uploadVideo()
        }
    }

    /**
     * Only the first entry of videoList is uploaded. The path is compressPath if the video is
     * compressed, otherwise androidQToPath when it is non-empty, otherwise realPath.
     */
    private fun uploadVideo() {
        var file: File? = null
        if (mediaSelectUtils.videoList.size > 0) {
            val localMedia = mediaSelectUtils.videoList[0].localMedia
            file = if (localMedia.isCompressed) {
                File(localMedia.compressPath)
            } else {
                if (TextUtils.isEmpty(localMedia.androidQToPath)) {
                    File(localMedia.realPath)
                } else {
                    File(localMedia.androidQToPath)
                }
            }
        }
        if (file == null) return
        // The callback is moved onto the UI thread before it touches views and flags. It is
        // dropped if the fragment has lost its activity.
        CrmsKit.uploadVideSingle(requireContext(), file) { ok, msg, mode ->
            (activity ?: return@uploadVideSingle).runOnUiThread {
                if (activity != null) {
                    if (ok) {
                        crmsMode = mode
                        videoOk = true
                        // Posts only if the image chain has already set imageOk. Otherwise the
                        // last image success does it.
                        if (imageOk && videoOk) {
                            addAskingPolitics()
                        }
                    } else {
                        // On failure the dialog closes, videoOk stays false and the form is not
                        // posted, so the user must submit again.
                        dialog?.dismiss()
                        Toast.makeText(
                            requireActivity(),
                            msg ?: "视频上传失败",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Key of the chosen letter type. It is set by the chooser callback or by onActivityResult and
     * sent only when non-empty.
     */
    var classification: String? = null
    /**
     * Copies imageList into the upload queue, prepares the file and progress callback for the head
     * image, and starts the chain. Images use compressPath when compressed, otherwise realPath.
     */
    private fun submitImage() {
        if (mediaSelectUtils.imageList.size == 0) {
            imageOk = true
        } else {
            if (mediaSelectUtils.imageList.size > 0) {
                upImageLoadLocalMedia.clear()
                upImageLoadLocalMedia.addAll(mediaSelectUtils.imageList)
            }
            if (upImageLoadLocalMedia.size > 0) {
                fileList.clear()
                imageProgressMap.clear()
                val localMediaWithState = upImageLoadLocalMedia[0]
                if (localMediaWithState.localMedia.isCompressed) {
                    val file = File(localMediaWithState.localMedia.compressPath)
                    fileList[localMediaWithState] = file
                } else {
                    val file = File(localMediaWithState.localMedia.realPath)
                    fileList[localMediaWithState] = file
                }
                // Lets the multipart body report this image's percentage to the grid.
                imageProgressMap[localMediaWithState] = Progress(localMediaWithState)
                upLoadImageSingle()
            }
        }
    }

    /**
     * Sends one image per request with an empty params map and the tenant id resource. On state
     * 200 it appends the first returned id, drops the head of the queue, prepares the next image
     * and calls itself. Three images therefore make three requests one after another.
     */
    private fun upLoadImageSingle() {
        val params: Map<String, RequestBody> = HashMap()

        //调用上传接口
        val call = spiderCmsApi!!.uploadImages(
            params,
            CMSApi.filesToMultipartBodyParts(fileList, imageProgressMap), getString(R.string.tenantid)
        )

        call.enqueue(object : Callback<PoliticsSubmitImageReturnData> {
            override fun onResponse(
                call: Call<PoliticsSubmitImageReturnData>,
                response: Response<PoliticsSubmitImageReturnData>
            ) {
                // A response that arrives after the fragment has lost its activity is ignored.
                if (activity == null) {
                    return
                }
                try {
                    // A null body, or an empty returnIDs list, throws here, and the catch below
                    // closes the dialog.
                    if (response.body()!!.state == 200) {
                        val result = response.body()!!.data
                        if (TextUtils.isEmpty(imageIds)) {
                            imageIds = result.returnIDs[0].toString()
                        } else {
                            imageIds = imageIds + "," + result.returnIDs[0]
                        }
                        if (upImageLoadLocalMedia.size > 0) {
                            upImageLoadLocalMedia.removeAt(0)
                        }
                        if (upImageLoadLocalMedia.size > 0) {
                            fileList.clear()
                            imageProgressMap.clear()
                            val nextMedia = upImageLoadLocalMedia[0]
                            imageProgressMap[nextMedia] = Progress(nextMedia)
                            if (nextMedia.localMedia
                                    .isCompressed
                            ) {
                                fileList[nextMedia] = File(nextMedia.localMedia.compressPath)
                            } else {
                                fileList[nextMedia] = File(nextMedia.localMedia.realPath)
                            }
                            upLoadImageSingle()
                        } else {
                            // The queue is empty, so every image has an id in imageIds.
                            imageOk = true
                        }
                        // Checked after each success, but it is true only after the last image and
                        // only once the video path is done.
                        if (imageOk && videoOk) {
                            addAskingPolitics()
                        }
                    } else {
                        // A non-200 state stops the chain. Ids already collected stay in imageIds
                        // until the next submit resets them.
                        Utility.showToast(activity, response.body()!!.message)
                        dialog?.dismiss()
                    }
                } catch (e: Exception) {
                    dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<PoliticsSubmitImageReturnData>, t: Throwable) {
                if (activity == null) {
                    return
                }
                Utility.showToast(activity, getString(R.string.baoliao_upload_image_fail))
                dialog?.dismiss()
            }
        })
    }


    /**
     * Builds the form map from the fields and user profile and posts it. An empty name falls back
     * to the profile's real name. type is the catalog's politics_type, or 1 when there is no
     * catalog.
     */
    private fun addAskingPolitics() {
        val userInfo = UserInfo.getUserInfo(requireActivity())
        val content = mEdAskingPoliticsContent?.text.toString()
        var realName = mEdRealName?.text.toString()
        if (TextUtils.isEmpty(realName)) {
            realName = userInfo.realName
        }
        val phoneNumber = mEdPhoneNumber?.text.toString()
        val params: MutableMap<String, Any> = HashMap()
        params["type"] = (if (catalogItem != null) catalogItem!!.politics_type else 1).toString()
        // mRootView must contain this checkbox. When it is checked, both phone and name are
        // required before posting.
        val cbAllowContact = mRootView.findViewById<CheckBox>(R.id.cb_allow_contact)
        val allowContact = cbAllowContact.isChecked
        if (allowContact && (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(
                realName
            ))
        ) {
            ToastUtil.showCustomView(requireActivity(), "姓名和联系电话不能为空")
            return
        }
        //问政类别
        if (!TextUtils.isEmpty(classification)) {
            params["classification"] = classification.toString()
        }
        params["allowConnection"] = if (allowContact) "1" else "0"
        params["nickName"] = userInfo.nickname
        params["realyName"] = realName
        params["mobile"] = phoneNumber
        params["avatar"] = userInfo.avatar
        params["address"] = mTvLocation?.text.toString()
        params["userId"] = userInfo.userid
        params["title"] = mEdAskingPoliticsTitle?.text.toString()
        params["content"] = content
        // Video fields. For url "u" and title "t", interactionInfoFileName is {"u":"t"}, and
        // contentSourceInfos is a one-element array holding contentSourceId, type 1, originUrl "u"
        // and originName "t".
        if (crmsMode != null) {
            val fileName = JSONObject()
            fileName.put(crmsMode!!.url, crmsMode!!.title)
            params["interactionInfoVideoUrl"] = crmsMode!!.url
            params["interactionInfoFileName"] = fileName.toString()
            val contentSourceInfos = JSONArray()
            val contentSourceInfo = JSONObject()
            contentSourceInfo.put("contentSourceId", crmsMode!!.contentSourceId)
            contentSourceInfo.put("type", 1)
            contentSourceInfo.put("originUrl", crmsMode!!.url)
            contentSourceInfo.put("originName", crmsMode!!.title)
            contentSourceInfos.put(contentSourceInfo)
            params["contentSourceInfos"] = contentSourceInfos.toString()
        }
        // Images are sent only if at least one image upload succeeded.
        if (!TextUtils.isEmpty(imageIds)) {
            params["images"] = imageIds
        }
        // platid may have been replaced by getPoliticsCatid with the server's catid.
        if (!TextUtils.isEmpty(platid)) {
            params["targetDepartment"] = platid.toString()
        }
        DataInvokeUtil.getLanmeLorApi().addPolitics(params).compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(result: JSONObject) {
                    dialog?.dismiss()
                    // Success is judged by the boolean "state" in the reply, not by the HTTP
                    // status. A false state only shows the failure toast and keeps the form
                    // filled.
                    if (result.optBoolean("state")) {
                        Utility.showToast(activity, result.optString("message"))
                        Log.d(TAG, "addPolitics onNext result : $result")
                        onAddAskingPoliticsSuccess()
                    } else {
                        Utility.showToast(activity, "上传失败")
                    }
                }

                override fun onError(e: Throwable) {
                    Log.d(TAG, "addPolitics  error " + e.message)
                    dialog?.dismiss()
                    Utility.showToast(activity, "上传失败")
                }

                override fun onComplete() {}
            })
    }

    /**
     * Closes the host when it is one of these two activities, then empties the form so it can be
     * reused.
     */
    protected open fun onAddAskingPoliticsSuccess() {
        if (activity is NeedToAskingPoliticsActivity || activity is NavigateActivity) {
            activity?.finish()
        }
        clearData()
    }

    /**
     * Target department sent as targetDepartment. It is set in initOther and may be replaced by
     * getPoliticsCatid.
     */
    var platid: String? = ""

    /**
     * Requests the first page of content for catid and reads data.meta. A missing "catid" key
     * falls back to the passed id. Example: for "12" with meta {catid:"34", catname:"X"}, platid
     * becomes "34" and the target label shows "X". With no meta, nothing changes. Errors are
     * ignored.
     */
    @SuppressLint("CheckResult")
    fun getPoliticsCatid(catid: String?) {
        if (TextUtils.isEmpty(catid)) return
        DataInvokeUtil.getLanmeLorApi().getContentList(catid, 1, 1, "")
            .compose(RxUtils.schedulersTransformer())
            .compose(RxTransformerUtils.rsj2j())
            .subscribe({ data ->
                var metaCatid: String? = null
                val dataObject = data.optJSONObject("data")
                if (dataObject != null) {
                    val meta = dataObject.optJSONObject("meta")
                    if (meta != null) {
                        metaCatid = meta.optString("catid", catid)
                    }
                }
                var groupName = ""
                if (metaCatid != null && metaCatid.isNotEmpty()) {
                    platid = metaCatid
                    groupName = data.optJSONObject("data")?.optJSONObject("meta")
                        ?.optString("catname", "") ?: ""
                    if (!TextUtils.isEmpty(groupName)) {
                        mTvAskingPoliticsObjectName?.text = groupName
                    }
                }
                Log.w("APPTAG", metaCatid.toString())
            }, { throwable -> })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The picker gets the first chance at the result. When it handles it, the grid refreshes
        // and super is not called.
        if (mediaSelectUtils.onActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult deal by pictureAndVideoSelectUtils")
            adapter?.notifyDataSetChanged()
            return
        } else if (requestCode == 12358 && data != null) {
            return
        } else if (requestCode == AppfacLetterTypeActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val letterItem = data?.getParcelableExtra<AppfacLetterResult.LetterItem>(Intent.ACTION_ATTACH_DATA)
            if (letterItem != null) {
                classification = letterItem.key
                appfac_typelist?.text = letterItem.`val`
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Gives the picker's current list to the grid adapter, so the grid shows the latest selection.
     */
    override fun selectResult(totalList: MutableList<LocalMediaWithState>) {
        if (adapter != null) {
            adapter!!.selectList = totalList
        }
    }

    /**
     * Removal goes through the picker, so its totalList, which onSubmit reads, no longer holds the
     * item.
     */
    override fun onDelete(deleteItem: LocalMediaWithState) {
        mediaSelectUtils.removeItem(deleteItem)
    }

    /**
     * Maps one image's upload progress onto the grid. It finds the item's position in totalList
     * and uses it to index adapter.selectList, so both lists must be in the same order.
     */
    inner class Progress(var localMedia: LocalMediaWithState) : ProgressRequestBody.UploadCallbacks {
        /**
         * Exceptions, such as a missing item, are caught and only printed, so the upload
         * continues.
         */
        override fun onProgressUpdate(percentage: Int) {
            try {
                val position = mediaSelectUtils.totalList.indexOf(localMedia)
                adapter!!.selectList[position].progress = percentage
                adapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onError() {
            Log.d(TAG, "Progress  onError ")
        }

        /**
         * Marks the item as fully sent at 100 percent and sets its state to true.
         */
        override fun onFinish() {
            Log.d(TAG, "Progress  onFinish position")
            val position = mediaSelectUtils.totalList.indexOf(localMedia)
            adapter!!.selectList[position].progress = 100
            adapter!!.selectList[position].state = true
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Argument keys. TITLE supplies the initial target label, and NEEDINVOKECONTENTLISTAPI decides
     * whether initOther queries the server for the category.
     */
    companion object {
        const val TITLE = "title"
        const val NEEDINVOKECONTENTLISTAPI = "needInvokeContentListApi"
    }
}
