/*
 * Carries the picked catalog from the catalog sheet to EventBus subscribers; it never changes
 * after construction.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog;

/**
 * Posted on EventBus when a catalog is picked for a tip-off.
 */
public class BLCatalogEvent {
    private final Catalog catalog;

    public BLCatalogEvent(Catalog catalog) {
        this.catalog = catalog;
    }

    public Catalog getCatalog() {
        return catalog;
    }
}
