/*
 * Reads a catalog's meta JSON into the tip-off form's settings. Each required flag is true only
 * when its key holds 1; a missing key reads as 0, so that field is optional. select_catalog_id is
 * kept as text and is empty when absent. The statement falls back to not required, with empty
 * title and content, when the meta has none.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model;

import org.json.JSONObject;

/**
 * The tip-off form's settings, from its catalog's meta: which fields are required, which catalogs
 * are offered ("0" or empty: all; else their ids in order) and the statement to agree to.
 */
public class BaoLiaoLayerField {
    public boolean contentIsMust, phoneMust, locationMust, realNameMust;
    private String select_catalog_id;
    private Statement statement;

    public static class Statement {
        /**
         * Fixed once parsed; there are no setters.
         */
        private final boolean require;
        private final String title, content;

        Statement(JSONObject json) {
            require = json != null && json.optInt("is_require") == 1;
            title = json == null ? "" : json.optString("title");
            content = json == null ? "" : json.optString("content");
        }

        public boolean isRequire() {
            return require;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    public static BaoLiaoLayerField parseMeta(JSONObject meta) {
        // No meta gives null rather than default settings, so callers must handle it.
        if (meta == null) return null;
        BaoLiaoLayerField field = new BaoLiaoLayerField();
        field.contentIsMust = meta.optInt("content_must") == 1;
        field.phoneMust = meta.optInt("phone_must") == 1;
        field.locationMust = meta.optInt("location_must") == 1;
        field.realNameMust = meta.optInt("realname_must") == 1;
        field.select_catalog_id = meta.optString("select_catalog_id");
        field.statement = new Statement(meta.optJSONObject("statement"));
        return field;
    }

    public String getSelect_catalog_id() {
        return select_catalog_id;
    }

    public Statement getStatement() {
        return statement;
    }
}
