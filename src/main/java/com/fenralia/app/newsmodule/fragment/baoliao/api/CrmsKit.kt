/*
 * Uploads one video file as a multipart "file" part to the vms address from the app's server
 * config, and hands the outcome to a callback. The callback runs on OkHttp's background thread, so
 * a caller that touches views must switch threads itself. Success passes true with the stored url,
 * plus a CrmsMode whose title comes from the answer's filename and whose content source id comes
 * from its id.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api

import android.content.Context
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException

/** A video in the video store (CRMS): its address, title and content source id. */
class CrmsMode(val url: String, val title: String, val contentSourceId: String)

/**
 * Uploads videos to the video store of the app config's vms; the answer comes on an upload thread.
 */
object CrmsKit {
    fun uploadVideSingle(context: Context, file: File, callback: (Boolean, String?, CrmsMode?) -> Unit) {
        val base = AppFactoryGlobalConfig.getAppServerConfigInfo(context).vms ?: ""
        // An absolute base is used as it is; otherwise it goes after the server address. "upload"
        // is appended with no slash added, so base "vms/" becomes getServerUrl() + "vms/upload".
        val url = (if (base.startsWith("http")) base else DataInvokeUtil.getServerUrl() + base) + "upload"
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("video/*"), file)).build()
        DataInvokeUtil.client.newCall(Request.Builder().url(url).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback(false, e.message, null)

            override fun onResponse(call: Call, response: Response) {
                // An empty or non-JSON body leaves json null, which lands in the failure branch
                // with a null message.
                val json = try {
                    JSONObject(response.body()?.string() ?: "")
                } catch (e: Exception) {
                    null
                }
                val data = json?.optJSONObject("data")
                if (json?.optBoolean("state") == true && data != null) {
                    callback(true, data.optString("url"), CrmsMode(data.optString("url"), data.optString("filename"), data.optString("id")))
                } else {
                    callback(false, json?.optString("message"), null)
                }
            }
        })
    }
}
