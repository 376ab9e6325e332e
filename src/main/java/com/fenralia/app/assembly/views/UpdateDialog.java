/*
 * Shows a themed prompt with a new version name and a scrollable release note, and hands its two
 * buttons to one OnUpdateClickListener. The constructor only stores the version name, note and
 * isAfter flag; onCreate, which runs when the dialog is first shown, inflates the layout, fills
 * the texts and wires the clicks. Changing those fields after the first show does not update the
 * views. The buttons never dismiss the dialog themselves, so the listener has to.
 */
package com.fenralia.app.assembly.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.assembly.interfaces.OnUpdateClickListener;
import com.fenralia.app.reslib.R;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

public class UpdateDialog extends Dialog {

    /**
     * Read when a button is clicked, not when it is wired, so it may be set before or after
     * show(); while it is null a click is only tracked.
     */
    OnUpdateClickListener mOnUpdateClickListener;
    String title;
    /**
     * Picks which prefix string goes in front of the release note.
     */
    boolean isAfter=false;
    String name;
    private TextView versionNum;
    private TextView updateDetails;
    private View cancel;
    private TextView makesure;

    private UpdateDialog(Context context, int theme) {
        super(context, theme);
    }



    public UpdateDialog(Context context, String name, String title,boolean isAfter) {
        super(context, R.style.ProgressDialogStyle);
        this.isAfter=isAfter;
        this.name=name;
        this.title=title;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_layout);

        versionNum = findViewById(R.id.t2);
        updateDetails = findViewById(R.id.tv_message);
        cancel = findViewById(R.id.tx_cancel);
        makesure = findViewById(R.id.tx_makesure);
        // Lets a long release note scroll inside its own TextView instead of being cut off.
        updateDetails.setMovementMethod(ScrollingMovementMethod.getInstance());
         versionNum.setText(getContext().getResources().getString(R.string.find_newverson)+name);

        // With isAfter true the text is the webhad_download_inwifi string followed by the note;
        // with false it is check_havenewversion followed by the note.
        String details = isAfter ? getContext().getResources().getString(R.string.webhad_download_inwifi) +title : getContext().getResources().getString(R.string.check_havenewversion)+title;
        updateDetails.setText(details);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported to the tracker before it reaches the listener, whether or
                // not a listener is set.
                AutoTrackerAgent.onViewClick(view);
                if (mOnUpdateClickListener!=null)
                {
                    mOnUpdateClickListener.onCancel();
                }
            }
        });
        makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                if (mOnUpdateClickListener!=null)
                {
                    mOnUpdateClickListener.onMakeSure();
                }
            }
        });


    }
    public void setOnUpdateClickListener(OnUpdateClickListener listener)
    {

        mOnUpdateClickListener=listener;

    }

    public void setVerDetails(String title,String detais)
    {

    }


}
