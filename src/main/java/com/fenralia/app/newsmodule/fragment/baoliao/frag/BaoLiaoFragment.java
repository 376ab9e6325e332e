/*
 * Collects a news tip from the user: text, phone, location, name, a chosen catalog, and up to nine
 * attachments (images plus at most one video). On start it loads a layout config through
 * NewsListDataInvoker. success() parses that config into baoLiaoLayerField, which decides the
 * required fields and which catalogs to offer, and then fetches the catalog list. On submit,
 * images upload one after another while the video uploads alongside them. Each path sets imageOk
 * or videoOk when it finishes, and whichever finishes last calls addRevelation to post the form
 * with the collected resource URLs.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.pictureselector.GlideEngine;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.ILocation;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.OnDeleteListener;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoAdapter;
import com.fenralia.app.newsmodule.fragment.baoliao.api.CMSApi;
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsKit;
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsMode;
import com.fenralia.app.newsmodule.fragment.baoliao.api.ProgressRequestBody;
import com.fenralia.app.newsmodule.fragment.baoliao.model.BaoLiaoLayerField;
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.CatalogListBeen;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.ImageReturnData;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.ResourceMode;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.SubmitImageReturnData;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.SubmitRevelationReturnData;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.view.WrapLinearLayout;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.okpermission.PermissionLauncher;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.utils.statics.SobeyStatic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as click listener for the add, popup and submit views, as the adapter's delete listener,
 * and as the receiver of the config request's success or fault.
 */
public class BaoLiaoFragment extends HqyNavFragment implements View.OnClickListener, OnDeleteListener, DataInvokeCallBack<ArticleListData> {
    LinearLayout columnLayout;
    /**
     * Set to the first filtered catalog once the list loads, or by onCatalogSelected;
     * addRevelation refuses to post while it is null.
     */
    private Catalog selectCatalog;
    /**
     * Filtered catalog list shown in the bottom sheet; filled in the catalog response callback.
     */
    private ArrayList<Catalog> catalogs;
    /**
     * Video upload result; cleared in onSubmit before the upload starts, so addRevelation adds a
     * video entry and videoId only for a video uploaded during the current submit.
     */
    private CrmsMode crmsMode ;
    protected NewsListDataInvoker dataInvoker;
    View baoliao_plus ;

    private BaoLiaoAdapter adapter ;
    protected WrapLinearLayout catalogsContainer;


    private EditText mEditText;
    private EditText phoneEditText;
    TextView locationEditText;
    private EditText nameEditText;
    private ACProgressFlower dialog;

    private TextView catalogText ;
    /**
     * Image upload results in upload order; cleared at each submit and turned into type "1"
     * resources by addRevelation.
     */
    private List<ResourceMode> resourceModes ;
    /**
     * Both are reset to false at each submit; each upload path sets its own flag, and the form is
     * posted only from the callback that sees both true.
     */
    private boolean imageOk,videoOk;
    View appfacSubmit , popView;

    /**
     * Picked non-video items; each pick appends to this list, so images from several picks add up.
     */
    private final List<LocalMediaWithState> images = new ArrayList<>();
    /**
     * The single video slot; a later picked video replaces the earlier one.
     */
    private LocalMediaWithState video;
    /**
     * Images followed by the video, rebuilt after every pick and handed to the adapter; Progress
     * finds an item's adapter position by its index here.
     */
    private final List<LocalMediaWithState> totalList = new ArrayList<>();

    /**
     * Stays null until the config parses; while it is null, onSubmit applies the default rules of
     * required content and name.
     */
    BaoLiaoLayerField baoLiaoLayerField = null;

    View mBaoLiaoStatementContainer;
    CheckBox mCbBaoLiaoStatement;
    TextView mTvBaoLiaoStatementTitle;

    int selectPosition = 0;
    /**
     * Cap on attachments in totalList, counting the video as one.
     */
    final int MAX = 9;

    @Override
    public int getLayoutResID() {
        return R.layout.bao_liao_layout;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // Blocking progress dialog shown for the whole submit and dismissed on any failure or on
        // the final response.
        dialog = new ACProgressFlower.Builder(getActivity())
                .direction(100)
                .bgColor(0xFF555555)
                .bgAlpha(0.9f)
                .sizeRatio(0.2f)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();

        catalogs = new ArrayList<>();
        resourceModes = new ArrayList<>();
        columnLayout = findViewById(R.id.columnLayout);
        appfacSubmit = findViewById(R.id.appfacSubmit);
        appfacSubmit.setBackground(DefaultBgUtil.generateRoundShapeDrawable(getResources().getDimensionPixelSize(R.dimen.dimen3), DefaultBgUtil.getTintColor(getActivity())));
        appfacSubmit.setOnClickListener(this);
        mEditText = findViewById(R.id.content);
        phoneEditText = findViewById(R.id.b_phone);
        locationEditText = findViewById(R.id.b_location);
        nameEditText = findViewById(R.id.b_name);

        baoliao_plus = findViewById(R.id.baoliao_plus);
        baoliao_plus.setOnClickListener(this);

        // Catalog popup inflated once and then attached to or detached from mRootView as needed.
        popView = LayoutInflater.from(getContext()).inflate(R.layout.baoliao_cat_pop, null);

        View catalogLayout = popView.findViewById(R.id.catalogLayout);
        // A touch at or below the bottom of the catalog container closes the popup, which lets a
        // tap on the dimmed area dismiss it; returning false lets the event keep propagating.
        catalogLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // catalogsContainer is assigned after this listener is set, but it is only read
                // when a touch arrives, after initView has finished.
                if (event.getY() >= catalogsContainer.getMeasuredHeight()) {
                    if (popView.getParent() != null) {
                        ((ViewGroup) popView.getParent()).removeView(popView);
                    }
                }
                return false;
            }
        });

        catalogsContainer = popView.findViewById(R.id.catalogContainer);

        RecyclerView recyclerView = mRootView.findViewById(R.id.recyclerView);
        // Attachments are shown in a three-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        // The adapter gets this fragment as its OnDeleteListener, so removing an item reaches
        // onDelete and keeps images and video in step.
        adapter = new BaoLiaoAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        catalogText = findViewById(R.id.catalogText);

        // Opens the catalog sheet with the current list and selection under the keys CATALOG_LIST
        // and CATALOG.
        columnLayout.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            BaoLiaoLanMuSheet sheet = new BaoLiaoLanMuSheet();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("CATALOG_LIST", catalogs);
            bundle.putParcelable("CATALOG", selectCatalog);
            sheet.setArguments(bundle);
            sheet.show(getChildFragmentManager(), "0");
        });

        findViewById(R.id.linear_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // Asks for location permissions with an explanation dialog; a denial does nothing,
                // and the location field stays as it is.
                new PermissionLauncher().with(requireActivity())
                        .denied(list -> {
                            //权限拒绝后，回调此方法，list为被拒绝的权限列表
                        })
                        .granted(() -> {
                            PermissionUtil.INSTANCE.getLocation(requireContext(), new ILocation() {
                                @Override
                                public void onLocation(Location location) {
                                    // The text comes from the globally stored address string, not
                                    // from the Location passed in.
                                    locationEditText.setText(AppFactoryGlobalConfig.getAddressStr());
                                }

                                @Override
                                public void onFail() {
                                    ToastUtil.show(requireContext(),"定位失败");
                                }
                            });
                            //权限授予后，回调此方法
                        })
                        .request(new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                                },
                                new String[]{"位置信息授权提示"},
                                new String[]{"为了实现爆料地点位置反馈，须访问位置相关权限。您如果拒绝开启，将无法使用地点选择功能。"});
            }
        });

        mBaoLiaoStatementContainer = findViewById(R.id.linear_bao_liao_statement);
        mCbBaoLiaoStatement = findViewById(R.id.cb_bao_liao_statement);
        mTvBaoLiaoStatementTitle = findViewById(R.id.tv_bao_liao_statement_title);
        mTvBaoLiaoStatementTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // The statement dialog opens only when the config marks the statement as required.
                if (baoLiaoLayerField.getStatement().isRequire()) {
                    View pv = getLayoutInflater().inflate(R.layout.dialog_bao_liao_statement, null, false);
                    TextView content = pv.findViewById(R.id.tv_statement_detail);
                    content.setText(baoLiaoLayerField.getStatement().getContent());
                    TextView title = pv.findViewById(R.id.tv_statement_title);
                    title.setText(baoLiaoLayerField.getStatement().getTitle());
                    TextView known = pv.findViewById(R.id.tv_known);
                    AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.red_envelope_theme_dialog).create();
                    // The window content and size are set after show(), so the inflated statement
                    // layout replaces the dialog's default content.
                    dialog.show();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setContentView(pv);
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        if (layoutParams != null) {
                            //noinspection SuspiciousNameCombination
                            WindowManager wm = window.getWindowManager();
                            Point point = new Point();
                            // getRealSize covers the full display, including system bars, so the
                            // dialog fills the screen.
                            wm.getDefaultDisplay().getRealSize(point);
                            layoutParams.height = point.y;
                            layoutParams.width = point.x;
                            layoutParams.gravity = Gravity.CENTER;
                        }
                        window.setAttributes(layoutParams);
                    }
                    // Only the acknowledge button closes the dialog.
                    known.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AutoTrackerAgent.onViewClick(v);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }



    /**
     * Runs on the main thread, and only while the fragment is registered between onStart and
     * onStop; it updates the selection that addRevelation submits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCatalogSelected(BLCatalogEvent event) {
        selectCatalog = event.getCatalog();
        catalogText.setText(selectCatalog.getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so selection events arrive only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Hides the soft keyboard, but only when the decor view is already attached to a window.
     */
    protected void hideKeyBroad() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Starts the config request using the catalogId argument, which defaults to an empty string;
     * the result arrives in success() or fault().
     */
    @Override
    protected void initOther() {
        dataInvoker = new NewsListDataInvoker(this);
        Bundle bundle = getArguments();
        String catalogId = bundle.getString("catalogId", "");

        //取爆料配置项数据
        dataInvoker.getArticleListById(catalogId, 1, 2);
    }



    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        // The add button first obtains storage permission; both the newly granted and the already
        // granted paths open the picker, and a refusal is ignored.
        if (v == baoliao_plus) {
            PermissionUtil.INSTANCE.invokeStoragePermission(requireActivity(), "APP申请【文件访问】权限，此权限用于实现爆料附件的功能。", new IPermissionsAgree() {
                @Override
                public void onAgree() {
                    permissionsOK();
                }

                @Override
                public void hasPermissions() {
                    permissionsOK();

                }

                @Override
                public void onRefuse() {

                }
            });

        } else if (v == catalogText) {
            // Toggles the catalog popup: adds it full-size to the root when it is detached,
            // otherwise removes it.
            if (popView.getParent() == null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mRootView.addView(popView, layoutParams);
            } else {
                ((ViewGroup) popView.getParent()).removeView(popView);
            }
        } else if (v == appfacSubmit) {
            onSubmit();
        }
    }

    /**
     * Opens the gallery for the remaining slots. Once a video is picked, only images are offered,
     * which keeps the video count at one. Example: with 6 images and 1 video, totalList has 7
     * items, so the picker allows 2 more images. The request code 0 matches the branch in
     * onActivityResult.
     */
    protected void permissionsOK() {
        boolean onlyImage = video != null;
        // At nine or more attachments, a toast replaces the picker.
        if (totalList.size() >= MAX) {
            ToastUtil.show(getActivity(), R.string.max_baoliao_plused);
        } else {
            PictureSelector.create(requireActivity())
                    .openGallery(onlyImage ? PictureMimeType.ofImage() : PictureMimeType.ofAll())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(MAX - totalList.size())
                    .imageSpanCount(3)
                    .enableCrop(false)
                    .cropCompressQuality(70)
                    .compress(true)
                    .minimumCompressSize(800)
                    .isGif(true)
                    .previewImage(false)
                    .isCamera(true)
                    .forResult(0);

        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 12358 that carry data are left alone here.
        if (requestCode == 12358 && data != null) {
            return;
        }
        if (data != null) {
            if (requestCode == 0) {
                // Each picked video replaces the video slot, so if one pick returns two videos,
                // only the last is kept; every other item is appended to images.
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia localMedia : localMedias) {
                    LocalMediaWithState mediaWithState = new LocalMediaWithState(localMedia);
                    if (isVideo(localMedia)) {
                        video = mediaWithState;
                    } else {
                        images.add(mediaWithState);
                    }
                }
            }
            // The list is rebuilt so that images come first and the video is always last; this
            // runs for any result that carries data.
            totalList.clear();
            totalList.addAll(images);
            if (video != null) {
                totalList.add(video);
            }
            adapter.setSelectList(totalList);
        }
    }

    @Override
    public void onDelete(LocalMediaWithState mediaWithState) {
        // Removes the item from both totalList and images; List.remove on an absent item does
        // nothing, so a video passes through here without harm.
        totalList.remove(mediaWithState);
        images.remove(mediaWithState);
        if (mediaWithState == video) {
            video = null;
        }
    }

    @Override
    public void success(ArticleListData data) {
        // Acts only on a successful state. Any exception, such as a missing data or meta object,
        // is printed and skips the rest, including the catalog fetch.
        if (data.state) {
            try {
                baoLiaoLayerField = BaoLiaoLayerField.parseMeta(data.orginData.optJSONObject("data").optJSONObject("meta"));
                // When location is required, the field is prefilled from the stored address string
                // if one exists.
                if (baoLiaoLayerField != null && baoLiaoLayerField.locationMust) {
                    Address address = AppFactoryGlobalConfig.getAddress();
                    if (address != null) {
                        if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
                            locationEditText.setText(AppFactoryGlobalConfig.getAddressStr());
                        }
                    }
                }
                // The hint tells the user whether the name field is required.
                if (baoLiaoLayerField != null && baoLiaoLayerField.realNameMust) {
                    nameEditText.setHint(R.string.must_input_nickname);
                } else {
                    nameEditText.setHint(R.string.can_empty_nickname);
                }

                // The statement checkbox row is shown only for a required statement; onSubmit then
                // insists on the checkbox.
                if (baoLiaoLayerField != null && baoLiaoLayerField.getStatement().isRequire()) {
                    mTvBaoLiaoStatementTitle.setText(String.format("《%s》", baoLiaoLayerField.getStatement().getTitle()));
                    mBaoLiaoStatementContainer.setVisibility(View.VISIBLE);
                }

                Call<CatalogListBeen> call = CMSApi.getBlApi().getRevelationCatalogList(getString(R.string.tenantid));
                call.enqueue(new Callback<CatalogListBeen>() {
                    @Override
                    public void onResponse(Call<CatalogListBeen> call, Response<CatalogListBeen> response) {
                        // Skips UI work if the fragment has left its activity by the time the
                        // response arrives.
                        if (getActivity() == null) return;
                        CatalogListBeen responseBody = response.body();
                        if (responseBody != null && "0000".equals(responseBody.getReturnCode()) && responseBody.getReturnData() != null && responseBody.getReturnData().getCatalog() != null) {
                            List<Catalog> cats = responseBody.getReturnData().getCatalog();
                            catalogs.clear();
                            // select_catalog_id is a comma-separated list of ids. Matching
                            // catalogs are kept in the order of the ids, and unknown ids are
                            // skipped. Example: "12,7" against catalogs 7, 9 and 12 yields 12 then
                            // 7. A value of null, empty, "0", or one with no matches shows every
                            // catalog.
                            String selectId = baoLiaoLayerField == null ? null : baoLiaoLayerField.getSelect_catalog_id();
                            if (!"0".equals(selectId)) {
                                if (!TextUtils.isEmpty(selectId)) {
                                    String[] ids = selectId.split(",");
                                    for (String id:ids) {
                                        for (Catalog origin: cats) {
                                            if (id.equals(origin.getId())) {
                                                catalogs.add(origin);
                                                break;
                                            }
                                        }
                                    }
                                    if (catalogs.size()==0) {
                                        //配置项中选择的栏目在源栏目中一个也没有找到时，显示全部栏目。
                                        catalogs.addAll(cats);
                                    }
                                } else {
                                    //selectId为空串，那么显示全部栏目。
                                    catalogs.clear();
                                    catalogs.addAll(cats);
                                }
                            } else {
                                //selectId为0
                                catalogs.clear();
                                catalogs.addAll(cats);
                            }
                            // The first filtered catalog becomes the default selection, which
                            // keeps addRevelation from rejecting the form.
                            if (catalogs.size() > 0) {
                                selectCatalog = catalogs.get(0);
                                catalogText.setText(selectCatalog.getName());
                            }
                        } else {
                            // On a bad reply, a toast appears and catalogText gets an end drawable
                            // tinted with the app's main color.
                            Utility.showToast(getActivity(), getString(R.string.baoliao_get_catalog_fail));
                            Drawable closeDrawable = ContextCompat.getDrawable(getContext(), R.drawable.b_chose);
                            Drawable tintDrawable = Utility.tintDrawable(AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getMainColor(), closeDrawable);
                            catalogText.setCompoundDrawablesWithIntrinsicBounds(null, null, tintDrawable, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<CatalogListBeen> call, Throwable t) {
                        if (getActivity() == null) return;
                        Utility.showToast(getActivity(), getString(R.string.baoliao_get_catalog_fail));
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Config failures are ignored, so baoLiaoLayerField stays null and the default validation
     * applies.
     */
    @Override
    public void fault(Object errormsg) {

    }

    /**
     * Requires a login first. The checks then run in order, and the first one that fails shows a
     * toast and stops the submit.
     */
    public void onSubmit() {
        UserInfo userInfo = UserInfo.getUserInfo(getActivity());
        if (!userInfo.isLogin()) {
            LoginUtils.invokeLogin(getActivity());
            return;
        }
        if (baoLiaoLayerField != null) {
            if (baoLiaoLayerField.contentIsMust && TextUtils.isEmpty(mEditText.getText().toString())) {
                ToastUtil.show(getActivity(), "请填写内容");
                return;
            }

            if (baoLiaoLayerField.phoneMust && TextUtils.isEmpty(phoneEditText.getText().toString())) {
                ToastUtil.show(getActivity(), "请填写正确的手机号码");
                return;
            }

            if (baoLiaoLayerField.locationMust && TextUtils.isEmpty(locationEditText.getText().toString())) {
                ToastUtil.show(getActivity(), "请填写地点");
                return;
            }

            if (baoLiaoLayerField.realNameMust && TextUtils.isEmpty(nameEditText.getText().toString())) {
                ToastUtil.show(getActivity(), "请填写您的昵称");
                return;
            }
            if (baoLiaoLayerField.getStatement().isRequire() && !mCbBaoLiaoStatement.isChecked()) {
                ToastUtil.show(getActivity(), String.format("请先阅读并同意《%s》", baoLiaoLayerField.getStatement().getTitle()));
                return;
            }
        } else {
            //默认爆料模式。
            if (TextUtils.isEmpty(mEditText.getText().toString())) {
                ToastUtil.show(getActivity(), "请填写内容");
                return;
            }

            if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                ToastUtil.show(getActivity(), "请填写您的昵称");
                return;
            }

        }

        // The phone format is checked whenever a number is entered, even when the config does not
        // require one.
        String phone = phoneEditText.getText().toString();
        if (!TextUtils.isEmpty(phone))
            if (!Utility.isMobileNO(phone)) {
                ToastUtil.show(getActivity(), "请填写正确的手机号码");
                return;
            }

        dialog.show();
        // The dialog cannot be dismissed by an outside tap during upload.
        dialog.setCanceledOnTouchOutside(false);
        resourceModes.clear();
        imageOk = false;
        videoOk = false;
        // With no attachments, the form posts at once. Otherwise, the image chain and the video
        // upload start together; a path with nothing to upload sets its flag immediately, so the
        // other path's callback posts the form.
        if (totalList.isEmpty()) {
            addRevelation();
        } else {
            submitImage();
            crmsMode = null;
            uploadVideo();
        }
    }

    /**
     * Position in images of the image currently uploading; reset to 0 by submitImage.
     */
    private int imageUploadIndex = 0;
    boolean isVideo(LocalMedia localMedia) {
        return PictureMimeType.isHasVideo(localMedia.getMimeType());
    }
    private void submitImage() {
        // With no images, the image path counts as done right away.
        if (images.isEmpty()) {
            imageOk = true;
            return;
        }
        imageUploadIndex = 0;
        upLoadImageSingle();
    }

    /**
     * Each holds exactly one entry per request, because upLoadImageSingle clears both before
     * adding the current image.
     */
    Map<LocalMediaWithState, File> fileList = new HashMap<>();
    Map<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> imageProgressMap = new HashMap<>();
    // 逐张上传图片，每张成功后再上传下一张
    private void upLoadImageSingle() {
        fileList.clear();
        imageProgressMap.clear();
        LocalMediaWithState localMediaWithState = images.get(imageUploadIndex);
        LocalMedia localMedia = localMediaWithState.getLocalMedia();
        // The compressed file is sent when there is one, otherwise the real path.
        if (localMedia.isCompressed()) {
            fileList.put(localMediaWithState,new File(localMedia.getCompressPath()));
        } else {
            fileList.put(localMediaWithState,new File(localMedia.getRealPath()));
        }
        // Progress callbacks for this image update its cell in the adapter.
        imageProgressMap.put(localMediaWithState, new Progress(localMediaWithState));
        Map<String, RequestBody> params = new HashMap<>();

        String tenantId = getString(R.string.tenantid);
        RequestBody req_TenantID = CMSApi.convertToRequestBody(tenantId);
        // TenantID is sent as a multipart part alongside the file.
        params.put("TenantID", req_TenantID);

        Call<SubmitImageReturnData> call = CMSApi.getBlApi().uploadImg(params, CMSApi.filesToMultipartBodyParts(fileList,
                imageProgressMap));
        call.enqueue(new Callback<SubmitImageReturnData>() {
            @Override
            public void onResponse(Call<SubmitImageReturnData> call, Response<SubmitImageReturnData> response) {
                if (getActivity() == null) return;
                try {
                    // A state of 200 means success, and only the first returned entry is kept.
                    // Example: with 3 images, the responses for indexes 0 and 1 start the next
                    // upload, and the response for index 2 sets imageOk.
                    if (response.body().getState() == 200) {
                        List<ImageReturnData> imageReturnData = response.body().getData();
                        ResourceMode resourceMode = new ResourceMode(imageReturnData.get(0).getUrl(), imageReturnData.get(0)
                                .getFilename(), 1,"");
                        resourceModes.add(resourceMode);
                        if (imageUploadIndex < images.size()-1) {
                            imageUploadIndex ++ ;
                            upLoadImageSingle();
                        } else {
                            imageOk = true;
                        }

                        // Posts only if the video path has also finished; otherwise the video
                        // callback will post.
                        if (imageOk && videoOk)
                            addRevelation();
                    } else {
                        // A non-200 state shows the server message and stops the chain, so no post
                        // is made.
                        Utility.showToast(getActivity(), response.body().getMessage());
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any exception here, such as a null body on an HTTP error, is reported as an
                    // image upload failure.
                    Utility.showToast(getActivity(), getString(R.string.baoliao_upload_image_fail));
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SubmitImageReturnData> call, Throwable t) {
                if (getActivity() == null) return;
                Utility.showToast(getActivity(), getString(R.string.baoliao_upload_image_fail));
                dialog.dismiss();
            }
        });
    }

    /**
     * Picks the video file in order of preference: compressed file, then the Android Q copy path,
     * then the real path.
     */
    private void uploadVideo() {
        if (video == null) {
            videoOk = true;
            return;
        }
        LocalMedia localMedia = video.getLocalMedia();
        File file;
        if (localMedia.isCompressed()) {
            file =new File(localMedia.getCompressPath());
        } else if (!TextUtils.isEmpty(localMedia.getAndroidQToPath())){
            file = new File(localMedia.getAndroidQToPath());
        } else {
            file = new File(localMedia.getRealPath());
        }

        uploadSingleVideo(file);
    }

    /**
     * The callback receives a success flag, a URL and an upload result; a success with a null
     * result still counts as done, and the form then posts without a video entry.
     */
    private void uploadSingleVideo(File file) {
        CrmsKit.INSTANCE.uploadVideSingle(requireContext(), file, (ok, url, crmsMode) -> {
            // The upload callback is switched to the UI thread before touching views or the flags,
            // unless the fragment has already left its activity. The null return satisfies the
            // Kotlin lambda's return type.
            FragmentActivity activity = getActivity();
            if (activity == null) return null;
            activity.runOnUiThread(() -> {
                if (getActivity() == null) return;
                if (ok) {
                    if (crmsMode != null) {
                        BaoLiaoFragment.this.crmsMode = crmsMode;
                    }
                    videoOk = true;
                    if (imageOk && videoOk)
                        addRevelation();
                } else {
                    dialog.dismiss();
                    Utility.showToast(getActivity(), getString(R.string.baoliao_upload_video_fail));
                }
            });

            return null;
        });
    }


    /**
     * Per-image upload callbacks that mirror progress into the adapter's item at the same index as
     * in totalList, which relies on the adapter list keeping totalList's order.
     */
    class Progress implements ProgressRequestBody.UploadCallbacks {
        LocalMediaWithState localMedia;
        public Progress(LocalMediaWithState localMedia) {
            this.localMedia = localMedia;
        }

        @Override
        public void onProgressUpdate(int percentage) {
            int i = totalList.indexOf(localMedia);
            // Records the percentage on the matching item and redraws the grid.
            adapter.getSelectList().get(i).setProgress(percentage);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError() {
            Log.d(TAG, "Progress  onError ");
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "Progress  onFinish position");
            int i = totalList.indexOf(localMedia);
            // Finishing marks the item at 100 and sets its state to true, so the adapter can show
            // it as uploaded.
            adapter.getSelectList().get(i).setProgress(100);
            adapter.getSelectList().get(i).setState(true);
            adapter.notifyDataSetChanged();
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the config invoker created in initOther.
        dataInvoker.destory();
    }

    private void addRevelation() {
        // Without a selected catalog, the post is abandoned and the dialog closed.
        if (selectCatalog == null) {
            dialog.dismiss();
            ToastUtil.show(getActivity(),R.string.baoliao_get_catalog_fail);
            return;
        }

        String videoId = null;
        JSONArray resourceList = new JSONArray();
        // The video entry, of type "2", goes first in resourceList, followed by the image entries
        // of type "1" in upload order.
        if (crmsMode != null) {
            videoId = crmsMode.getContentSourceId();
            JSONObject videoJson = new JSONObject();
            try {
                videoJson.put("name", crmsMode.getTitle());
                videoJson.put("path", crmsMode.getUrl());
                videoJson.put("type", "2");
                resourceList.put(videoJson);
            } catch (JSONException e) {
                // A JSON error is rethrown as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        if (resourceModes != null) {
            for (ResourceMode resourceMode: resourceModes) {
                JSONObject resourceJson = new JSONObject();
                try {
                    resourceJson.put("name", resourceMode.getName());
                    resourceJson.put("path", resourceMode.getPath());
                    resourceJson.put("type", "1");
                    resourceList.put(resourceJson);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        UserInfo info = UserInfo.getUserInfo(getActivity());
        String content = mEditText.getText().toString();
        String realName = nameEditText.getText().toString();
        // An empty name field falls back to the real name in the user's profile.
        if (TextUtils.isEmpty(realName)) {
            realName = info.getRealName();
        }
        String phoneString = phoneEditText.getText().toString();
        String location = locationEditText.getText().toString();
        // An empty location is filled with the first address line only when the config requires a
        // location and an address is stored; otherwise it is sent empty.
        if (TextUtils.isEmpty(location)) {
            Address address = AppFactoryGlobalConfig.getAddress();
            if (address != null) {
                if (baoLiaoLayerField != null && baoLiaoLayerField.locationMust) {
                    location = address.getAddressLine(0);
                } else {
                    location = "";
                }
            }
        }
        // Coordinates come from global config and are sent as x for latitude and y for longitude.
        String latitude = AppFactoryGlobalConfig.getLatitude();
        String longitude = AppFactoryGlobalConfig.getLongitude();


        // Most flags are fixed. The profile's mobile goes in tipMemberPhone and the typed number
        // in phone.
        Map<String, String> params = new HashMap<>();
        params.put("TenantID", getString(R.string.tenantid));
        params.put("catalogId", selectCatalog.getId());
        params.put("content", content);
        params.put("isPublic", "0");
        params.put("nickname", info.getNickname());
        params.put("realname", realName);
        params.put("resourceList", resourceList.toString());
        params.put("source", "App");
        params.put("type", "1");
        params.put("tipMemberPhone", info.getMobile());
        params.put("avatar", info.getAvatar());
        // videoId is sent only when a video was uploaded in this submit.
        if (videoId!=null) {
            params.put("videoId", videoId);
        }
        params.put("desc", "");
        params.put("devices", "android");
        params.put("email", "");
        params.put("isanonymous", "0");
        params.put("phone", phoneString);
        params.put("showphoneflag", "0");
        params.put("title", "");
        params.put("uid", info.getUserid());
        params.put("location",location);
        params.put("x", latitude);
        params.put("y", longitude);

        Call<SubmitRevelationReturnData> call = CMSApi.getBlApi().addRevelation(params);
        call.enqueue(new Callback<SubmitRevelationReturnData>() {
            @Override
            public void onResponse(Call<SubmitRevelationReturnData> call, Response<SubmitRevelationReturnData> response) {
                if (getActivity() == null) return;
                // The dialog closes before the reply is inspected, so every outcome leaves the
                // form usable.
                dialog.dismiss();
                // An HTTP error status leaves no body; it is reported as a failed submit.
                if (response.body() == null) {
                    Utility.showToast(getActivity(), "提交失败");
                    return;
                }
                // Clears any highlight left by an earlier rejected attempt.
                mEditText.setBackgroundColor(Color.TRANSPARENT);
                // Return code "0000" reports the tip to the statistics call, finishes the activity
                // and shows the reply text. Code "0001" shows the reply centered and highlights
                // the content box. Any other code only closes the dialog.
                if ("0000".equals(response.body().getReturnCode())) {
                    SobeyStatic.INSTANCE.reportLog(getActivity().getApplicationContext(), selectCatalog.getId(), content, content, "6");
                    getActivity().finish();
                    Utility.showToast(getActivity(), response.body().getReturnDesc());
                }
                else if ("0001".equals(response.body().getReturnCode())) {
                    FunKt.toastCenter(getActivity(),response.body().getReturnDesc(),true);
                    mEditText.setBackgroundResource(R.drawable.baoliao_incorrect_word_bg);
                }
            }

            @Override
            public void onFailure(Call<SubmitRevelationReturnData> call, Throwable t) {
                // A network failure closes the dialog and shows a generic failure toast.
                dialog.dismiss();
                Utility.showToast(getActivity(), "提交失败");
            }
        });
    }
}
