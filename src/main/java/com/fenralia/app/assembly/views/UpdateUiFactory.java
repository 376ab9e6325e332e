/*
 * Runs the app-update flow around an UpdateDialog built either from a JSON response or from the
 * app server config. On confirm it either downloads the APK in-app under a progress dialog and
 * starts the installer (forced update), opens an update URL in an outside handler (optional
 * update), or installs an APK already on disk (getUpdateDialogAfter). The entry points that take a
 * FragmentActivity store it in mContext, which the download, install and finish steps need later.
 * mUpdateDialog is kept so a failed download can show the prompt again, and handler is kept so the
 * running download can be cancelled. isforece is read when a button is tapped, so setIsforece must
 * be called before then.
 */
package com.fenralia.app.assembly.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fenralia.app.assembly.interfaces.OnUpdateClickListener;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.assembly.util.PermissionKit;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.io.File;

import org.json.JSONObject;

public class UpdateUiFactory {
    /**
     * A new instance is built for each forced download.
     */
    ProgressDialog mProgress;
    public static final String UPDATE_ACTION = "com.fenralia.app.chinalmcloud.updateapps";
    /**
     * Filled only by the JSON overload of getUpdateDialog.
     */
    public String url;
    Activity mContext;
    /**
     * One fixed file under FileUtil.FILEAPK, shared by the download and by both install paths.
     */
    String sdPath;
    UpdateDialog mUpdateDialog;
    boolean isforece = false;

    public void setIsforece(boolean isforece) {
        this.isforece = isforece;
    }

    /**
     * 强制更新Dialog
     *
     * @param url 下载地址
     */
    public void updateFcDialog(String url) {
        // The progress dialog cannot be cancelled with Back. Its only exit is the cancel button,
        // which stops the download and finishes the whole activity.
        mProgress = new ProgressDialog(mContext);
        mProgress.setTitle(mContext.getResources().getString(R.string.upgrade_downloading));
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //定义ProgressDialog为进度条的样式
        mProgress.setCancelable(false);
        //点击取消时停止下载
        mProgress.setButton(mContext.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The button can only be pressed after show() at the end of this method, and by
                // then the download call has assigned handler.
                if (handler != null) {
                    try {
                        handler.cancel();
                        mContext.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        HttpUtils http = new HttpUtils();
        // Runs before FileUtil.FILEAPK is read to build the target path.
        FileUtil.initPackage(mContext);
        sdPath = FileUtil.FILEAPK + "/update.apk";
        File file=new File(sdPath);
        // Any earlier update.apk is removed, so the resume flag below always starts a fresh
        // download instead of extending an old file.
        if(file.exists()){
           file.delete();
        }
        // The returned handler is kept so the progress dialog's cancel button can stop this
        // download.
        handler = http.download(url,
                sdPath,
                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                false,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Example: 2,500,000 of 10,000,000 bytes gives 25. If total is 0, float
                        // division gives NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
                        int rate = (int) (current * 100f / total);
                        Log.i("test", "onLoading:rate===>?" + rate);
                        mProgress.setProgress(rate);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        mProgress.dismiss();
                        // Builds the install intent with a file Uri first. NEW_TASK lets the
                        // installer start as its own task.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(sdPath)), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From API 24, passing a file Uri to another app throws
                        // FileUriExposedException. The data is therefore swapped for a
                        // FileProvider content Uri, under the authority package name plus
                        // ".fileProvider", and read permission is granted to the installer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String authority = mContext.getPackageName() + ".fileProvider";
                            Uri apkUri = FileProvider.getUriForFile(mContext,authority,new File(sdPath));
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The failure is told and the prompt shows again, to try once more or,
                        // when forced, to leave.
                        mProgress.dismiss();
                        Utility.showToast(mContext, mContext.getString(R.string.upgrade_download_fail));
                        mUpdateDialog.show();
                    }

                });
        // Shown only after the download has started and handler is assigned.
        mProgress.show();
    }

    /**
     * Null until the first forced download starts.
     */
    private HttpHandler handler;

    /**
     * Reads downloadURL, versionName and releaseNote from the "data" object. optString gives ""
     * for a missing key, so the dialog then shows empty text. Bad JSON or a missing "data" object
     * throws, and the catch means no dialog appears. The caller's listener handles both buttons,
     * and mContext is not set here.
     */
    public void getUpdateDialog(Context mContext, String result, OnUpdateClickListener listener) {
         Log.i("test", "update UpdateUiFactory ?" + ("result:" + result));
        String versionNum = "";
        JSONObject object;
        try {
            object = new JSONObject(result);
            JSONObject data = object.getJSONObject("data");
                url = data.optString("downloadURL");
            versionNum = data.optString("versionName");
            mUpdateDialog = new UpdateDialog(mContext,versionNum,data.optString("releaseNote" ),true);
            mUpdateDialog.setOnUpdateClickListener( listener);
            mUpdateDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the optional-or-forced prompt from the server config, with isAfter false. Cancel
     * finishes the activity when forced and only closes the prompt otherwise.
     */
    public void getUpdateDialog(final FragmentActivity context) {
        this.mContext=context;
        String msg = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getAndroid_update_message();
        final String downUrl = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getApk_update_url();

        String versionName = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getAndroid_update_versio();
        try {
            mUpdateDialog = new UpdateDialog(context,versionName,msg,false);
            mUpdateDialog.setOnUpdateClickListener(new OnUpdateClickListener() {
                @Override
                public void onCancel() {
                    if (isforece) {
                        mContext.finish();
                    } else {
                        Dissmiss();
                    }
                }

                @Override
                public void onMakeSure() {
                    // Without storage permission the request is raised and the prompt stays open,
                    // so the user can tap again once it is granted.
                    if (!PermissionKit.INSTANCE.hasExternalStoragePermission(context)) {
                        PermissionUtil.INSTANCE.invokeStoragePermission(context, "APP申请【文件访问】权限，此权限用于实现更新下载app功能。", null);
                        return;
                    }
                    Dissmiss();
                    if (isforece ) {
                        updateFcDialog(downUrl);
                    } else {
                        toDownLoadApp();
                    }
                }
            });
            mUpdateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the configured update URL in an outside activity. It does nothing when the URL is null
     * or when WebBrowser.WebClient.queryIntentActivities reports no match.
     */
    private void toDownLoadApp()
    {
        String url = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getAndroid_update_url();
        if (url == null) {
            return ;
        }

        Uri uri = Uri.parse(url);
        Intent intent=new Intent(Intent.ACTION_VIEW, uri);

        boolean queryResult = WebBrowser.WebClient.queryIntentActivities(mContext,intent);
        if (queryResult) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Prompts to install an APK that is already downloaded, with isAfter true. isforece is not
     * consulted here, and cancel always just closes the prompt.
     */
    public void getUpdateDialogAfter(final FragmentActivity context) {
        this.mContext=context;
        try {
            String msg = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getAndroid_update_message();

            String versionName = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getAndroid_update_versio();

            mUpdateDialog = new UpdateDialog(context,versionName,msg,true);
            mUpdateDialog.setOnUpdateClickListener(new OnUpdateClickListener() {
                @Override
                public void onCancel() {
                    Dissmiss();
                }

                @Override
                public void onMakeSure() {
                    if (!PermissionKit.INSTANCE.hasExternalStoragePermission(context)) {
                        PermissionUtil.INSTANCE.invokeStoragePermission(context, "APP申请【文件访问】权限，此权限用于实现更新下载app功能。", null);
                        return;
                    }
                    // Rebuilt here because this path can run without updateFcDialog ever having
                    // set sdPath.
                    sdPath = FileUtil.FILEAPK + "/update.apk";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(sdPath)), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authority = mContext.getPackageName() + ".fileProvider";
                        Uri apkUri = FileProvider.getUriForFile(mContext,authority,new File(sdPath));
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    mContext.startActivity(intent);
                    // The prompt closes only after the installer has been started.
                    Dissmiss();
                }
            });
            mUpdateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before any prompt has been built.
     */
    public void Dissmiss() {
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }
    }
}
