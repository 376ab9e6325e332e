/*
 * Lets one adapter mix articles and components by asking each row which kind it is and which model
 * it carries.
 */
package com.fenralia.app.model.adaptor;

import com.fenralia.app.model.component.ComponentItem;

/**
 * A row of a mixed list: an article or a component. getItemType is the row's view type.
 */
public interface IRecyclerViewComponent {
    ComponentItem getComponentModel();

    int getItemType();

    boolean isArticleItem();

    boolean isComponent();
}
