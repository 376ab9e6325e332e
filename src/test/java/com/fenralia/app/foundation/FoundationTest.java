/*
 * Runs three startup paths in Robolectric against the fake server from ServerRule: loading the
 * server app config, the SMS login flow that stores a user, and the storage-permission helper's
 * callbacks. Each test builds a LoginBySMSActivity as its host, starts asynchronous work, and then
 * blocks in Waits.until on a flag or on the activity finishing before it asserts. The config test
 * writes the static ModuleReferenceConfig.LoginActivity, which is process-wide state that any
 * later test in the same JVM also sees.
 */
package com.fenralia.app.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.sign.LoginBySMSActivity;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;
import com.fenralia.app.testing.Permissions;
import com.fenralia.app.testing.ServerRule;
import com.fenralia.app.testing.Waits;
import com.fenralia.app.user.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void appConfigFromServerReachesTheSwitches() {
        Activity context = Robolectric.buildActivity(LoginBySMSActivity.class).setup().get();
        // Seeding a different value means the last assertion shows that loading the config wrote
        // LoginActivity, rather than it already holding that class name.
        ModuleReferenceConfig.LoginActivity = "none";
        // A one-element array is used because the lambda can only capture effectively final
        // locals. The callback flips the element and Waits.until polls it.
        boolean[] done = {false};
        AppFactoryGlobalConfig.loadAppServerConfigInfo(context, () -> done[0] = true);
        Waits.until(() -> done[0]);

        // This is read only after the callback has fired, so the assertions see the loaded config.
        AppFactoryGlobalConfig.ServerAppConfigInfo info = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
        assertTrue(info.isRound);
        assertEquals(0xFFD32F2F, info.getMainColor());
        assertEquals(1, info.getOther_function().getLogin().getWechat());
        assertEquals(1, info.getOther_function().getShare().getQq());
        // img_cut is a static field of OtherConfig, so the load also sets class-level state and
        // not just fields of info.
        assertEquals(1, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut);
        assertEquals("com.fenralia.app.appfactory.activity.sign.LoginBySMSActivity", ModuleReferenceConfig.LoginActivity);
    }

    @Test
    public void signingInStoresALoggedInUser() {
        Activity host = Robolectric.buildActivity(LoginBySMSActivity.class).setup().get();
        // With no user signed in, invokeLogin is expected to start LoginBySMSActivity. The shadow
        // only records the intent, so the next steps build the screen by hand from it.
        LoginUtils.invokeLogin(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginBySMSActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<LoginBySMSActivity> controller = Robolectric.buildActivity(LoginBySMSActivity.class, opened).setup();
        LoginBySMSActivity login = controller.get();
        ((EditText) login.findViewById(R.id.phone)).setText("12345");
        login.findViewById(R.id.login).performClick();
        assertTrue(!login.isFinishing());

        ((EditText) login.findViewById(R.id.phone)).setText("13800001111");
        ((EditText) login.findViewById(R.id.nickname)).setText("Reader");
        login.findViewById(R.id.login).performClick();
        // Finishing signals that the login round trip completed. The result code and the stored
        // user are only checked after it.
        Waits.until(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // UserInfo is fetched through the application rather than the login activity, so the check
        // covers state that outlives the screen.
        UserInfo user = UserInfo.getUserInfo(RuntimeEnvironment.getApplication());
        assertTrue(user.isLogin());
        assertEquals("Reader", user.getNickname());
        assertEquals("13800001111", user.getMobile());
    }

    @Test
    public void permissionAnswersReachTheirCallbacks() {
        LoginBySMSActivity activity = Robolectric.buildActivity(LoginBySMSActivity.class).setup().get();
        // Each callback is appended in order, so the final assertion checks both which callbacks
        // fired and their sequence.
        List<String> calls = new ArrayList<>();
        IPermissionsAgree agree = new IPermissionsAgree() {
            public void onAgree() { calls.add("agree"); }
            public void onRefuse() { calls.add("refuse"); }
            public void hasPermissions() { calls.add("has"); }
        };

        PermissionUtil.INSTANCE.invokeStoragePermission(activity, "tips", agree);
        // The first request is answered with a denial, which should reach onRefuse. The second
        // request is granted and should reach onAgree.
        Permissions.answer(activity, PackageManager.PERMISSION_DENIED);
        PermissionUtil.INSTANCE.invokeStoragePermission(activity, "tips", agree);
        Permissions.answer(activity, PackageManager.PERMISSION_GRANTED);
        // Once the permissions are actually held by the application, the third call finds them
        // already granted and reports hasPermissions instead of asking again.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtil.INSTANCE.invokeStoragePermission(activity, "tips", agree);

        assertEquals(List.of("refuse", "agree", "has"), calls);
    }
}
