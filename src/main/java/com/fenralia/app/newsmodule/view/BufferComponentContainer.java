package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.component.Component34Holder;

import java.util.List;

/**
 * Shows a list's components one under another, each by its widget's holder or view; a widget
 * without one is left out.
 */
public class BufferComponentContainer extends LinearLayout {
    public BufferComponentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<ComponentItem> components, CatalogItem catalog) {
        removeAllViews();
        for (ComponentItem component : components) {
            View view = viewOf(component, catalog);
            if (view != null) addView(view);
        }
    }

    private View viewOf(ComponentItem component, CatalogItem catalog) {
        switch (component.getWidget()) {
            case 34:
                Component34Holder holder = new Component34Holder(new FrameLayout(getContext()));
                holder.setViewHolderData(component);
                return holder.itemView;
            default:
                return null;
        }
    }
}
