/*
 * Holds the server's switches for optional app features as plain fields with getters and setters:
 * anonymous comments, follow counts, phone binding, downloads, voice comments, feedback,
 * navigation editing, share and login options, and the time values named for live and micro
 * progress bars and push appointments. Nested Share, Login and ThirdLogin carry per-platform
 * switches and third-party login details, and FeedBack holds one login flag. Setters store the
 * value without checks, except Login.setPassword, which also writes the static
 * ModuleReferenceConfig.LoginActivity. Fields without an initializer start at 0 or null.
 */
package com.fenralia.app.reslib.enums;

import com.fenralia.app.reslib.util.ModuleReferenceConfig;

public class OtherFunctionBean {
    /**
     * Defaults used until a setter replaces them: 4, 24 and 10 for the two progress-bar limits and
     * the push appointment time, and 1 for is_spider_home_data_cms.
     */
    int live_progress_bar_time_limit = 4;
    int micro_progress_bar_time_limit = 24;
    int push_appointment_time = 10;
    int is_spider_home_data_cms = 1;
    /**
     * Starts as an empty string rather than null, so getIs_skip_invitation returns a non-null
     * value until it is set to null.
     */
    private String is_skip_invitation = "";

    /**
     * 客户端支持匿名评论
     */
    int anonymous_comment;
    /**
     * 属性关注数
     */
    int attention_number;
    //绑定手机号(1引导绑定、2强制绑定)
    int bind_mobile;


    int download;
    /**
     * Public as well as reachable through getVoice_comment and setVoice_comment, so it can be
     * changed without the setter.
     */
    public int voice_comment;

    /**
     * Null until setFeedback is called, so callers of getFeedback must handle null.
     */
    private FeedBack feedback;

    public FeedBack getFeedback() {
        return feedback;
    }

    public void setFeedback(FeedBack feedback) {
        this.feedback = feedback;
    }

    /**
     * An inner, not static, class, so each instance is tied to an enclosing OtherFunctionBean and
     * is created as outer.new FeedBack().
     */
    public class FeedBack {
        public int login;

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }
    }

    /**
     * 1表示正常导航，用返回的导航id取数据；2表示编辑态
     */
    private int navigate_edit;

    /**
     * qq:int,//1开：0关
     * weibo:int,
     * wechat:int
     */
    private Share share;

    /**
     * Static nested class; its three flags start at 0 and, per the field comment above, 1 means on
     * and 0 off.
     */
    public static class Share {
        private int qq, wechat, weibo;

        public int getQq() {
            return qq;
        }

        public void setQq(int qq) {
            this.qq = qq;
        }

        public int getWeibo() {
            return weibo;
        }

        public void setWeibo(int weibo) {
            this.weibo = weibo;
        }

        public int getWechat() {
            return wechat;
        }

        public void setWechat(int wechat) {
            this.wechat = wechat;
        }
    }

    /*
     * login
     */
    private Login login;

    /**
     * Login options: three per-platform flags starting at 0, a password flag starting at 1, and
     * third-party login details that stay null until set.
     */
    public static class Login {
        private int qq, wechat, weibo;
        /**
         * The initializer does not go through setPassword, so creating a Login leaves
         * ModuleReferenceConfig.LoginActivity untouched.
         */
        public int password = 1;
        public ThirdLogin third_login;

        public int getQq() {
            return qq;
        }

        public void setQq(int qq) {
            this.qq = qq;
        }

        public int getWeibo() {
            return weibo;
        }

        public void setWeibo(int weibo) {
            this.weibo = weibo;
        }

        public int getWechat() {
            return wechat;
        }

        public void setWechat(int wechat) {
            this.wechat = wechat;
        }

        public int getPassword() {
            return password;
        }

        /**
         * Each call also rewrites the static ModuleReferenceConfig.LoginActivity, which all
         * instances share, so the latest call on any Login instance decides its value.
         */
        public void setPassword(int password) {
            this.password = password;
            if (password == 1) {//密码
                ModuleReferenceConfig.LoginActivity = "com.fenralia.app.appfactory.activity.sign.LoginBySMSActivity";
            } else {
                ModuleReferenceConfig.LoginActivity = "com.fenralia.app.appfactory.activity.sign.LoginBySMSActivity";
            }
        }

        public ThirdLogin getThird_login() {
            return third_login;
        }

        public void setThird_login(ThirdLogin third_login) {
            this.third_login = third_login;
        }
    }

    /**
     * Third-party login settings; is_open uses 1 for on and 0 for off, and every field is public
     * besides having accessors.
     */
    public static class ThirdLogin {
        //is_open: 1开,0关
        public int is_open;
        public String link;
        public String client_id;
        public String client_secret;
        public String icon;

        public int getIs_open() {
            return is_open;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getClient_secret() {
            return client_secret;
        }

        public void setClient_secret(String client_secret) {
            this.client_secret = client_secret;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    private int support;//app支持度（0不支持，1支持，2最新提交）
    //语音按钮是否显示（0关  1显示）
    public int getVoice_comment() {
        return voice_comment;
    }

    public void setVoice_comment(int voice_comment) {
        this.voice_comment = voice_comment;
    }


    public int getNavigate_edit() {
        return navigate_edit;
    }

    public void setNavigate_edit(int navigate_edit) {
        this.navigate_edit = navigate_edit;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public int getPush_appointment_time() {
        return push_appointment_time;
    }

    public void setPush_appointment_time(int push_appointment_time) {
        this.push_appointment_time = push_appointment_time;
    }

    public int getIs_spider_home_data_cms() {
        return is_spider_home_data_cms;
    }

    public void setIs_spider_home_data_cms(int is_spider_home_data_cms) {
        this.is_spider_home_data_cms = is_spider_home_data_cms;
    }

    public int getLive_progress_bar_time_limit() {
        return live_progress_bar_time_limit;
    }

    public void setLive_progress_bar_time_limit(int live_progress_bar_time_limit) {
        this.live_progress_bar_time_limit = live_progress_bar_time_limit;
    }

    public int getMicro_progress_bar_time_limit() {
        return micro_progress_bar_time_limit;
    }

    public void setMicro_progress_bar_time_limit(int micro_progress_bar_time_limit) {
        this.micro_progress_bar_time_limit = micro_progress_bar_time_limit;
    }

    /**
     * attention_im is declared near the end of the class, where its comment describes it as
     * whether to show the user-follow feature; it defaults to 0.
     */
    public int getAttention_im() {
        return attention_im;
    }

    public void setAttention_im(int attention_im) {
        this.attention_im = attention_im;
    }

    public int getAnonymous_comment() {
        return anonymous_comment;
    }

    public void setAnonymous_comment(int anonymous_comment) {
        this.anonymous_comment = anonymous_comment;
    }

    public int getAttention_number() {
        return attention_number;
    }

    public void setAttention_number(int attention_number) {
        this.attention_number = attention_number;
    }

    public int getBind_mobile() {
        return bind_mobile;
    }

    public void setBind_mobile(int bind_mobile) {
        this.bind_mobile = bind_mobile;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    /**
     * 是否显示用户关注功能
     */
    int attention_im;

    public String getIs_skip_invitation() {
        return is_skip_invitation;
    }

    public void setIs_skip_invitation(String is_skip_invitation) {
        this.is_skip_invitation = is_skip_invitation;
    }

    //属性关注展示数
    public static final int ATTENTION_NUMBER_SHOW = 1;
}
