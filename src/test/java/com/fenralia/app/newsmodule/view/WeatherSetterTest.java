/*
 * Checks WeatherSetter against the server started by ServerRule. With a location stored in
 * AppFactoryGlobalConfig, it fetches weather for that location and fills the city, weather and
 * temperature texts of the inflated layout. A tap then opens WeatherDetailH5Activity with the
 * detail address in WEATHER_URL. Without a stored latitude, the city text reports the missing
 * location at once, with no server reply waited for.
 */
package com.fenralia.app.newsmodule.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.WeatherDetailH5Activity;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.testing.ServerRule;
import com.fenralia.app.testing.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WeatherSetterTest {
    @Rule
    public ServerRule server = new ServerRule();

    private View weatherView(FragmentActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.weather_layout, null);
        // Nothing keeps the setter itself; the test relies only on what it does to the view and to
        // its click handling.
        new WeatherSetter(view);
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aStoredLocationShowsItsWeatherAndATapOpensTheDetail() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Address address = new Address(Locale.CHINA);
        address.setLocality("成都市");
        // The location is static state, shared by every test in the same process.
        AppFactoryGlobalConfig.setLocation(30.6, 104.0, address);
        View view = weatherView(activity);
        // The weather text comes back from the server on another thread, so the test waits for it
        // and checks city and temperature only after it lands.
        Waits.until(() -> "晴".equals(text(view, R.id.weather)));
        assertEquals("成都市", text(view, R.id.city));
        assertEquals("25°", text(view, R.id.temperature));

        view.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherDetailH5Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.server.url() + "integral/mall", opened.getStringExtra("WEATHER_URL"));
    }

    @Test
    public void withoutALocationItSaysSo() {
        // Reflection clears the stored latitude so that the view takes its no-location branch.
        ReflectionHelpers.setStaticField(AppFactoryGlobalConfig.class, "latitude", "");
        View view = weatherView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        assertEquals("未获取位置", text(view, R.id.city));
    }
}
