/*
 * Lets a user either post a new question (a title plus an optional rich-text description) or
 * answer an existing one, depending on whether an "interaction_id" extra was passed in. onCreate
 * binds to SimpleUploadService, and the media picked in onActivityResult is first shown in the
 * editor view and then handed to that service. The service's upload callbacks come back through
 * this activity and update each item in the editor. Submit checks login, the title, pending
 * uploads and the body before calling AnswerDataInvoker, whose callbacks either close the screen
 * or re-enable the button.
 */
package com.torvarex.answer.activity

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.torvarex.answer.api.AnswerDataInvoker
import com.torvarex.answer.appfactory.SimpleUploadListener
import com.torvarex.answer.appfactory.SimpleUploadService
import com.torvarex.answer.view.EditorCustomView
import com.torvarex.richeditor.MediaPack
import com.torvarex.richeditor.RichEditorCallBack
import com.google.android.answer.R
import com.luck.picture.lib.PictureSelector
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.user.model.UserInfo

import java.io.File
import java.util.ArrayList
import java.util.UUID

import org.jetbrains.anko.withAlpha

/**
 * Acts as the listener for the bound upload service, the editor view and the invoker, so each of
 * those reports results back here.
 */
class RichEditorActivity : BaseBackActivity(), ServiceConnection, SimpleUploadListener, RichEditorCallBack, AnswerDataInvoker.AddQuestionCallBack, View.OnClickListener {
    /**
     * Called by the upload service through the listener set in onServiceConnected, and passes the
     * finished item to the editor so it can redraw that item's state.
     */
    override fun onUploadSuccess(mediaPack: MediaPack) {
        findViewById<EditorCustomView>(R.id.mEditorView).setUploadSuccess(mediaPack)
    }

    override fun onUploadFail(mediaPack: MediaPack) {
        findViewById<EditorCustomView>(R.id.mEditorView).setUploadFail(mediaPack)
    }

    override fun onBitRateConvertFail(mediaPack: MediaPack) {
        findViewById<EditorCustomView>(R.id.mEditorView).setBitRateConvertFail(mediaPack)
    }

    /**
     * Deleting media in the editor is not passed on to the upload service.
     */
    override fun onMediaDeleted(uploadId: String) {

    }

    /**
     * The retry uses the upload id carried in the MediaPack, and it does nothing if the service is
     * not bound yet.
     */
    override fun onMediaReUpload(uploadId: String) {
        uploadService?.reUpload(uploadId)

    }

    override fun getLayoutResID(): Int = R.layout.activity_rich_editor;
    /**
     * Stays null until onServiceConnected runs, and every use goes through ?., so picks or retries
     * made before binding reach no service.
     */
    private var uploadService: SimpleUploadService? = null
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Only this service's own binder is accepted, and registering the listener here is what
        // routes its upload results to this activity.
        if (service is SimpleUploadService.SimpleUploadServiceBinder) {
            uploadService = service.service
            uploadService?.setUploadListener(this)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {

    }

    /**
     * Pending uploads are cancelled before the connection made in onCreate is released.
     */
    override fun onDestroy() {
        uploadService?.cancelAllTask()
        super.onDestroy()
        unbindService(this)
    }


    private val invoker: AnswerDataInvoker = AnswerDataInvoker()
    /**
     * -1 means question mode, and any other value is the id of the question being answered; after
     * onCreate it is never null, which the !! in the submit handler relies on.
     */
    private var interaction_id: Int? = -1
    private var questionTitle: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives the default -1, so the screen opens in question mode.
        interaction_id = intent.getIntExtra("interaction_id", -1)
        questionTitle = intent.getStringExtra("questionTitle")
        // In answer mode the question title is shown read-only from questionTitle, and in question
        // mode the title is an editable field.
        if (interaction_id != -1) {
            findViewById<Button>(R.id.submit).text = "发布"
            findViewById<EditText>(R.id.text_title).visibility = View.GONE
            findViewById<TextView>(R.id.text_title_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_title_tv).text = questionTitle
        } else {
            findViewById<EditText>(R.id.text_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_title_tv).visibility = View.GONE
            findViewById<EditorCustomView>(R.id.mEditorView).editText.hint = "填写回答内容"
        }
        val context: Context = this
        // These static settings are assigned before the service is bound, so they are in place
        // before any upload from this screen can start.
        SimpleUploadService.spider_cms = AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms
        SimpleUploadService.vms = AppFactoryGlobalConfig.getAppServerConfigInfo(context).vms
        SimpleUploadService.tenantId = context.resources.getString(R.string.tenantid)
        findViewById<Button>(R.id.text_cancel).setOnClickListener(this)
        bindService(Intent(context, SimpleUploadService::class.java), this, Context.BIND_AUTO_CREATE)

        // Submit starts disabled, and the text watchers below enable it: the title in question
        // mode, the body in answer mode.
        val colorForButton = Color.parseColor("#ff1296db")
        findViewById<Button>(R.id.submit).setTextColor(getEnabledColorStateList(colorForButton))
        findViewById<Button>(R.id.submit).isEnabled = false
        // Each tap disables the button for 2 seconds to absorb repeat taps, and the delayed post
        // re-enables it whether or not validation passed.
        findViewById<Button>(R.id.submit).setOnClickListener {
            findViewById<Button>(R.id.submit).isEnabled = false
            findViewById<Button>(R.id.submit).postDelayed({
                findViewById<Button>(R.id.submit).isEnabled = true
            }, 2000)
            val htmlStr = findViewById<EditorCustomView>(R.id.mEditorView).htmlString
            Log.d("html_str", findViewById<EditorCustomView>(R.id.mEditorView).isMediaUpLoadCompleted.toString() + "+++>" + htmlStr)
            val userInfo = UserInfo.getUserInfo(context)
            val userid = userInfo.userid
            // onActivityResult does not handle request code 123, so after logging in the user has
            // to tap submit again.
            if (!userInfo.isLogin) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                val intent = Intent()
                intent.setClassName(context, ModuleReferenceConfig.LoginActivity)
                startActivityForResult(intent, 123)
                return@setOnClickListener
            }
            // Checks run in this order: login, title (question mode only), uploads in progress,
            // then body (answer mode only). A question may therefore have an empty description.
            if (interaction_id == -1 && TextUtils.isEmpty(findViewById<EditText>(R.id.text_title).text.toString())) {
                Toast.makeText(context, "请先输入标题", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (findViewById<EditorCustomView>(R.id.mEditorView).hasMediaUploading()) {
                Toast.makeText(context, "素材还未上传完成", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (interaction_id != -1) {
                if (TextUtils.isEmpty(htmlStr)) {
                    Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The outcome arrives in onSuccrss or onError.
                invoker.addAnswer(interaction_id!!, userid, htmlStr, userInfo.nickname, userInfo.avatar, this)
                return@setOnClickListener
            }
            val mobile = userInfo.getMobile()
            invoker.addQuestion(userid, findViewById<EditText>(R.id.text_title).text.toString(), htmlStr,
                    userInfo.nickname, userInfo.realName, mobile, userInfo.avatar, this)
        }
        findViewById<EditorCustomView>(R.id.mEditorView).setEditorCallback(this)

        // The title watcher is added in both modes, but the title field is only visible in
        // question mode. Typing "a" enables submit, and clearing the field disables it again.
        findViewById<EditText>(R.id.text_title).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<Button>(R.id.submit).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.text_title).text)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<EditorCustomView>(R.id.mEditorView).editText.textSize = 14f
        if (interaction_id != -1) {
            findViewById<EditorCustomView>(R.id.mEditorView).editText.hint = "填写回答内容"
            // In answer mode the enabled state follows whether the body text is empty.
            findViewById<EditorCustomView>(R.id.mEditorView).editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    findViewById<Button>(R.id.submit).isEnabled = !TextUtils.isEmpty(findViewById<EditorCustomView>(R.id.mEditorView).editText.text)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        } else {
            // The toolbar starts hidden in question mode, and the focus listener below toggles it
            // afterwards.
            findViewById<EditorCustomView>(R.id.mEditorView).enableTooBar(false)
            findViewById<EditorCustomView>(R.id.mEditorView).editText.hint = "在此输入相关的描述，以便更好的说明问题(选填)"
        }
        // In both modes the toolbar is shown only while the body field has focus.
        findViewById<EditorCustomView>(R.id.mEditorView).editText.setOnFocusChangeListener { _, hasFocus ->
            findViewById<EditorCustomView>(R.id.mEditorView).enableTooBar(hasFocus)

        }
        findViewById<EditorCustomView>(R.id.mEditorView).enableInsertAudio(false)
    }

    /**
     * Shows the message from the invoker and closes the screen.
     */
    override fun onSuccrss(msg: String?) {
        findViewById<Button>(R.id.submit).postDelayed({
            if (findViewById<Button>(R.id.submit) != null)
                findViewById<Button>(R.id.submit).isEnabled = true
        }, 2000)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * On failure the screen and its content stay, and submit comes back after 2 seconds so the
     * user can retry.
     */
    override fun onError() {
        findViewById<Button>(R.id.submit).postDelayed({
            findViewById<Button>(R.id.submit).isEnabled = true
        }, 2000)
        Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from PictureSelector. Code 1 takes every selected item with type 2; codes 2 and
        // 3 take only the first item, copy its duration, and use types 0 and 1. Each MediaPack
        // gets a fresh UUID as its upload id and is given to the editor before the service, so
        // both hold the same id.
        when (requestCode) {
            1 -> {
                if (data != null) {
                    //图片选择器
                    val images = PictureSelector.obtainMultipleResult(data)
                    val mediaList = ArrayList<MediaPack>()
                    // A null result is skipped by ?., so the editor and the service then receive
                    // an empty list.
                    images?.forEach {

                        // The display name comes from the last segment of path, while the file
                        // that gets uploaded is realPath.
                        val mediaPack = MediaPack(UUID.randomUUID().toString(),
                                File(it.path).name, it.realPath, 2)
                        mediaList.add(mediaPack)
                    }
                    findViewById<EditorCustomView>(R.id.mEditorView).refreshUploadMediaUI(mediaList)
                    uploadService?.upload(mediaList)
                }
            }
            2 -> {
                if (data != null) {
                    //图片选择器
                    val images = PictureSelector.obtainMultipleResult(data)
                    // An empty selection adds nothing.
                    if (!images.isEmpty()) {
                        val mediaPack = MediaPack(UUID.randomUUID().toString(),
                                File(images[0].path).name, images[0].realPath, 0)
                        mediaPack.duration = images[0].duration
                        findViewById<EditorCustomView>(R.id.mEditorView).refreshUploadMediaUI(mediaPack)
                        uploadService?.upload(mediaPack)
                    }
                }
            }
            3 -> {
                if (data != null) {
                    //图片选择器
                    val images = PictureSelector.obtainMultipleResult(data)
                    if (!images.isEmpty()) {
                        val mediaPack = MediaPack(UUID.randomUUID().toString(),
                                File(images[0].path).name, images[0].realPath, 1)
                        mediaPack.duration = images[0].duration
                        findViewById<EditorCustomView>(R.id.mEditorView).refreshUploadMediaUI(mediaPack)
                        uploadService?.upload(mediaPack)
                    }
                }
            }
        }
    }


    /**
     * The cancel button is the only view registered with this listener, and it opens the same
     * confirmation as Back.
     */
    override fun onClick(v: View) {
        if (v == findViewById<Button>(R.id.text_cancel)) {
            onBackPressed()
        }
    }

    /**
     * super.onBackPressed is never called, so leaving the screen takes the dialog's confirm
     * button, which calls finish.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this).apply {
            setTitle("确认放弃编辑")
            setPositiveButton("确认") { dialog, which ->
                finish()
            }
            setNegativeButton("取消") { dialog, which ->
                dialog.dismiss()
            }
            show()
        }
    }

    /**
     * Entries are matched in order: the enabled state gets the full color, and the empty state set
     * matches everything else, which gets the alpha-replaced color. With the default 125 (0x7D),
     * 0xff1296db becomes 0x7d1296db, about half transparent.
     */
    fun getEnabledColorStateList(color: Int, alpha: Int = 125): ColorStateList? {

        return ColorStateList(
                arrayOf(
                        intArrayOf(android.R.attr.state_enabled),
                        intArrayOf()
                ),
                intArrayOf(
                        color,
                        color.withAlpha(alpha)
                )
        )

    }
}
