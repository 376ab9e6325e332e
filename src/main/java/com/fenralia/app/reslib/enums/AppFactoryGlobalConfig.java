/*
 * Keeps the server settings and the device location in static fields shared by the whole process.
 * loadAppServerConfigInfo fetches the settings, writes their data JSON to private preferences and
 * replaces the cached object. getAppServerConfigInfo returns that cache, reading the preferences
 * on first use so that a later launch starts from the last answer. Location is pushed in by
 * setLocation and read back by the getters.
 */
package com.fenralia.app.reslib.enums;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.assembly.common.BaseIJsonParseable;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The app-wide state: the server's app config (fetched from the server's app/config answer and
 * kept on the device) and the last known location.
 */
public class AppFactoryGlobalConfig {
    private static final String PREFS = "app_server_config";
    private static ServerAppConfigInfo serverAppConfigInfo;

    public static Address locationAddress;
    private static String latitude = "";
    private static String longitude = "";

    /**
     * Filled by fastjson from the config JSON; fields without a key keep the defaults below.
     */
    public static class ServerAppConfigInfo {
        public String color = "#D32F2F";
        public boolean isRound;
        public String content_list_banner = "3";
        public String spider_cms;
        public String vms;
        public String android_update_message;
        public String apk_update_url;
        public String android_update_versio;
        public String android_update_url;
        public OtherFunctionBean other_function = new OtherFunctionBean();

        public static class OtherConfig {
            public static int img_cut;
        }

        /**
         * Writes a static shared by all instances, so the last config parsed with img_cut decides
         * the value.
         */
        public void setImg_cut(int img_cut) {
            OtherConfig.img_cut = img_cut;
        }

        public int getMainColor() {
            try {
                // A missing or malformed colour string throws here and falls back to Color.RED.
                return Color.parseColor(color);
            } catch (Exception e) {
                return Color.RED;
            }
        }

        public String getContent_list_banner() {
            return content_list_banner;
        }

        public String getAndroid_update_message() {
            return android_update_message;
        }

        public String getApk_update_url() {
            return apk_update_url;
        }

        public String getAndroid_update_versio() {
            return android_update_versio;
        }

        public String getAndroid_update_url() {
            return android_update_url;
        }

        public OtherFunctionBean getOther_function() {
            return other_function;
        }
    }

    /**
     * The config kept from the last answer, or the defaults before the first one.
     */
    public static ServerAppConfigInfo getAppServerConfigInfo(Context context) {
        if (serverAppConfigInfo == null) {
            // With a null context the defaults are cached, and the preferences are not read until
            // a successful load replaces the cache.
            String kept = context == null ? null
                    : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("data", null);
            serverAppConfigInfo = kept == null ? new ServerAppConfigInfo() : JSON.parseObject(kept, ServerAppConfigInfo.class);
        }
        return serverAppConfigInfo;
    }

    /**
     * Asks the server for the app config and keeps its "data"; done runs on the main thread.
     */
    public static void loadAppServerConfigInfo(Context context, Runnable done) {
        DataInvokeUtil.request("app/config", new HashMap<>(), false, new LoadNetworkBack<BaseIJsonParseable>() {
            @Override
            public void Success(BaseIJsonParseable result) {
                JSONObject data = result.orginData.optJSONObject("data");
                // A refused answer, or one without data, leaves both the stored copy and the cache
                // as they were.
                if (result.state && data != null) {
                    // Stored before parsing, so the next launch reads back exactly this JSON.
                    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("data", data.toString()).apply();
                    serverAppConfigInfo = JSON.parseObject(data.toString(), ServerAppConfigInfo.class);
                }
                // done runs on every path, failures included, so callers can always move on.
                done.run();
            }

            @Override
            public void Failure(Object obj) {
                done.run();
            }

            @Override
            public void otherData(String result) {
                done.run();
            }
        }, new BaseIJsonParseable());
    }

    public static void setLocation(double lat, double lng, Address address) {
        // Stored as text; both stay "" until the first call.
        latitude = String.valueOf(lat);
        longitude = String.valueOf(lng);
        locationAddress = address;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static Address getAddress() {
        return locationAddress;
    }

    /**
     * The address as one line of text, "" while none is known.
     */
    public static String getAddressStr() {
        // Also "" for an address with no lines, whose maximum line index is -1; only the first
        // line is ever returned.
        if (locationAddress == null || locationAddress.getMaxAddressLineIndex() < 0) return "";
        return locationAddress.getAddressLine(0);
    }

    public static Drawable getDefaultImageLoadDrawable() {
        // A new drawable on each call, so callers never share one instance's bounds or state.
        return new ColorDrawable(0xFFE0E0E0);
    }
}
