/*
 * One shared instance, made when the class loads, carries a mutable flag that starts false.
 */
package com.fenralia.app.newsmodule.utils;

/**
 * Shared flag of the city chooser: whether its last pick was handled by the news list.
 */
public class LBSChooseListener {
    private static final LBSChooseListener instance = new LBSChooseListener();
    public boolean hadHandle;

    public static LBSChooseListener getInstance() {
        return instance;
    }
}
