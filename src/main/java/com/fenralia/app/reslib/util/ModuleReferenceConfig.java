/*
 * LoginActivity is a mutable static string, so callers may reassign it at run time.
 */
package com.fenralia.app.reslib.util;

/**
 * Class names of screens that other modules open by name.
 */
public class ModuleReferenceConfig {
    public static String LoginActivity = "com.fenralia.app.appfactory.activity.sign.LoginBySMSActivity";
}
