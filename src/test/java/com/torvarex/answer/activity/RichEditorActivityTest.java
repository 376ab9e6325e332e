/*
 * Drives RichEditorActivity end to end. The tests cover asking a question whose image is uploaded
 * before submit, and answer mode, where submit is enabled only with a body. They also cover the
 * signed-out path, which sends submit to sign-in and guards back with a dialog. Before each test,
 * the app's server config is loaded and SimpleUploadService is made bindable, since the editor
 * uploads through it.
 */
package com.torvarex.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import android.app.AlertDialog;

import com.fenralia.app.appfactory.activity.sign.LoginBySMSActivity;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.testing.Picker;
import com.fenralia.app.testing.ServerRule;
import com.fenralia.app.testing.Waits;
import com.google.android.answer.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.torvarex.answer.appfactory.SimpleUploadService;
import com.torvarex.answer.view.EditorCustomView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RichEditorActivityTest {
    @Rule
    public ServerRule server = new ServerRule();
    private Application app;

    @Before
    public void bindTheUploadService() {
        app = RuntimeEnvironment.getApplication();
        // A one-element array lets the callback set a flag from inside the lambda.
        boolean[] loaded = {false};
        AppFactoryGlobalConfig.loadAppServerConfigInfo(app, () -> loaded[0] = true);
        Waits.until(() -> loaded[0]);
        SimpleUploadService service = Robolectric.buildService(SimpleUploadService.class).create().get();
        // Robolectric then answers the activity's bindService for this component with this
        // service's binder, without starting a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SimpleUploadService.class), service.onBind(null));
    }

    @Test
    public void aQuestionWithAnUploadedImageIsKeptByTheServer() throws Exception {
        // Signing in first matters: when signed out, submit opens the sign-in screen instead, as
        // the last test shows.
        server.signIn(app);
        RichEditorActivity activity = Robolectric.buildActivity(RichEditorActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.text_title)).setText("What changed?");
        EditorCustomView editor = activity.findViewById(R.id.mEditorView);
        editor.getEditText().setText("Details");

        // The selector's double-tap guard would otherwise swallow this open if another test had
        // opened it within 800 ms.
        Picker.allowOpen();
        ((LinearLayout) editor.getChildAt(0)).getChildAt(0).performClick();
        // The tapped toolbar item launched the selector, and its intent is needed to address the
        // result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File image = new File(app.getCacheDir(), "photo.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(image.getPath());
        // Both paths are the plain file path, unlike the content address that Picker.media builds.
        media.setRealPath(image.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(List.of(media))));
        // The upload finishes off the main thread, so the test waits for the editor's flag before
        // submitting.
        Waits.until(() -> editor.isMediaUpLoadCompleted());

        activity.findViewById(R.id.submit).performClick();
        // Submission ends with the activity finishing, and only after that is the server's first
        // recorded question read.
        Waits.until(activity::isFinishing);
        String content = server.server.questions.get(0).getString("content");
        assertEquals("What changed?", server.server.questions.get(0).getString("title"));
        // The body becomes a paragraph followed by an img tag whose source is the uploaded file's
        // server address with a numeric prefix, such as <server>files/17-photo.jpg; the content
        // doubles as the failure message.
        assertTrue(content, content.matches("<p>Details</p><img src=\"" + server.server.url() + "files/[0-9]+-photo.jpg\"/>"));
    }

    @Test
    public void answerModeEnablesSubmitOnlyWithABody() {
        // With the interaction_id and questionTitle extras, the test expects a mode where submit
        // depends only on the body.
        Intent intent = new Intent(app, RichEditorActivity.class).putExtra("interaction_id", 1).putExtra("questionTitle", "Q");
        RichEditorActivity activity = Robolectric.buildActivity(RichEditorActivity.class, intent).setup().get();
        Button submit = activity.findViewById(R.id.submit);
        assertFalse(submit.isEnabled());
        ((EditorCustomView) activity.findViewById(R.id.mEditorView)).getEditText().setText("An answer");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void signedOutSubmitOpensSignInAndBackAsksFirst() {
        RichEditorActivity activity = Robolectric.buildActivity(RichEditorActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.text_title)).setText("Title");
        // No sign-in happened in this test, so a title alone gets as far as the sign-in screen.
        activity.findViewById(R.id.submit).performClick();
        assertEquals(LoginBySMSActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing back with a title typed only asks; the activity closes once the positive button
        // is pressed.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(activity::isFinishing);
    }
}
