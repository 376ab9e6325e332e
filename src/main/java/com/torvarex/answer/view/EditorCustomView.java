/*
 * Builds all of its views in code: a toolbar whose buttons open PictureSelector from the hosting
 * activity, the text field, and a column of media rows. The picker's results go to that activity,
 * not to this view. Media enter the view through refreshUploadMediaUI, and their outcomes come
 * back through setUploadSuccess or setUploadFail. Row taps and long presses are passed on by
 * uploadId through RichEditorCallBack. isMediaUpLoadCompleted and hasMediaUploading report on all
 * the items together.
 */
package com.torvarex.answer.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.model.utils.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.pictureselector.GlideEngine;
import com.torvarex.richeditor.MediaPack;
import com.torvarex.richeditor.RichEditorCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A rich text editor: a toolbar that picks images (request code 1), a video (2) or an audio file
 * (3), the text, and the picked media with their upload state. A failed item is uploaded again on
 * a tap, any item is removed on a long press. htmlString is the text and the uploaded media as HTML.
 */
public class EditorCustomView extends LinearLayout {
    /**
     * Indexed by MediaPack.type, so the order must stay video, audio, image; a type outside 0 to 2
     * throws in showMedia.
     */
    private static final String[] TYPE_NAMES = {"视频", "音频", "图片"};
    private final LinearLayout toolBar;
    private final View audioButton;
    private final EditText editText;
    private final LinearLayout mediaRows;
    /**
     * Every item in the order it was added, whatever its state; getHtmlString keeps this order.
     */
    private final List<MediaPack> media = new ArrayList<>();
    private RichEditorCallBack callback;

    public EditorCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toolBar = new LinearLayout(context);
        // Images allow up to nine picks per opening; video and audio allow one each.
        addTool("图片", 1, PictureMimeType.ofImage(), 9);
        addTool("视频", 2, PictureMimeType.ofVideo(), 1);
        // Kept so that enableInsertAudio can hide only this button.
        audioButton = addTool("音频", 3, PictureMimeType.ofAudio(), 1);
        addView(toolBar);
        editText = new EditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mediaRows = new LinearLayout(context);
        mediaRows.setOrientation(VERTICAL);
        addView(mediaRows);
    }

    private View addTool(String name, int requestCode, int mimeType, int max) {
        TextView button = new TextView(getContext());
        button.setText(name);
        button.setPadding(24, 16, 24, 16);
        // Looks up the host activity behind a possibly wrapped context. The picker's result
        // arrives in that activity's onActivityResult under the request code.
        button.setOnClickListener(v -> PictureSelector.create(ViewUtils.searchTintContextHostActivity(getContext()))
                .openGallery(mimeType).imageEngine(GlideEngine.createGlideEngine()).maxSelectNum(max).forResult(requestCode));
        toolBar.addView(button);
        return button;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditorCallback(RichEditorCallBack callback) {
        this.callback = callback;
    }

    public void enableTooBar(boolean enable) {
        toolBar.setVisibility(enable ? VISIBLE : GONE);
    }

    public void enableInsertAudio(boolean enable) {
        audioButton.setVisibility(enable ? VISIBLE : GONE);
    }

    public void refreshUploadMediaUI(List<MediaPack> list) {
        for (MediaPack pack : list) refreshUploadMediaUI(pack);
    }

    public void refreshUploadMediaUI(MediaPack pack) {
        // MediaPack does not override equals, so only the same object counts as already present;
        // adding it again only redraws.
        if (!media.contains(pack)) media.add(pack);
        showMedia();
    }

    /**
     * Sets only the state; the address is in pack.url already, because the upload service sets it
     * before it calls its listener.
     */
    public void setUploadSuccess(MediaPack pack) {
        pack.state = MediaPack.UPLOADED;
        showMedia();
    }

    public void setUploadFail(MediaPack pack) {
        pack.state = MediaPack.FAILED;
        showMedia();
    }

    /**
     * Shown as an ordinary failure, so a tap retries it like any other failed item.
     */
    public void setBitRateConvertFail(MediaPack pack) {
        setUploadFail(pack);
    }

    private void showMedia() {
        // Rebuilds every row from the list on each change, so rows keep no state of their own.
        mediaRows.removeAllViews();
        for (MediaPack pack : media) {
            TextView row = new TextView(getContext());
            String state = pack.state == MediaPack.UPLOADED ? "已上传" : pack.state == MediaPack.FAILED ? "上传失败，点击重试" : "上传中";
            row.setText("[" + TYPE_NAMES[pack.type] + "] " + pack.name + " " + state);
            row.setOnClickListener(v -> {
                // Only failed items retry, and only when a callback is set. The row shows
                // uploading at once, before the host uploads the item again.
                if (pack.state == MediaPack.FAILED && callback != null) {
                    pack.state = MediaPack.UPLOADING;
                    showMedia();
                    callback.onMediaReUpload(pack.uploadId);
                }
            });
            row.setOnLongClickListener(v -> {
                // Removed here first and then reported, so the item leaves the HTML and both
                // checks even if the host ignores the deletion.
                media.remove(pack);
                showMedia();
                if (callback != null) callback.onMediaDeleted(pack.uploadId);
                return true;
            });
            mediaRows.addView(row);
        }
    }

    public boolean isMediaUpLoadCompleted() {
        // True for an empty list, so text alone counts as complete; an item that is uploading or
        // failed makes it false.
        for (MediaPack pack : media) if (pack.state != MediaPack.UPLOADED) return false;
        return true;
    }

    public boolean hasMediaUploading() {
        // Unlike isMediaUpLoadCompleted, failed items do not count here.
        for (MediaPack pack : media) if (pack.state == MediaPack.UPLOADING) return true;
        return false;
    }

    /**
     * The text as paragraphs, then each uploaded item as img, video or audio; "" when both are empty.
     */
    public String getHtmlString() {
        StringBuilder html = new StringBuilder();
        // Trimmed first, so text that is only whitespace gives no paragraph.
        String text = editText.getText().toString().trim();
        if (!text.isEmpty()) {
            // Each line is escaped, so typed markup shows as text. For example, "a\nb" gives
            // <p>a</p><p>b</p>, and a blank inner line gives an empty <p></p>.
            for (String line : text.split("\n")) html.append("<p>").append(Html.escapeHtml(line)).append("</p>");
        }
        for (MediaPack pack : media) {
            // Items that are still uploading or have failed are left out without notice.
            if (pack.state != MediaPack.UPLOADED) continue;
            // Type 2 is an image, 0 a video, and any other type audio.
            String tag = pack.type == 2 ? "img" : pack.type == 0 ? "video" : "audio";
            // For example, a video with url u gives <video src="u" controls></video>, and an image
            // gives <img src="u"/>.
            html.append("<").append(tag).append(" src=\"").append(pack.url).append("\"")
                    .append(pack.type == 2 ? "/>" : " controls></" + tag + ">");
        }
        return html.toString();
    }
}
