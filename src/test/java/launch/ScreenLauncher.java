/*
 * Opens any activity named by system properties under Robolectric with native graphics, after
 * first loading the app's server config. It then prints the visible texts and tries to save a PNG
 * of the window. bundle() turns the properties into the launch intent's extras, and looper
 * settling covers the asynchronous config and screen loads. printTexts walks the view tree to
 * collect the texts.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Opens one declared activity under Robolectric against the server the app's setting names (or
 * -Dserver), and prints the texts it shows; it writes target/screen.png where the machine can draw.
 * Properties: -Dactivity=class, -Dextras=entries, and for NavigateActivity -Dfragment=class and
 * -Dargs=entries. Entries are separated by ';': key=text, key:int=1, key:bool=true, or
 * key@parcelable.Class={json}. Run by README's launcher command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {

    @Test
    public void open() throws Exception {
        if (System.getProperty("server") != null) DataInvokeUtil.serverUrl = System.getProperty("server");
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] config = {false};
        AppFactoryGlobalConfig.loadAppServerConfigInfo(context, () -> config[0] = true);
        // Waits up to 5 s for the config callback, and carries on even after a timeout.
        settle(() -> config[0], 5000);

        // Without -Dactivity, the launch goes to NavigateActivity; the fragment extras are added
        // only when -Dfragment is set.
        Class<?> activity = Class.forName(System.getProperty("activity", NavigateActivity.class.getName()));
        Intent intent = new Intent(context, activity).putExtras(bundle(System.getProperty("extras", "")));
        if (System.getProperty("fragment") != null) {
            intent.putExtra(NavigateActivity.FRAGMENT, System.getProperty("fragment"))
                    .putExtra(NavigateActivity.ARGUMENTS, bundle(System.getProperty("args", "")));
        }
        @SuppressWarnings("unchecked")
        Activity shown = Robolectric.buildActivity((Class<Activity>) activity, intent).setup().get();
        // The condition never holds, so this always waits the full -Dwait time, 2000 ms by
        // default.
        settle(() -> false, Integer.getInteger("wait", 2000));

        View root = shown.getWindow().getDecorView();
        System.out.println("== " + activity.getName() + " shows:");
        printTexts(root);
        // Drawing is best effort: any failure, including missing native graphics or a missing
        // target directory, only prints a note, and the texts are already out by then.
        try {
            // Width and height are clamped to at least 1 because createBitmap rejects zero, which
            // a window that was never laid out would give.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== window drawn to target/screen.png");
        } catch (Throwable e) {
            System.out.println("== the window could not be drawn here: " + e);
        }
    }

    private static void settle(java.util.function.BooleanSupplier done, int millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The loop idles, sleeps 50 ms and repeats until done or past the deadline; the final idle
        // runs anything posted during the last sleep.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle bundle(String entries) throws ClassNotFoundException {
        Bundle bundle = new Bundle();
        // For example, "id:int=5;name=A;ok:bool=true" puts int id 5, string name "A" and boolean
        // ok true. An empty input splits into one empty entry, which is skipped like any other
        // entry without '='.
        for (String entry : entries.split(";")) {
            int eq = entry.indexOf('=');
            if (eq < 0) continue;
            // The entry is split at the first '=', so values may contain '=' but keys cannot.
            String key = entry.substring(0, eq), value = entry.substring(eq + 1);
            if (key.endsWith(":int")) bundle.putInt(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":bool")) bundle.putBoolean(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else if (key.contains("@")) bundle.putParcelable(key.substring(0, key.indexOf('@')),
                    (Parcelable) JSON.parseObject(value, Class.forName(key.substring(key.indexOf('@') + 1))));
            else bundle.putString(key, value);
        }
        return bundle;
    }

    static void printTexts(View view) {
        // A hidden view skips its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so empty fields still show what they ask for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            // The walk is depth first in child order, so the output follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
