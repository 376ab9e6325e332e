/*
 * Shows a header with either a text or an image title above a vertically scrolling banner of
 * article titles, and opens a component when the header or an item is tapped. refreshData is the
 * entry point: it sets the header by type, picks the list to show (the new data, else the last
 * non-empty list) and passes it with the component to addHorsenightItem, which builds the banner
 * adapter and its item click handler. MoreListener holds the current component for the three
 * header views. The banner pages only while the view is attached to a window.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eventTrack.ReportManager;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.youth.banner2.Banner2;
import com.youth.banner2.adapter.BannerAdapter;
import com.youth.banner2.util.BannerUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 马上就报界面
 */
public class HorseNightView extends RelativeLayout {
    protected String TAG = getClass().getName();
    protected TextView ass_top_titel;
    protected ImageButtonX mTop_back;
    protected ImageView pointImg;
    protected ImageView ass_top_titel_image;
    RelativeLayout mScrollerContainer;
    /**
     * True once a non-empty list has been handed to the banner; refreshData sets it false only
     * when neither the new list nor the cached one has items.
     */
    public boolean hadAdded = false;
    /**
     * Last non-empty list given to refreshData, reused when a later call brings null or empty
     * data.
     */
    protected List<ArticleItem> hotDataItems;
    private Banner2<ArticleItem, Adapter> banner;

    public HorseNightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.home_horse_night_news, null);
        addView(view);
        mScrollerContainer = view.findViewById(R.id.mScrollerContainer);
        ass_top_titel = view.findViewById(R.id.ass_top_titel);
        mTop_back = view.findViewById(R.id.mTop_back);
        ass_top_titel_image = view.findViewById(R.id.ass_top_titel_image);
        pointImg = view.findViewById(R.id.img_red_point);
        int mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor();
        mTop_back.setTint(mainColor, mainColor);
        // One listener serves the title, the title image and the back button, so all three open
        // the same component once refreshData or addHorsenightItem has set it.
        moreListener = new MoreListener();
        ass_top_titel.setOnClickListener(moreListener);
        ass_top_titel_image.setOnClickListener(moreListener);
        mTop_back.setOnClickListener(moreListener);


        banner = view.findViewById(R.id.banner);


    }

    public HorseNightView(Context context) {
        this(context, null);
    }

    MoreListener moreListener;

    class MoreListener implements OnClickListener {

        ComponentItem componentItem;

        @Override
        public void onClick(View v) {
            AutoTrackerAgent.onViewClick(v);
            // Until a component is set, a click is only tracked and opens nothing.
            if (componentItem != null) {
                ComponentClickUtils.OpenItemComponent(getContext(), componentItem, null);
            }
        }
    }

    /**
     * Each call replaces the banner adapter with a new one over model, dropping the previous list
     * and click handler; componentItem must be non-null because the click handler reads its
     * fields.
     */
    public void addHorsenightItem(List<ArticleItem> model, ComponentItem componentItem, int type) {
        moreListener.componentItem = componentItem;
        banner.setAdapter(new Adapter(model)).setOrientation(Banner2.VERTICAL)
                .setOnBannerListener((data, position) -> {

                    // Banner items are ArticleItem, and extendField is cast to JSONObject, so it
                    // must hold a JSONObject or null or the tap throws ClassCastException.
                    JSONObject extendField = (JSONObject)((ArticleItem) data).extendField;

                    ComponentClickUtils.OpenItemComponent(getContext(), componentItem, extendField);

                    ReportManager.getInstance().click_marquee(componentItem.title, componentItem.id + "", componentItem.id + "",
                            componentItem.getTitle(), componentItem.id + "", "0", componentItem.title
                            , componentItem.getTitle_type() + "");

                });


    }


    /**
     * component must be non-null when type is 1 or 2, and for type 1 its orginDataObject must be
     * non-null too; any other type leaves both header views as they were.
     */
    public void refreshData(List<ArticleItem> res, ComponentItem component, int type) {
        moreListener.componentItem = component;

        if (type == 1) {
            ass_top_titel_image.setVisibility(GONE);
            ass_top_titel.setVisibility(VISIBLE);
            ass_top_titel.setText(component.getTitle());

            //其他字段
            JSONObject other = component.orginDataObject.optJSONObject("other_field");
            if (other != null) {
                // optInt yields 0 when other_field lacks title_color_type, so only an explicit 1
                // applies a custom color; every other path uses the tint color from DefaultBgUtil.
                int title_color_type = other.optInt("title_color_type");
                //标题文字颜色
                if (title_color_type == 1) {
                    String title_color = other.optString("title_color", "#FF000000");
                    // Color.parseColor throws IllegalArgumentException on text such as "#12G", so
                    // a bad value falls back to the tint color instead of crashing.
                    try {
                        ass_top_titel.setTextColor(Color.parseColor(title_color));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ass_top_titel.setTextColor(DefaultBgUtil.getTintColor(getContext()));
                    }
                } else {
                    ass_top_titel.setTextColor(DefaultBgUtil.getTintColor(getContext()));
                }
            } else {
                ass_top_titel.setTextColor(DefaultBgUtil.getTintColor(getContext()));
            }

        } else if (type == 2) {
            ass_top_titel_image.setVisibility(VISIBLE);
            ass_top_titel.setVisibility(GONE);
            // For an image title, the component's title text is used as the image address that
            // Glide loads into the header image.
            Glide.with(this).load(component.getTitle()).into(ass_top_titel_image);
        }

        // Example: a first call with three items shows them; a later call with an empty list shows
        // the same three again; only when no list has ever had items does hadAdded stay false and
        // the banner receive no adapter.
        if (res != null && res.size() > 0) {
            hotDataItems = res;
            hadAdded = true;
            addHorsenightItem(hotDataItems, component, type);
        } else {

            if (hotDataItems != null && hotDataItems.size() > 0) {
                hadAdded = true;
                addHorsenightItem(hotDataItems, component, type);
            } else {
                hadAdded = false;
            }
        }
    }

    class Adapter extends BannerAdapter<ArticleItem, Holder> {

        Adapter(List<ArticleItem> mDatas) {
            super(mDatas);
        }

        @Override
        public Holder onCreateHolder(ViewGroup parent, int viewType) {
            return new Holder(BannerUtils.getView(parent, R.layout.item_c10));
        }

        @Override
        public void onBindView(Holder holder, ArticleItem data, int position, int size) {
            holder.titleTv.setText(data.getTitle());
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        public TextView titleTv;


        Holder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.titleTv);
        }
    }

    /**
     * Stops automatic paging while detached; onAttachedToWindow restarts it, so reattaching after
     * a list is set resumes scrolling.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (banner != null) {
            banner.stop();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (banner != null) {
            banner.start();
        }

    }
}
