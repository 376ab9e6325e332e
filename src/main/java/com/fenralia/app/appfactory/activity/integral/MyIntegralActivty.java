/*
 * A points screen. On creation it asks the server whether the user has signed in today and signs
 * in when the answer is "not signed" or the query fails. It then shows a success or failure dialog
 * and loads the points totals and task list. That load runs on every onResume and again after each
 * sign-in attempt, so it usually runs twice at start. Both sign dialogs go through the shared
 * mDialogBuilder and alertDialog fields. Tapping a task opens a bottom sheet of its detail lines,
 * and the mall icon opens the link held by the single IntegralMall listener.
 */
package com.fenralia.app.appfactory.activity.integral;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eventTrack.ReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.adaptor.IntehrallistAdapter;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.yft.mod.ScoreMod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyIntegralActivty extends BaseBackActivity implements AdapterView.OnItemClickListener {

    /**
     * Passed to setResult as the result code, not as a request code, along with an isSign=true
     * extra, once a sign-in succeeds.
     */
    public static final int REQUEST_CODE = 12315;
    public ListView intagral_list;
    public IntehrallistAdapter intehrallistAdapter;
    /**
     * Created empty in initView before any reply can arrive, so the size check in requestdata
     * never meets null; later replaced by each reply that carries a "data" array.
     */
    List<ScoreMod> taskList;
    /**
     * One listener instance for the whole page; each successful load with a link overwrites its
     * jifen_url.
     */
    IntegralMall listener;
    TextView integral_text;
    ImageView jinrujifenshangcheng;
    /**
     * Holds the most recently created sign dialog; both dialog methods overwrite it, and
     * setDialogStyle and the close buttons act on whatever it holds at that moment.
     */
    AlertDialog alertDialog;
    TextView year_text;
    TextView day_text;
    TextView tv_record;
    /**
     * Shared by both sign dialogs, so the setCancelable(false) applied in showSuccessPop also
     * carries over to any failure dialog built afterwards.
     */
    AlertDialog.Builder mDialogBuilder;
    View mLoadingView;
    /**
     * Set true when the status query reports signed or a sign-in succeeds; inside the sign success
     * callback a local int with the same name hides this field.
     */
    boolean isSign = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while reading the title extra is only logged, so the page still builds without
        // a title.
        try {
            setTitle(getIntent().getStringExtra("title"));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Must exist before getSignStatus starts, because the sign callbacks build their dialogs
        // from it.
        mDialogBuilder = new AlertDialog.Builder(this, R.style.CustomDatePickerDialog);
        initView();
        UserInfo userInfo = UserInfo.getUserInfo(this);
        getSignStatus(userInfo);
    }
    /**
     * Both dialog methods call this after show(), and it styles whichever dialog alertDialog
     * currently refers to.
     */
    private void setDialogStyle() {
        Window window = alertDialog.getWindow();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full screen width, with height sized to the inflated content.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }
    /**
     * 获取签到状态，未签到时调用签到接口
     */
    private void getSignStatus(UserInfo userInfo) {
        // Today's date in the device's default time zone, as a four-digit year with two-digit
        // month and day.
        String startTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        DataInvokeUtil.integralSignStatus(startTime, userInfo.getUserid(), "1", new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver baseMessageReciver) {
                // Defaults to "not signed": if the reply has no "data" object, optJSONObject
                // returns null and the optInt call throws, the exception is caught, status stays
                // 0, and the page signs in.
                int status = 0;
                try {
                    status = baseMessageReciver.orginData.optJSONObject("data").optInt("status", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //是否签到 1已签到，0未签到
                if (status == 0) {
                    // 若是没有签到，则调用签到接口
                    sign(userInfo);
                } else {
                    isSign = true;
                    // 若已签到，获取积分查询结果
                    requestdata();
                }
            }

            @Override
            public void Failure(Object o) {
                // 若是签到状态接口不成功，则调用签到接口
                sign(userInfo);
            }

            @Override
            public void otherData(String s) {

            }
        }, new BaseMessageReciver());
    }

    /**
     * 签到
     */
    private void sign(UserInfo userInfo) {
        ReportManager.getInstance().user_click_check_in( "user_center", "user_center", "签到");
        DataInvokeUtil.integral(1, userInfo.getToken(), userInfo.getUserid(), "1", new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver baseMessageReciver) {
                // As with the task request, replies that arrive after the page has finished are
                // dropped, so no dialog is shown on a finished page.
                if (isFinish) {
                    return;
                }
                JSONObject object = baseMessageReciver.orginData.optJSONObject("data");
                // Read from the top level of the reply, while day comes from the nested "data"
                // object; a missing is_sign reads as 0, so a state-true reply without it shows the
                // failure dialog.
                int isSign = baseMessageReciver.orginData.optInt("is_sign");
                // 10 is kept only when there is no "data" object; if the object exists but lacks
                // "day", optInt gives 0 instead.
                int day = 10;
                if (object != null) {
                    day = object.optInt("day");

                }
                // optString yields an empty string for a missing key, and that empty text then
                // appears in the success message.
                String integral = baseMessageReciver.orginData.optString("integral");
                String toIntegral = baseMessageReciver.orginData.optString("to_integral");
                // When state is false, or is_sign is neither 0 nor 1, no dialog appears, but the
                // task data below is still requested.
                if (baseMessageReciver.state) {
                    switch (isSign) {
                        case 1:
                            // isSign 1签到成功
                            showSuccessPop(day, integral, toIntegral);
                            break;
                        case 0:
                            // isSign 0签到失败
                            showFailDialog();
                            break;

                    }
                }
                requestdata();
            }

            @Override
            public void Failure(Object o) {
                // 签到失败
                if (isFinish) {
                    return;
                }
                // Every failure path reloads the task data first and then shows the failure
                // dialog.
                requestdata();
                showFailDialog();
            }

            @Override
            public void otherData(String s) {
                //签到失败（其他原因）
                if (isFinish) {
                    return;
                }
                requestdata();
                showFailDialog();
            }
        }, new BaseMessageReciver());
    }

    /**
     * 签到失败的提示
     */
    private void showFailDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.sign_dialog_fail_layout, null, false);
        view.findViewById(R.id.closeView).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });
        // A new dialog is built on each call; one still showing is not dismissed here, and its
        // close button would then dismiss the newer dialog held in alertDialog.
        alertDialog = mDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(view);
        alertDialog.show();
        setDialogStyle();
    }

    /**
     * 显示成功
     */
    private void showSuccessPop(int day, String integral, String toIntegral) {
        // The flag and the result are set before the dialog opens, so the caller receives them
        // even if the user leaves without closing it.
        isSign = true;
        Intent intent = new Intent();
        intent.putExtra("isSign", true);
        setResult(REQUEST_CODE,intent);
        mDialogBuilder.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.sign_dialog_layout, null, false);
        View closeView = view.findViewById(R.id.closeView);
        TextView tips = view.findViewById(R.id.tips);
        closeView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });
        alertDialog = mDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(view);
        // Four string resources interleaved with the values: day 3, integral "5", toIntegral "120"
        // gives part1 + "3" + part2 + "5" + part3 + "120" + part4.
        tips.setText(
                getResources().getString(R.string.qiandao_chenggong_1)
                        + day
                        + getResources().getString(R.string.qiandao_chenggong_2)
                        + integral
                        + getResources().getString(R.string.qiandao_chenggong_3)
                        + toIntegral
                        + getResources().getString(R.string.qiandao_chenggong_4)
        );
        alertDialog.show();
        setDialogStyle();
    }

    /**
     * Looks up views in mRootView, the page's root view. Runs before getSignStatus, so the
     * adapter, listener and taskList exist before any network reply uses them.
     */
    private void initView() {
        intagral_list = (ListView) Utility.findViewById(mRootView, R.id.intagral_list);
        integral_text = (TextView) Utility.findViewById(mRootView, R.id.integral_text);
        year_text = (TextView) Utility.findViewById(mRootView, R.id.year_score);
        day_text = (TextView) Utility.findViewById(mRootView, R.id.day_score);
        tv_record = (TextView) Utility.findViewById(mRootView, R.id.tv_record);
        mLoadingView = Utility.findViewById(mRootView, R.id.mLoadingView);
        jinrujifenshangcheng = (ImageView) Utility.findViewById(mRootView, R.id.jinrujifenshangcheng);
        Utility.findViewById(mRootView, R.id.iv_back).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        tv_record.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            startActivity(new Intent(this, ScoreRecordActivity.class));
        });
        intehrallistAdapter = new IntehrallistAdapter(this);
        // Routes row taps to onItemClick, which opens the task's bottom sheet.
        intagral_list.setOnItemClickListener(this);
        listener = new IntegralMall();
        taskList = new ArrayList<>();
        intagral_list.setAdapter(intehrallistAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also reached on first launch, so on first launch the points request runs here and again
        // from the sign flow.
        requestdata();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_integral;
    }

    public void requestdata() {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        DataInvokeUtil.integraltask(userInfo.getToken(), userInfo.getUserid(), userInfo.getUsername(), "1", new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver baseMessageReciver) {
                if(isFinish){
                    return;
                }
                // The loading view is hidden on any reply while the page is alive, even when state
                // is false.
                mLoadingView.setVisibility(View.GONE);

                if (baseMessageReciver.state) {
                    JSONArray array = baseMessageReciver.orginData.optJSONArray("data");
                    String jifen_url = baseMessageReciver.orginData.optString("jifen_url");
                    String credits = baseMessageReciver.orginData.optString("integral");
                    String year_credits = baseMessageReciver.orginData.optString("year_integral");
                    String day_credits = baseMessageReciver.orginData.optString("today_integral");
                    // Missing keys arrive as empty strings, so the view then shows only a newline
                    // followed by the label.
                    managerIntegralText(credits, "总积分", integral_text);
                    managerIntegralText(year_credits, "今年积分", year_text);
                    managerIntegralText(day_credits, "今日积分", day_text);
                    // taskList is replaced only when "data" is an array, so a missing array
                    // keeps the previous list.
                    if (array != null) taskList = FunKt.jsonToArrayList(array.toString(), ScoreMod.class);
                    // An empty list leaves the adapter with its earlier rows instead of clearing
                    // them.
                    if (taskList.size() > 0) {
                        intehrallistAdapter.setListContentData(taskList);
                        intehrallistAdapter.notifyDataSetChanged();
                    }
                    // Once hidden, the mall icon is never made visible again by later loads on
                    // this page, even if a later reply carries a link.
                    if (!TextUtils.isEmpty(jifen_url)) {
                        listener.jifen_url = jifen_url;
                        jinrujifenshangcheng.setOnClickListener(listener);
                    } else {
                        jinrujifenshangcheng.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void Failure(Object o) {
                // Network failure reuses the otherData path so both cases hide the loader and show
                // the same toast.
                otherData("");
            }

            @Override
            public void otherData(String s) {
                if(isFinish){
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                ToastUtil.show(MyIntegralActivty.this, R.string.getscore_error);
            }
        }, new BaseMessageReciver());
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row's ScoreMod is taken from the list's own adapter by position.
        IntehrallistAdapter adapter = (IntehrallistAdapter) parent.getAdapter();
        ScoreMod item = adapter.getItem(position);
        showBottomDialog(item);
    }

    @Override
    public int getStatusBarColor() {
        // Opaque red-pink in ARGB form.
        return Color.parseColor("#FFF73546");
    }

    /**
     * Shows a bottom-anchored, full-width sheet that slides in with the dialogstyle animation and
     * closes on an outside touch or the close icon.
     */
    private void showBottomDialog(ScoreMod item) {
        Dialog dialog = new Dialog(this, R.style.CustomDatePickerDialog);
        View inflate = View.inflate(this, R.layout.integral_dialog, null);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        inflate.findViewById(R.id.iv_close).setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    dialog.dismiss();
                }
        );
        TextView tvTitle = inflate.findViewById(R.id.tv_title);
        RecyclerView recyclerView = inflate.findViewById(R.id.rv_produce);

        // A task named "阅读" gives the title "阅读任务".
        tvTitle.setText(String.format("%s任务", item.getName()));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each string from the task's detail list becomes one row of the sheet.
        recyclerView.setAdapter(new ProduceAdapter(R.layout.item_produce, item.getDetail()));
    }


    /**
     * Binds each detail string to the row's tv_content text.
     */
    class ProduceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ProduceAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_content, item);
        }
    }


    /**
     * Opens the mall link as a type-4 article whose title and summary both use the mall label
     * string; jifen_url is filled in by requestdata before this listener is attached.
     */
    class IntegralMall implements View.OnClickListener {
        String jifen_url;

        @Override
        public void onClick(View v) {
            AutoTrackerAgent.onViewClick(v);
            ArticleItem articleItem = new ArticleItem();
            articleItem.setType(4);
            articleItem.setLinkNews(false);
            articleItem.setTitle(v.getContext().getResources().getString(R.string.mylntegtal_jifenshangcheng));
            articleItem.setSummary(v.getContext().getResources().getString(R.string.mylntegtal_jifenshangcheng));
            articleItem.setUrl(jifen_url);
            NewsItemClickUtils.OpenItemNewsHandle(v.getContext(), articleItem.getType(), articleItem, null, 1,false,false);
        }
    }

    @Override
    protected boolean whenOfflineFinishPage() {
        return true;
    }

    /**
     * 处理总积分、今年积分、今日积分字体大小
     */
    private void managerIntegralText(String str,String content,TextView view){
        String text = str + "\n" + content ;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF2530D")), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(Utility.dpToPx(this, 29)),0,str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF2530D")), str.length()+1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(Utility.dpToPx(this, 12)),str.length()+1,builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }
}
