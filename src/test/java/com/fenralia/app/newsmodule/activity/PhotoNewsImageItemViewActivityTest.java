/*
 * Tests the photo viewer's tilt-to-pan behaviour and its share action. A fake accelerometer is
 * registered on Robolectric's SensorManager, and tilt() pushes readings to whatever listener the
 * activity registered. translateX reads the horizontal offset from the PictureView's image matrix.
 * A wide image served by ServerRule is panned by tilting until it clamps at the edge, and the pan
 * stops once the view is touched. The second test checks that the listener is removed when an
 * untouched screen is destroyed.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.view.HackyViewPager;
import com.fenralia.app.newsmodule.view.PictureView;
import com.fenralia.app.share.view.SharePopGridWindow;
import com.fenralia.app.testing.ServerRule;
import com.fenralia.app.testing.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class PhotoNewsImageItemViewActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Each test assigns this before starting the activity, because tilt() looks up the registered
     * accelerometer through it.
     */
    private SensorManager sensors;

    /**
     * The 20 ms sleep spaces out the timestamps taken from elapsedRealtimeNanos, so consecutive
     * events never share one. z stays at 9.8 and only x varies.
     */
    private void tilt(float x) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[]{x, 0, 9.8f}).build());
    }

    /**
     * getValues fills a row-major 3x3 array, and the MTRANS_X index holds the horizontal
     * translation.
     */
    private static float translateX(PictureView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void tiltPansTheImageUntilTheFirstTouchAndMoreOpensTheShare() throws Exception {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleItem article = new ArticleItem();
        article.setTitle("Wide picture");
        article.setUrl("https://news.example.invalid/a/1");
        // startActivity only records an intent on the host. The next statement builds the viewer
        // from that recorded intent.
        PhotoNewsImageItemViewActivity.startActivity(host, article, new CatalogItem(), server.server.url() + "files/wide.png");
        PhotoNewsImageItemViewActivity activity = Robolectric.buildActivity(PhotoNewsImageItemViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        HackyViewPager pager = activity.findViewById(R.id.viewPager);
        PictureView picture = (PictureView) pager.getChildAt(0);
        // Waits until the image has decoded and is more than twice as wide as it is tall, so there
        // is room to pan sideways.
        Waits.until(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() > 2 * picture.getDrawable().getIntrinsicHeight());

        // This is the offset at which the image, scaled to the view's height, has its right edge
        // aligned with the view's. For a 500x200 view and a 1000x100 image, the scaled width is
        // 2000 and the edge is 500 - 2000 = -1500.
        float edge = picture.getWidth() - picture.getDrawable().getIntrinsicWidth() * picture.getHeight() / (float) picture.getDrawable().getIntrinsicHeight();
        // Eight identical tilts should pan all the way to that edge and clamp there, within half a
        // pixel.
        for (int i = 0; i < 8; i++) tilt(4.9f);
        assertEquals(edge, translateX(picture), 0.5f);
        // Tilting the other way pulls back from the edge, so the offset rises above it.
        tilt(-4.9f);
        assertTrue(translateX(picture) > edge);

        // After a touch, even a full-gravity tilt must leave the offset unchanged.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        float touched = translateX(picture);
        tilt(9.80665f);
        assertEquals(touched, translateX(picture), 0.01f);

        // The more button should show a SharePopGridWindow holding the article that was passed to
        // startActivity.
        activity.findViewById(R.id.mTitlebar_MoreContainer).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof SharePopGridWindow && pop.isShowing());
        assertEquals("Wide picture", ((SharePopGridWindow) pop).article.getTitle());
    }

    @Test
    public void aScreenDestroyedUntouchedStopsListeningToTilt() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // No extras are needed, because only the sensor registration is checked.
        ActivityController<PhotoNewsImageItemViewActivity> screen = Robolectric.buildActivity(PhotoNewsImageItemViewActivity.class).setup();
        // Setup registers exactly one listener, and the pause, stop and destroy sequence must
        // remove it.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
