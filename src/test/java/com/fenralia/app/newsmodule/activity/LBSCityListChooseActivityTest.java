/*
 * Exercises the city chooser for a location-based catalog. open() builds a CatalogItem with three
 * cities, marks the first one as current, and launches the activity with it as the "data" extra. A
 * pick is returned in the result intent and saved through LBSUtils under navigate id 9, so a
 * second launch within the same test reads that saved choice. The GPS switch toggles a mode stored
 * in AppConfig, which any AppConfig over the same application sees.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenralia.app.appfactory.cache.AppConfig;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.model.LBSItem;
import com.fenralia.app.reslib.util.LBSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LBSCityListChooseActivityTest {

    /**
     * Every city shares navigateId 9, the key the stored choice is read back under. Its display
     * names come from the given name plus a fixed suffix.
     */
    private static LBSItem city(String nid, String name) {
        LBSItem item = new LBSItem();
        item.city_nid = nid;
        item.city_name = name + "市";
        item.name = name + "频道";
        item.navigateId = 9;
        item.category = "1";
        return item;
    }

    private static LBSCityListChooseActivity open() {
        CatalogItem catalog = new CatalogItem();
        catalog.catid = "100";
        catalog.lbs_ide = "市";
        catalog.lbsItemList.add(city("1", "成都"));
        catalog.lbsItemList.add(city("2", "绵阳"));
        catalog.lbsItemList.add(city("3", "德阳"));
        // The first city is current, so picking the third one counts as a change.
        catalog.lbsItem = catalog.lbsItemList.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LBSCityListChooseActivity.class).putExtra("data", catalog);
        return Robolectric.buildActivity(LBSCityListChooseActivity.class, intent).setup().get();
    }

    @Test
    public void aPickIsReturnedAndStoredAndPickingItAgainReturnsNothing() {
        LBSCityListChooseActivity first = open();
        ListView list = first.findViewById(R.id.lbsCityList);
        // Position 2 selects the third city, "德阳".
        list.performItemClick(null, 2, 2);

        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        Intent result = shadowOf(first).getResultIntent();
        CatalogItem returned = result.getParcelableExtra("catalog");
        assertEquals("德阳频道", returned.getCatname());
        assertEquals("3", returned.getLbsItem().getCity_nid());
        // The default passed is true, so reading false proves the extra was written as false.
        assertFalse(result.getBooleanExtra("sameId", true));
        assertEquals("德阳市", LBSUtils.getChoosedLBSItemData(first, 9).getCity_name());

        // open() again marks the first city as current, yet the title shows the stored pick. The
        // title therefore comes from saved state, not from the intent.
        LBSCityListChooseActivity again = open();
        assertEquals("当前：德阳频道", ((TextView) again.findViewById(R.id.mTitlebar_title)).getText().toString());
        ((ListView) again.findViewById(R.id.lbsCityList)).performItemClick(null, 2, 2);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());
    }

    @Test
    public void theGpsSwitchFlipsTheStoredMode() {
        LBSCityListChooseActivity activity = open();
        // This separate AppConfig reads the same stored mode. The mode starts as auto, and each
        // click on the switch toggles it.
        AppConfig config = new AppConfig(activity);
        assertTrue(config.lbsIsAutoMode());
        activity.findViewById(R.id.gpsSwitch).performClick();
        assertFalse(config.lbsIsAutoMode());
        activity.findViewById(R.id.gpsSwitch).performClick();
        assertTrue(config.lbsIsAutoMode());
    }
}
