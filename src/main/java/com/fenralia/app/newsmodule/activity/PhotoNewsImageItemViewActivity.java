/*
 * Shows one article image full screen on a black pager and pans it sideways as the device tilts.
 * startActivity packs the article, catalog and image URL into the intent, and onCreate reads them
 * back, builds a one-page adapter and registers an accelerometer listener. The page's attacher
 * scales the image to the view height and centres it. When the page is a PictureView, the listener
 * drags it in proportion to the x acceleration and to the image's horizontal overflow. The first
 * touch on the image, finish or onDestroy unregisters the listener. The more button opens the
 * share panel.
 */
package com.fenralia.app.newsmodule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ShareGridPopUtils;
import com.fenralia.app.newsmodule.view.HackyViewPager;
import com.fenralia.app.newsmodule.view.PhotoViewAttacher4AppFactory;
import com.fenralia.app.newsmodule.view.PictureView;
import com.fenralia.app.newsmodule.view.PictureViewX;

import java.util.ArrayList;
import java.util.List;

public class PhotoNewsImageItemViewActivity extends BaseBackActivity {

    ArticleItem articleItem;
    CatalogItem catalogItem;

    HackyViewPager viewPager;
    String currentImage;
    private Sensor gravitySensor; // 加速度传感器
    private SensorManager sensorMag; // 传感器管理器

    /**
     * Sensor events arriving sooner than this many milliseconds after the last processed one are
     * dropped.
     */
    private static final int UPDATE_INTERVAL_TIME = 10; // 每10毫秒检测一次传感器状态
    private long lastUpdateTime; //传感器上次更新时间

    public static void startActivity(Context context, ArticleItem articleItem, CatalogItem catalogItem, String currentImage) {
        Intent intent = new Intent(context, PhotoNewsImageItemViewActivity.class);
        // Intent constant names are reused only as extra keys and must match the reads in
        // onCreate.
        intent.putExtra(Intent.ACTION_ATTACH_DATA, articleItem);
        intent.putExtra(Intent.EXTRA_REFERRER, catalogItem);
        intent.putExtra(Intent.ACTION_OPEN_DOCUMENT, currentImage);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.photonews_imageitem_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setBackgroundColor(Color.BLACK);

        articleItem = getIntent().getParcelableExtra(Intent.ACTION_ATTACH_DATA);
        catalogItem = getIntent().getParcelableExtra(Intent.EXTRA_REFERRER);
        currentImage = getIntent().getStringExtra(Intent.ACTION_OPEN_DOCUMENT);
        // Shows the more button, whose click (moreClicked) opens the share panel.
        mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
        List<String> urls = new ArrayList<>();
        // The pager always holds exactly this one image.
        urls.add(currentImage);
        viewPager.setAdapter(new SamplePagerAdapter(urls));


        // 获取传感器管理器实例
        initGravitySensor();
    }

    /**
     * 传感器
     */
    private void initGravitySensor() {
        // The listener registered here is removed in finish, on the first touch of the image or
        // when the screen is destroyed.
        sensorMag = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 获取重力传感器
        gravitySensor = sensorMag.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 注册重力传感器监听器
        sensorMag.registerListener(sensorLis, gravitySensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void finish() {
        // Unregistering here stops tilt panning as soon as the screen starts closing; onDestroy
        // repeats it for other exits.
        sensorMag.unregisterListener(sensorLis);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        sensorMag.unregisterListener(sensorLis);
        super.onDestroy();
    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
        ShareGridPopUtils.show(this, articleItem, catalogItem, false, false, getWindow().getDecorView());
    }

    /**
     * Previous accelerometer readings, starting at 0, so the first event's deltas equal its full
     * readings.
     */
    float lastX = 0f;
    float lastY = 0f;
    float lastZ = 0f;
    private SensorEventListener sensorLis = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int arg1) {
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            // 判断是否到了更新传感器速率的时间
            long now = System.currentTimeMillis();
            // lastUpdateTime starts at 0, so the first event always passes the interval check.
            long timespan = now - lastUpdateTime;
            if (timespan < UPDATE_INTERVAL_TIME) {
                return;
            }
            lastUpdateTime = now;

            //获取当前的值
            double speed = 0.0;

            float nowX = event.values[SensorManager.DATA_X];
            float nowY = event.values[SensorManager.DATA_Y];
            float nowZ = event.values[SensorManager.DATA_Z];

            float deltaX = nowX - lastX;
            float deltaY = nowY - lastY;
            float deltaZ = nowZ - lastZ;
            lastX = nowX;
            lastY = nowY;
            lastZ = nowZ;
            Log.w("APPTAG", String.format("x:%.2f , deltaX:%.2f ", nowX, deltaX));

            /**
             * 换算得到：每毫秒移动的距离
             */
            speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                    / timespan * 10000;
            Log.w("APPTAG", String.format("speed:%.2f", speed));

            // Nothing is panned until the pager has a child that is a PictureView with a loaded
            // drawable.
            if (viewPager.getChildCount() == 0) {
                return;
            }
            if (!(viewPager.getChildAt(0) instanceof PictureView)) {
                return;
            }
            PictureView childAt = (PictureView) viewPager.getChildAt(0);
            Drawable drawable = childAt.getDrawable();
            if (drawable == null) {
                return;
            }
            float drawableWidth = drawable.getIntrinsicWidth();
            float drawableHeight = drawable.getIntrinsicHeight();
            float width = childAt.getWidth();
            float height = childAt.getHeight();
            //图片初始化的缩放比例

            float scale = height / drawableHeight;
            //图片x方向上缩放后的真实宽度
            float p_width = drawableWidth * scale;
            // Half of the difference between view width and height-scaled image width. Example: a
            // 1080x1920 view with a 2000x1000 drawable gives scale 1.92, p_width 3840 and gap
            // 1380.
            float gap = Math.abs((width - p_width) / 2);
            // x acceleration is scaled by gap per standard gravity and negated; with gap 1380 and
            // nowX 4.9, the drag offset is about -690 px.
            childAt.mAttacher.onDrag(gap / SensorManager.STANDARD_GRAVITY * nowX * -1, 0);
        }
    };
    /**
     * Set by PhotoViewAttacher4BigImage to the height-fit scale of the last laid-out image.
     */
    public float currentScale = 1f;

    /**
     * Attacher that fits the image to the view height instead of the base fit, and stops tilt
     * panning on the first touch.
     */
    class PhotoViewAttacher4BigImage extends PhotoViewAttacher4AppFactory {

        public PhotoViewAttacher4BigImage(ImageView imageView) {
            super(imageView);
        }

        @Override
        protected void updateBaseMatrix(Drawable d) {
            ImageView imageView = getImageView();
            if (null == imageView || null == d) {
                return;
            }

            final float viewWidth = imageView.getWidth();
            final float viewHeight = imageView.getHeight();
            final int drawableWidth = d.getIntrinsicWidth();
            final int drawableHeight = d.getIntrinsicHeight();

            mBaseMatrix.reset();

            // Example: a 1080x1920 view with a 2000x1000 drawable gives heightScale 1.92 and x
            // translation (1080-3840)/2 = -1380, which centres the image with equal overflow on
            // both sides.
            final float heightScale = viewHeight / (float) drawableHeight;
            currentScale = heightScale;
            mBaseMatrix.postScale(heightScale, heightScale);
            mBaseMatrix.postTranslate((viewWidth - (drawableWidth * heightScale)) / 2F, (viewHeight - (drawableHeight * heightScale)) / 2F);
            resetMatrix();
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // The first touch hands control to manual gestures by unregistering the sensor
            // listener.
            sensorMag.unregisterListener(sensorLis);
            return super.onTouch(v, ev);
        }
    }

    /**
     * Pager page view whose only change is installing PhotoViewAttacher4BigImage through
     * initAttacher.
     */
    class PhotoView extends PictureViewX {
        public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public PhotoView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PhotoView(Context context) {
            super(context);
        }

        @Override
        protected void initAttacher() {
            mAttacher = new PhotoViewAttacher4BigImage(this);
        }
    }

    // Implementing ViewPager adapter
    private class SamplePagerAdapter extends PagerAdapter {
        private List<String> urls;

        public SamplePagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager.
            if (urls == null) {
                return 0;
            }
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            if (position >= getCount()) {
                return null;
            }
            PhotoView photoView = new PhotoView(container.getContext());
            // Each page gets a fresh generated id.
            photoView.setId(View.generateViewId());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setImageURL(urls.get(position));
            // Added at index 0, which is the child the sensor listener reads with getChildAt(0).
            container.addView(photoView, 0);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
