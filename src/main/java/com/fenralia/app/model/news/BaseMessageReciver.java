package com.fenralia.app.model.news;

import com.fenralia.app.assembly.common.BaseIJsonParseable;

/**
 * The answer type of the news and user endpoints.
 */
public class BaseMessageReciver extends BaseIJsonParseable {
}
