/*
 * Receives the outcome of a follow toggle: the new follow state or a failure.
 */
package com.fenralia.app.newsmodule.utils.spider;

public interface IAttentionCall {
    void onAttentionResult(boolean attention);

    void onAttentionFail();
}
