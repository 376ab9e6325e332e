/*
 * Robolectric tests of the politics question form and of its media picker helper, run against the
 * server from ServerRule, which records posts in server.server.politics. loadConfig first loads
 * the app server config and waits for it to finish. form builds the activity from a CatalogItem
 * and the look-up flag. fill types valid values into the four text fields. The tests then click
 * submit and read the recorded post or the latest toast.
 */
package com.dralania.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.dralania.activity.NeedToAskingPoliticsActivity;
import com.fenralia.app.appfactory.activity.sign.LoginBySMSActivity;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.PictureAndVideoSelectUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.testing.Picker;
import com.fenralia.app.testing.ServerRule;
import com.fenralia.app.testing.Waits;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NeedToAskingPoliticsFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();
    private Application app;

    @Before
    public void loadConfig() {
        app = RuntimeEnvironment.getApplication();
        boolean[] loaded = {false};
        AppFactoryGlobalConfig.loadAppServerConfigInfo(app, () -> loaded[0] = true);
        Waits.until(() -> loaded[0]);
    }

    private LocalMedia media(String name, String mimeType) throws Exception {
        return Picker.media(app, name, mimeType);
    }

    /**
     * The first test passes true and waits for a department name to appear; the others pass false
     * and expect the prompt to choose a department.
     */
    private ActivityController<NeedToAskingPoliticsActivity> form(boolean lookUp) {
        CatalogItem catalog = new CatalogItem();
        catalog.catid = "gov";
        catalog.politics_identification = "问政";
        catalog.politics_type = 1;
        Intent intent = new Intent(app, NeedToAskingPoliticsActivity.class).putExtra("catalog", catalog)
                .putExtra(NeedToAskingPoliticsFragment.TITLE, "").putExtra(NeedToAskingPoliticsFragment.NEEDINVOKECONTENTLISTAPI, lookUp);
        // setup runs create, start and resume, so the form is on screen when this returns.
        return Robolectric.buildActivity(NeedToAskingPoliticsActivity.class, intent).setup();
    }

    private NeedToAskingPoliticsActivity open(boolean lookUp) {
        return form(lookUp).get();
    }

    /**
     * The phone number has 11 digits and starts with 1; the validation test shows that a
     * five-digit number is refused.
     */
    private static void fill(Activity activity) {
        type(activity, R.id.ed_asking_politics_title, "路灯不亮");
        type(activity, R.id.content, "请尽快修复");
        type(activity, R.id.b_name, "张三");
        type(activity, R.id.b_phone, "13800001111");
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aFilledFormUploadsImagesInOrderWithTheVideoAndKeepsThePost() throws Exception {
        // Signs in first, because a submit while signed out opens the SMS login instead, as the
        // validation test shows.
        server.signIn(app);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "成都市武侯区");
        // The address line given here is expected back in the post's address field.
        AppFactoryGlobalConfig.setLocation(30.6, 104.0, address);
        NeedToAskingPoliticsActivity activity = open(true);
        TextView department = activity.findViewById(R.id.tv_asking_politics_object_name);
        // The department name arrives from the server asynchronously, so the test waits for it.
        Waits.until(() -> "交通局".equals(department.getText().toString()));
        // Granted up front so that the picker opens without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Picker.allowOpen();
        activity.findViewById(R.id.image_add_picture).performClick();
        // The order is image, video, image; the post must list only the images, in the order they
        // were picked.
        Picker.answer(activity, media("first.jpg", "image/jpeg"), media("clip.mp4", "video/mp4"), media("second.jpg", "image/jpeg"));
        fill(activity);

        activity.findViewById(R.id.tv_sure_commit).performClick();
        // One submit leaves two records, and the test reads the one at index 1 as the question
        // post.
        Waits.until(() -> server.server.politics.size() == 2);
        JSONObject post = server.server.politics.get(1);
        String[] images = post.getString("images").split(",");
        assertEquals(2, images.length);
        // Each uploaded name is a number, a dash and the original file name, for example
        // "3-first.jpg".
        assertTrue(images[0].endsWith("-first.jpg") && images[1].endsWith("-second.jpg"));
        // The number before the dash must be smaller for first.jpg, so the uploads keep the pick
        // order even with the video between the images.
        assertTrue(Integer.parseInt(images[0].split("-")[0]) < Integer.parseInt(images[1].split("-")[0]));
        // The video goes to its own field, not to the images list, and is also named in
        // contentSourceInfos.
        assertTrue(post.getString("interactionInfoVideoUrl").endsWith("-clip.mp4"));
        assertTrue(post.getString("contentSourceInfos").contains("clip.mp4"));
        // dept7 is the id that is sent for the department shown above by name.
        assertEquals("dept7", post.getString("targetDepartment"));
        assertEquals("成都市武侯区", post.getString("address"));
        // A successful post finishes the activity.
        Waits.until(activity::isFinishing);

        // the form is cleared after the post; a second one without media carries no video
        fill(activity);
        activity.findViewById(R.id.tv_sure_commit).performClick();
        Waits.until(() -> server.server.politics.size() == 3);
        // get returns null when the key is absent, so the field must be left out, not sent as
        // empty.
        assertNull(server.server.politics.get(2).get("interactionInfoVideoUrl"));
    }

    @Test
    public void leavingBeforeTheDelayedLocationPromptDoesNotCrash() {
        AppFactoryGlobalConfig.setLocation(0, 0, null);
        form(false).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void eachMissingFieldStopsTheSubmitInTheWrittenOrder() throws Exception {
        AppFactoryGlobalConfig.setLocation(0, 0, null);
        NeedToAskingPoliticsActivity activity = open(false);
        TextView submit = activity.findViewById(R.id.tv_sure_commit);
        submit.performClick();
        assertEquals(LoginBySMSActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        server.signIn(app);

        // Each row gives the field filled before the click and the toast expected after it; null
        // fills nothing.
        String[][] steps = {
                {null, "请选择问政对象"},
                {String.valueOf(R.id.tv_asking_politics_object_name), "请填写标题"},
                {String.valueOf(R.id.ed_asking_politics_title), "请填写内容"},
                {String.valueOf(R.id.content), "请填写真实姓名"},
                {String.valueOf(R.id.b_name), "请填写正确的手机号码"},
                {String.valueOf(R.id.b_phone), "请填写正确的手机号码"},
        };
        for (String[] step : steps) {
            // Each field gets placeholder text, except the phone, which gets five digits and so
            // still fails the phone check.
            if (step[0] != null) type(activity, Integer.parseInt(step[0]), step[0].equals(String.valueOf(R.id.b_phone)) ? "12345" : "填写");
            submit.performClick();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        // With a valid phone every text field passes, and the missing address from setLocation(0,
        // 0, null) now stops the submit.
        type(activity, R.id.b_phone, "13800001111");
        submit.performClick();
        assertEquals("请填写地点", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectionKeepsItsMaximumAndOneVideoAndRemovalKeepsTheTotal() throws Exception {
        // A bare FragmentActivity hosts the helper, so no form is involved.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 9 is the maximum for all media together; a helper built with 2 below refuses to open
        // once it holds two items.
        PictureAndVideoSelectUtils selection = new PictureAndVideoSelectUtils(activity, 9);
        // A TYPE_ALL result holding an image and a video puts both in the total list.
        selection.onActivityResult(PictureConfig.TYPE_ALL, Activity.RESULT_OK, Picker.picked(media("a.jpg", "image/jpeg"), media("v.mp4", "video/mp4")));
        assertEquals(2, selection.getTotalList().size());

        // Asking for a video while one is already held shows a toast and starts nothing.
        selection.checkPermission(PictureConfig.TYPE_VIDEO, activity, "tips");
        assertEquals("最多只能选择一个视频", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Picker.allowOpen();
        // With a video held, a request for all media opens the image picker instead.
        selection.checkPermission(PictureConfig.TYPE_ALL, activity, "tips");
        assertEquals(PictureConfig.TYPE_IMAGE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // the picker shows the held image as picked, counts it in its maximum and answers with it
        PictureSelectionConfig picker = PictureSelectionConfig.getInstance();
        // Nine minus the held video leaves 8 for images, and the held image counts among them.
        assertEquals(8, picker.maxSelectNum);
        // The answer repeats the held image and adds one new image, as the picker itself would.
        List<LocalMedia> answer = new ArrayList<>(picker.selectionMedias);
        answer.add(media("b.jpg", "image/jpeg"));
        selection.onActivityResult(PictureConfig.TYPE_IMAGE, Activity.RESULT_OK, Picker.picked(answer.toArray(new LocalMedia[0])));
        // The image list is replaced rather than added to, so it holds two images, not three.
        assertEquals(2, selection.getImageList().size());
        // Two images plus the video make three.
        assertEquals(3, selection.getTotalList().size());

        // A helper with a maximum of 2 that already holds two images must refuse to open any
        // picker.
        PictureAndVideoSelectUtils full = new PictureAndVideoSelectUtils(activity, 2);
        full.onActivityResult(PictureConfig.TYPE_ALL, Activity.RESULT_OK, Picker.picked(media("b.jpg", "image/jpeg"), media("c.jpg", "image/jpeg")));
        full.checkPermission(PictureConfig.TYPE_ALL, activity, "tips");
        assertEquals("已达到可选数量上限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Removing the video leaves the two images as the whole total, in the same order.
        selection.removeItem(selection.getVideoList().get(0));
        assertEquals(2, selection.getTotalList().size());
        assertEquals(selection.getImageList(), selection.getTotalList());
    }
}
