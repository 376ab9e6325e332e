/*
 * Lets the user pick a city for a location-based navigation catalog and hands the updated catalog
 * back to the caller. initView reads the CatalogItem from the "data" extra and resolves the
 * previous choice: first the stored one, then a city matched from the current address, then the
 * list's first entry. It then sets the title and header and scrolls the list to that city. In auto
 * mode, location permission is requested and each fix redraws the header city. Tapping a row
 * different from the previous one replaces the stored choice and sets RESULT_OK with "catalog" and
 * "sameId" extras; any row tap closes the screen.
 */
package com.fenralia.app.newsmodule.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fenralia.app.appfactory.cache.AppConfig;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.interfaces.ILocation;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.lbs.LBSCityItemHolder;
import com.fenralia.app.newsmodule.adaptor.lbs.LBSCityListAdaptor;
import com.fenralia.app.newsmodule.adaptor.lbs.LBSGroupTitleHolder;
import com.fenralia.app.newsmodule.utils.LBSChooseListener;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.model.LBSItem;
import com.fenralia.app.reslib.util.LBSUtils;
import com.okpermission.PermissionLauncher;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.tencent.mmkv.MMKV;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class LBSCityListChooseActivity extends BaseBackActivity4NoDetail implements AdapterView.OnItemClickListener, View.OnClickListener {

    LBSGroupTitleHolder currentLocationGroupTitleHolder;
    LBSCityItemHolder currentLocationCityTitleHolder;
    LBSGroupTitleHolder otherCityListTitleHolder;

    ListView lbsCityList;
    View gps_layout;
    ImageView gpsSwitch;
    LBSCityListAdaptor adaptor;

    /**
     * Index into lbsItems of the tapped row after header views are subtracted; stays -1 until the
     * first tap.
     */
    public int choosedIndex = -1; // current choose position
    /**
     * Index of the previous city in lbsItems, found by city name in initView; falls back to 0, so
     * the delayed scroll and the same-row check in onItemClick always get a valid position.
     */
    int lastIndex = -1;

    List<LBSItem> lbsItems;
    LBSItem currentActionChoosed;
    LBSItem lastChoosedItem;
    /**
     * City nid of the previous choice, set only when that city was found in lbsItems; if it stays
     * null, the "sameId" result is false.
     */
    String lastChoosedItemCity_nid;

    CatalogItem catalogItem;
    String lastId;
    AppConfig appConfig;

    /**
     * First entry of the catalog's LBS list, used as the choice and title whenever neither a
     * stored nor a located city matches.
     */
    LBSItem defaultNone;

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_lbslocation_choosestate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView has to run first because invokeLocation reads appConfig, which initView
        // creates.
        invokeLocation();
    }

    private void invokeLocation() {
        // Location is requested only in auto mode; with it off, the screen shows only the stored
        // or default choice.
        if(appConfig.lbsIsAutoMode()){
            new PermissionLauncher().with(this)
                    .denied(info -> AndPermission.defaultSettingDialog(this).setMessage(R.string.request_region_permission_failed).show())
                    .granted(() -> PermissionUtil.INSTANCE.getLocation(this, new ILocation() {
                        @Override
                        public void onLocation(@Nullable Location location) {
                            // A fix only redraws the header from the global address; the Location
                            // argument is not read.
                            showLocationHeaderTitle();
                        }

                        @Override
                        public void onFail() {
                            // The GPS prompt appears only when GPS is switched off; other failures
                            // pass silently.
                            if(!PermissionUtil.INSTANCE.isGpsEnabled(LBSCityListChooseActivity.this)){
                                PermissionUtil.INSTANCE.showGPSPop(LBSCityListChooseActivity.this,"定位服务未开启","请打开GPS定位服务");
                            }
                        }
                    }))
                    .request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION ,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS},
                            new String[]{"位置信息授权提示"}, new String[]{"为了实现LBS导航功能，须访问位置相关权限。您如果拒绝开启，将会使用默认地理位置信息。"});
        }
    }

    private void initView(){
        appConfig = new AppConfig(LBSCityListChooseActivity.this);
        LBSChooseListener.getInstance().hadHandle = false;

        // The caller must pass a CatalogItem under "data"; without it the next line throws
        // NullPointerException.
        catalogItem = getIntent().getParcelableExtra("data");
        lastId = catalogItem.getCatid();

        currentLocationGroupTitleHolder = new LBSGroupTitleHolder( findViewById(R.id.currentLocationGroupTitle));
        currentLocationCityTitleHolder = new LBSCityItemHolder(findViewById(R.id.currentLocationCityTitle)) ;
        otherCityListTitleHolder = new LBSGroupTitleHolder(findViewById(R.id.otherCityListTitle)) ;
        lbsCityList = (ListView) Utility.findViewById(getWindow(),R.id.lbsCityList);

        gps_layout = Utility.findViewById(getWindow(),R.id.gps_layout);

        currentLocationGroupTitleHolder.locationGroupTitle.setText(R.string.lbscurrentlocation_title);

        adaptor = new LBSCityListAdaptor(this);
        // The stored choice is looked up by the navigate id of the catalog's current LBS item, so
        // getLbsItem() must not return null.
        lastChoosedItem = LBSUtils.getChoosedLBSItemData(this, catalogItem.getLbsItem().getNavigateId());
        lbsItems = catalogItem.getLbsItemList();
        // Needs a non-empty LBS list, or get(0) throws IndexOutOfBoundsException.
        defaultNone = catalogItem.getLbsItemList().get(0) ;

        //检测上次导航地址
        setDefaultChoosed();
        //设置标题
        setChoosedTitles();
        // setDefaultChoosed has already replaced lastChoosedItem with a list entry or defaultNone,
        // so the title and the index search below use that resolved item.
        showLocationHeaderTitle();
        adaptor.lastChooseItem = lastChoosedItem;
        // Linear search by city name; the first match wins, so duplicate names resolve to the
        // earliest index. The loop is skipped when lastChoosedItem is null.
        for(int i = 0 ; lastChoosedItem != null && i < lbsItems.size() ; i++ ){
            LBSItem item = lbsItems.get(i);
            if (item.getCity_name().equals(lastChoosedItem.getCity_name())) {
                 lastIndex = i;
                lastChoosedItemCity_nid = lastChoosedItem.getCity_nid();
                break;
            }
        }
        adaptor.setListContentData(lbsItems);
        // No match means row 0 is treated as the previous choice and is also the scroll target.
        if ( lastIndex == -1) {
            lastIndex = 0;
        }

        // Posted 350 ms later so the scroll runs after this method finishes and the adapter set
        // below is attached; it is skipped once isFinish is set.
        lbsCityList.postDelayed(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                if (!isFinish) {
                    lbsCityList.smoothScrollToPosition(lastIndex);
                }
            }
        }, 350);

        lbsCityList.setAdapter(adaptor);
        lbsCityList.setOnItemClickListener(this);
        otherCityListTitleHolder.locationGroupTitle.setText(R.string.lbschooseotherlocation);

        gpsSwitch = (ImageView) Utility.findViewById(mRootView,R.id.gpsSwitch);
        gpsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                // Flips the mode, redraws the icon, then calls invokeLocation, which requests
                // location only when the new mode is auto.
                appConfig.setLbsIsAutoMode(!appConfig.lbsIsAutoMode());
                updateGPSImage();
                invokeLocation();
            }
        });

        updateGPSImage();

        gps_layout.setVisibility(View.VISIBLE);
    }

    private void updateGPSImage() {
        if(appConfig.lbsIsAutoMode()){
            gpsSwitch.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.gps_open));
        }else{
            gpsSwitch.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.gps_close));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MMKV flag is cleared before the request, so each time it is set it triggers one
        // location request on resume; failures are ignored.
        boolean ref = MMKV.defaultMMKV().getBoolean("REFRESH_LOCATION",false);
        if(ref){
            MMKV.defaultMMKV().putBoolean("REFRESH_LOCATION",false);
            PermissionUtil.INSTANCE.getLocation(this, new ILocation() {
                @Override
                public void onLocation(@Nullable Location location) {
                    showLocationHeaderTitle();
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void getGPSStatus() {
        gps_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置默认选中导航项
     */
    protected void setDefaultChoosed() {
        //第一次选中列表处理
        if (lastChoosedItem == null) {
            //当且仅当第一次位置获取成功时执行
            if(AppFactoryGlobalConfig.getAddress() != null){
                // First visit with a known address: the address is reduced to a city name using
                // the catalog's lbs_ide and matched in the list; no match falls back to
                // defaultNone.
                String address = AppFactoryGlobalConfig.getAddressStr();
                String _city = LBSItem.getLBSCityName(address, catalogItem.getLbs_ide());
                LBSItem lbsItem = LBSItem.matchCityFromList(lbsItems, _city);
                if (lbsItem != null) {
                    lastChoosedItem = lbsItem;
                }else{
                    lastChoosedItem = defaultNone;
                }
            }else{
                lastChoosedItem = defaultNone;
            }

        } else {
            // A stored choice is replaced by the list entry with the same city name; a city no
            // longer in the list falls back to defaultNone.
            LBSItem matchItem = LBSItem.matchCityFromList(lbsItems, lastChoosedItem.getCity_name());
            if(matchItem == null){
                lastChoosedItem = defaultNone;
            }else{
                lastChoosedItem = matchItem;
            }
        }
    }

    /**
     * Builds the title as current_location_navigate_title plus the matched item's name. Called
     * after setDefaultChoosed, it takes the else branch; for example, a previous city found in the
     * list gives the prefix followed by that entry's name.
     */
    protected void setChoosedTitles(){
        Resources resources = getResources();
        String currentLocationNavigateNameTitle = resources.getString(R.string.current_location_navigate_title);
            StringBuilder sb = new StringBuilder(currentLocationNavigateNameTitle);

        if(lastChoosedItem == null){
            //当且仅当第一次位置获取成功时执行
            if(AppFactoryGlobalConfig.getAddress() != null){
                String address = AppFactoryGlobalConfig.getAddressStr();
                String _city = LBSItem.getLBSCityName(address, catalogItem.getLbs_ide());
                LBSItem item = LBSItem.matchCityFromList(lbsItems, _city);
                if (item != null) {
                    sb.append(item.getName());
                }else{
                    sb.append(defaultNone.getName());
                }
            }else{

                sb.append(defaultNone.getName());
            }
            setTitle(sb.toString());
        }else {
            LBSItem item = LBSItem.matchCityFromList(lbsItems, lastChoosedItem.getCity_name());
            if(item != null) {
                sb.append(item.getName());
            }else{
                sb.append(defaultNone.getName());
            }
            setTitle(sb.toString());
        }
    }

    protected void showLocationHeaderTitle() {
        // With a known address, the header shows the located city and tapping it closes the
        // screen. Without one, the empty-location view gets a handler that asks for permission and
        // location, and a fix calls this method again to fill in the city.
        if (AppFactoryGlobalConfig.getAddress() != null) {
            currentLocationCityTitleHolder.rootView.setOnClickListener(this);
            String address = AppFactoryGlobalConfig.getAddressStr();
            String _city = LBSItem.getLBSCityName(address, catalogItem.getLbs_ide());
            currentLocationCityTitleHolder.showLocationAddrss( _city);
        } else {
            View.OnClickListener clickListener = view -> {
                AutoTrackerAgent.onViewClick(view);
                new PermissionLauncher().with(this)
                        .denied(info -> AndPermission.defaultSettingDialog(this).setMessage(R.string.request_region_permission_failed).show())
                        .granted(() -> PermissionUtil.INSTANCE.getLocation(this, new ILocation() {
                            @Override
                            public void onLocation(@Nullable Location location) {
                                showLocationHeaderTitle();
                            }

                            @Override
                            public void onFail() {
                                if (!PermissionUtil.INSTANCE.isGpsEnabled(LBSCityListChooseActivity.this)) {
                                    PermissionUtil.INSTANCE.showGPSPop(LBSCityListChooseActivity.this, "定位服务未开启", "请打开GPS定位服务");
                                }
                            }
                        }))
                        .request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION ,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS},
                                new String[]{"位置信息授权提示"}, new String[]{"为了实现LBS导航功能，须访问位置相关权限。您如果拒绝开启，将会使用默认地理位置信息。"});
            };
            currentLocationCityTitleHolder.noneLocation().setOnClickListener(clickListener);

        }
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the ListView position to an adapter index; for example, with one header view,
        // position 3 becomes index 2.
        choosedIndex = position - lbsCityList.getHeaderViewsCount();
        currentActionChoosed = adaptor.getItem(choosedIndex);
        // Tapping the same row as before closes the screen without storing anything or setting a
        // result.
        if ( lastIndex != choosedIndex) { //两次点击一样，不更新数据库保存,但是还要返回上一层去刷新
            updatedChoosedLocation();
        }
        finish();
    }

    protected void updatedChoosedLocation() {
        // A null item from the adapter leaves the stored choice and the result untouched.
        if(currentActionChoosed == null){
            return;
        }
        if (lastChoosedItem != null) {
            // The previous choice is deleted by its navigate id before the new one is added.
            LBSUtils.deleteChoosedLBSItemData(LBSCityListChooseActivity.this, lastChoosedItem.getNavigateId());
        }
        // true when the new city nid equals the previous one; a null previous nid gives false.
        boolean sameId = currentActionChoosed.getCity_nid().equals(lastChoosedItemCity_nid);
        catalogItem.setLbsItem(currentActionChoosed);
        catalogItem.setCatalog_type(currentActionChoosed.getCategory());
        catalogItem.setCatalogStyle(currentActionChoosed.getStyle());
        catalogItem.setLbsNavigateDataId(currentActionChoosed.getCity_nid());
        catalogItem.setCatname(currentActionChoosed.getName());
        catalogItem.setStyleOther(currentActionChoosed.getStyle_other());
        catalogItem.setAfpAdCatalog(currentActionChoosed.getAd());
        adaptor.lastChooseItem = currentActionChoosed;
        LBSUtils.addOrUpdateChoosedLBSItemData(LBSCityListChooseActivity.this, currentActionChoosed);
        // Result extras are added to the launching intent, so its original "data" extra goes back
        // too.
        getIntent().putExtra("sameId", sameId);
        getIntent().putExtra("catalog", catalogItem);
        setResult(Activity.RESULT_OK, getIntent());
    }

    @Override
    public void finish() {
        super.finish();
    }
}
