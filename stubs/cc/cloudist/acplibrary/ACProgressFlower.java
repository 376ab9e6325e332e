/*
 * Stand-in for ACProgressFlower (not served): a small progress dialog in the given colours.
 */
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

public class ACProgressFlower extends Dialog {
    ACProgressFlower(Context context, int bgColor, float bgAlpha) {
        super(context);
        ProgressBar bar = new ProgressBar(context);
        bar.setBackgroundColor(bgColor);
        bar.setAlpha(bgAlpha);
        setContentView(bar);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public static class Builder {
        private final Context context;
        private int bgColor = 0xFF555555;
        private float bgAlpha = 1f;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignored in this stub, as are sizeRatio, themeColor and fadeColor; in the library these
         * set the spinning flower's direction, size and petal colours.
         */
        public Builder direction(int direction) {
            return this;
        }

        public Builder bgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder bgAlpha(float alpha) {
            bgAlpha = alpha;
            return this;
        }

        public Builder sizeRatio(float ratio) {
            return this;
        }

        public Builder themeColor(int color) {
            return this;
        }

        public Builder fadeColor(int color) {
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(context, bgColor, bgAlpha);
        }
    }
}
