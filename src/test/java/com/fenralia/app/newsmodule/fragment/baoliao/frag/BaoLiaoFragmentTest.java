/*
 * Drives the tip-off form BaoLiaoFragment, hosted in NavigateActivity, against ServerRule's fake
 * server. open() launches the fragment for catalogId "baoliao" and waits for a readiness
 * condition, by default the catalog label showing "民生". fill() sets the content, name, phone and
 * statement box. Tests then submit and inspect what the server recorded in revelations, along with
 * toasts and dialogs. The offered catalogs come from the "meta" form config of the server's
 * "baoliao" entry; once that is removed, all catalogs are offered instead.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.testing.Picker;
import com.fenralia.app.testing.ServerRule;
import com.fenralia.app.testing.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BaoLiaoFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both fields are reassigned on every open(), so after a second open they refer to the newest
     * screen.
     */
    private NavigateActivity activity;
    private BaoLiaoFragment form;

    /**
     * The default readiness condition is the label showing the first configured catalog.
     */
    private void open() {
        open(() -> "民生".equals(text(R.id.catalogText)));
    }

    private void open(BooleanSupplier loaded) {
        Bundle args = new Bundle();
        args.putString("catalogId", "baoliao");
        activity = Robolectric.buildActivity(NavigateActivity.class, NavigateActivity.intent(app, BaoLiaoFragment.class, args)).setup().get();
        // At this point the hosted form is the only fragment in the activity's manager, so index 0
        // is it.
        form = (BaoLiaoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Waits.until(loaded);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void fill(String content, String name, String phone, boolean agreed) {
        ((TextView) activity.findViewById(R.id.content)).setText(content);
        ((TextView) activity.findViewById(R.id.b_name)).setText(name);
        ((TextView) activity.findViewById(R.id.b_phone)).setText(phone);
        ((CheckBox) activity.findViewById(R.id.cb_bao_liao_statement)).setChecked(agreed);
    }

    @Test
    public void configuredCatalogsAreOfferedInOrderAndTheSheetPicksAnother() {
        open();
        // This opens the catalog sheet, a child fragment tagged "0" whose view holds one row per
        // catalog in configured order.
        activity.findViewById(R.id.columnLayout).performClick();
        Waits.until(() -> form.getChildFragmentManager().findFragmentByTag("0") != null
                && form.getChildFragmentManager().findFragmentByTag("0").getView() != null);
        ViewGroup rows = (ViewGroup) form.getChildFragmentManager().findFragmentByTag("0").getView();
        assertEquals(2, rows.getChildCount());
        assertEquals("民生", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("社会", ((TextView) rows.getChildAt(1)).getText().toString());
        // The row for the current catalog starts selected. Clicking the second row must update the
        // label.
        assertTrue(rows.getChildAt(0).isSelected());
        rows.getChildAt(1).performClick();
        Waits.until(() -> "社会".equals(text(R.id.catalogText)));
    }

    @Test
    public void aSignedInSubmitWithTwoPickedImagesAndNoNamePostsTheTipOffAndFinishes() throws Exception {
        server.signIn(app);
        open();
        // Storage is granted up front so the plus button goes straight to the picker.
        // Picker.allowOpen lets the picker start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Picker.allowOpen();
        activity.findViewById(R.id.baoliao_plus).performClick();
        // Both images are returned from one pick.
        Picker.answer(activity, Picker.media(app, "scene.jpg", "image/jpeg"), Picker.media(app, "street.jpg", "image/jpeg"));
        fill("路面塌陷", "", "", true);

        activity.findViewById(R.id.appfacSubmit).performClick();
        Waits.until(activity::isFinishing);
        JSONObject tipOff = server.server.revelations.get(0);
        // The post must carry the id of the selected catalog and the typed content.
        assertEquals("5", tipOff.getString("catalogId"));
        assertEquals("路面塌陷", tipOff.getString("content"));
        // An empty name is still posted, as an empty realname.
        assertEquals("", tipOff.getString("realname"));
        // Uploaded names carry a prefix before the original file name, so only the "-name" suffix
        // is matched.
        assertTrue(tipOff.getString("resourceList").contains("-scene.jpg"));
        assertTrue(tipOff.getString("resourceList").contains("-street.jpg"));
    }

    @Test
    public void withoutAFormConfigAllCatalogsAreOfferedAndTheTipOffIsPosted() throws Exception {
        // Removing "meta" drops the form config. The first catalog then offered is "社会", which is
        // why open waits for that label.
        server.server.data.getJSONObject("catalogs").getJSONObject("baoliao").remove("meta");
        server.signIn(app);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "成都市武侯区");
        // A location is set before the form opens, and the test resets it to zero with a null
        // address at the end because it is class-level state.
        AppFactoryGlobalConfig.setLocation(30.6, 104.0, address);
        open(() -> "社会".equals(text(R.id.catalogText)));
        // The statement is left unchecked, yet the tip-off is still posted with catalog "3".
        fill("路面塌陷", "王五", "", false);
        activity.findViewById(R.id.appfacSubmit).performClick();
        Waits.until(activity::isFinishing);
        assertEquals("3", server.server.revelations.get(0).getString("catalogId"));
        AppFactoryGlobalConfig.setLocation(0, 0, null);
    }

    @Test
    public void aFailedSubmitOrCatalogListClosesTheProgressDialog() throws Exception {
        server.signIn(app);
        open();
        fill("路面塌陷", "王五", "", true);
        // Pointing serverUrl at a missing path makes the submit request fail.
        DataInvokeUtil.serverUrl = server.server.url() + "missing/";
        activity.findViewById(R.id.appfacSubmit).performClick();
        Waits.until(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure, the progress dialog must be dismissed and the form must stay open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // with the server still missing, no catalog comes to be selected
        open(() -> true);
        // The condition passed to open is already true, so it returns at once; with serverUrl
        // still broken, no catalog ever gets selected.
        fill("路面塌陷", "王五", "", true);
        activity.findViewById(R.id.appfacSubmit).performClick();
        // No catalog is selected, so submit fails on the spot with this toast and no wait, and the
        // dialog is not left showing.
        assertEquals("获取爆料栏目失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedContentMarksTheBoxAndTheStatementAndPhoneAreChecked() throws Exception {
        server.signIn(app);
        open();
        // The fake server refuses this content. The refusal swaps the content box background to
        // baoliao_incorrect_word_bg and nothing is recorded.
        fill("这里有违禁词", "王五", "", true);
        TextView content = activity.findViewById(R.id.content);
        activity.findViewById(R.id.appfacSubmit).performClick();
        Waits.until(() -> content.getBackground() != null
                && shadowOf(content.getBackground()).getCreatedFromResId() == R.drawable.baoliao_incorrect_word_bg);
        assertFalse(activity.isFinishing());
        assertTrue(server.server.revelations.isEmpty());

        // The checks run in order. An unchecked statement is rejected first, even with an empty
        // phone, and then a five-digit phone is rejected. Neither attempt reaches the server.
        fill("路灯坏了", "王五", "", false);
        activity.findViewById(R.id.appfacSubmit).performClick();
        assertEquals("请先阅读并同意《爆料须知》", ShadowToast.getTextOfLatestToast());
        fill("路灯坏了", "王五", "12345", true);
        activity.findViewById(R.id.appfacSubmit).performClick();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.server.revelations.isEmpty());
    }
}
