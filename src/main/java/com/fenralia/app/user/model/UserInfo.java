/*
 * Keeps the whole user as fastjson text under the key "user" in the private preferences file
 * "user_info". getUserInfo reads it back, and save writes this instance over it. Changes made
 * through the setters stay in memory until save is called, and isLogin looks only at userid, not
 * at token.
 */
package com.fenralia.app.user.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * The signed-in user, kept on the device. A user without userid is signed out.
 */
public class UserInfo {
    private static final String PREFS = "user_info";

    private String userid;
    private String token;
    private String username;
    private String nickname;
    private String realName;
    private String mobile;
    private String avatar;

    public static UserInfo getUserInfo(Context context) {
        String kept = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("user", null);
        // With nothing kept, a new instance with all fields null comes back, which isLogin treats
        // as signed out.
        return kept == null ? new UserInfo() : JSON.parseObject(kept, UserInfo.class);
    }

    public void save(Context context) {
        // Fields go into the JSON through their getters, so a new field needs a getter and a
        // setter to survive a save and reload. apply writes in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("user", JSON.toJSONString(this)).apply();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(userid);
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
