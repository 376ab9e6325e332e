/*
 * Robolectric tests of the points page against the server from ServerRule. They cover the daily
 * sign-in on first open, the task list and its detail sheet, a sign-in answered after the page has
 * finished, and a failed task request. The server keeps sign-ins per user in
 * server.server.pointRecords, which the tests read to count them.
 */
package com.fenralia.app.appfactory.activity.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eventTrack.ReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.reslib.util.DataInvokeUtil;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyIntegralActivtyTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void signsInOnceADayAndShowsTasks() throws Exception {
        String userid = server.signIn(RuntimeEnvironment.getApplication()).getUserid();
        MyIntegralActivty first = Robolectric.buildActivity(MyIntegralActivty.class).setup().get();
        // Opening the page signs in, and the result is shown in a dialog once the answer arrives.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tips);
        // The first sign-in: one day in a row, 5 points gained, 5 points in total.
        assertEquals("签到成功！已连续签到1天，获得5积分，当前共5积分", tips.getText().toString());
        TextView total = first.findViewById(R.id.integral_text);
        // The total is shown as the number, a newline, then a label.
        Waits.until(() -> total.getText().toString().equals("5\n总积分"));
        // The newest reported event must be the sign-in click, with its page fields.
        assertEquals(List.of("user_click_check_in", "user_center", "user_center", "签到"),
                ReportManager.getInstance().reports.get(ReportManager.getInstance().reports.size() - 1));

        // Clears the recorded dialogs, so the next check sees only those from the second page.
        ShadowDialog.reset();
        MyIntegralActivty again = Robolectric.buildActivity(MyIntegralActivty.class).setup().get();
        ListView tasks = again.findViewById(R.id.intagral_list);
        // The second open lists two tasks and shows no sign-in dialog, and the server still holds
        // one record, so a second sign-in on the same day is not stored.
        Waits.until(() -> tasks.getAdapter().getCount() == 2);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, server.server.pointRecords.get(userid).size());

        // Clicking the first task opens a sheet titled with the task's name and listing its detail
        // lines.
        tasks.performItemClick(null, 0, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("签到任务", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView lines = sheet.findViewById(R.id.rv_produce);
        assertEquals(List.of("每日签到一次得5积分", "连续签到可查看签到天数"), ((BaseQuickAdapter<?, ?>) lines.getAdapter()).getData());
    }

    @Test
    public void aSignInAnsweredAfterThePageFinishedShowsNoDialog() throws Exception {
        String userid = server.signIn(RuntimeEnvironment.getApplication()).getUserid();
        // the stand-in answers nothing while its lock is held: the page finishes before any answer
        synchronized (server.server) {
            // finish is called before the sign-in request can be answered.
            Robolectric.buildActivity(MyIntegralActivty.class).setup().get().finish();
        }
        // Waits until the server has stored the sign-in and no OkHttp call is still running, so
        // the answer has been handed back.
        Waits.until(() -> server.server.pointRecords.getOrDefault(userid, List.of()).size() == 1
                && DataInvokeUtil.client.dispatcher().runningCallsCount() == 0);
        // Runs the posted main-thread work, where a late dialog would be shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedTaskRequestShowsTheErrorToast() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication());
        // Points the app at a path the server does not serve, so the task request fails.
        DataInvokeUtil.serverUrl = server.server.url() + "missing/";
        Robolectric.buildActivity(MyIntegralActivty.class).setup();
        // The failure must show the error toast for points.
        Waits.until(() -> "获取积分失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
