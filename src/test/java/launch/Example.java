/*
 * Drives the weather view, the update prompt, the photo sheet and the poster share in one
 * Robolectric session, printing the texts each one shows. Between steps, the main looper is
 * settled and real time passes, so server replies posted from other threads land before anything
 * is printed.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.assembly.views.UpdateUiFactory;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.PhotoSelectKit;
import com.fenralia.app.newsmodule.view.PosterShareGridPopX;
import com.fenralia.app.newsmodule.view.WeatherSetter;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.testing.Permissions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.luck.picture.lib.config.PictureMimeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * README's example: plays the caller's part of the weather view, the update prompt, the photo sheet
 * and the poster share against the stand-in server (the setting's address, or -Dserver), and
 * prints what each produced. Run by README's example command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Advances Robolectric's clock first, then sleeps in real time for background threads, then
     * runs whatever those threads posted meanwhile.
     */
    private static void settle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        if (System.getProperty("server") != null) DataInvokeUtil.serverUrl = System.getProperty("server");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The callback is ignored, and the fixed settle below gives the config time to arrive
        // instead.
        AppFactoryGlobalConfig.loadAppServerConfigInfo(activity, () -> { });
        settle(1500);

        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.66);
        here.setLongitude(104.06);
        // The GPS provider is enabled and given a fix before the weather view exists, so a fix is
        // on hand when the view asks for one.
        shadowOf(locations).simulateLocation(here);
        View weather = LayoutInflater.from(activity).inflate(R.layout.weather_layout, null);
        activity.setContentView(weather);
        new WeatherSetter(weather);
        System.out.println("== weather view before a location:");
        // Printed before any tap, this shows the view's state without a location.
        ScreenLauncher.printTexts(weather);
        weather.performClick();
        // The tap leads to a location permission request, which this call grants.
        Permissions.answer(activity, PackageManager.PERMISSION_GRANTED);
        settle(1500);
        System.out.println("== weather view after a tap and the location permission:");
        ScreenLauncher.printTexts(weather);

        // The call does not return the dialog, so ShadowDialog.getLatestDialog() is used to find
        // it.
        new UpdateUiFactory().getUpdateDialog(activity);
        System.out.println("== update prompt from the server's app config:");
        ScreenLauncher.printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());

        // The arguments are passed as the sheet's caller would pass them; the sheet is shown,
        // printed and dismissed before the poster step.
        BottomSheetDialog sheet = PhotoSelectKit.INSTANCE.optBottomSheet(activity, PictureMimeType.ofImage(), true, "APP申请【相机】权限", false);
        sheet.show();
        System.out.println("== photo sheet:");
        ScreenLauncher.printTexts(sheet.getWindow().getDecorView());
        sheet.dismiss();

        Bitmap poster = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        // A solid fill gives the saved PNG real content.
        poster.eraseColor(Color.rgb(0xCC, 0x66, 0x33));
        PosterShareGridPopX pop = new PosterShareGridPopX(activity);
        pop.showAtLocation(weather, Gravity.BOTTOM, 0, 0);
        System.out.println("== poster share popup:");
        ScreenLauncher.printTexts(pop.getContentView());
        pop.saveImage(activity, poster);
        // Saving waits on the storage permission, which is answered here.
        Permissions.answer(activity, PackageManager.PERMISSION_GRANTED);
        settle(1000);
        // list() gives null when the directory is missing, and Arrays.toString then prints "null".
        System.out.println("== poster saved: " + Arrays.toString(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list())
                + ", popup showing: " + pop.isShowing());
    }
}
