/*
 * The catalog list answer, read by field name. returnData and its catalog list stay null unless
 * the answer fills them, so check both.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

import java.util.List;

/**
 * The tip-off catalogs: returnCode "0000" on success.
 */
public class CatalogListBeen {
    public String returnCode;
    public ReturnData returnData;

    public static class ReturnData {
        public List<Catalog> catalog;

        public List<Catalog> getCatalog() {
            return catalog;
        }
    }

    public String getReturnCode() {
        return returnCode;
    }

    public ReturnData getReturnData() {
        return returnData;
    }
}
