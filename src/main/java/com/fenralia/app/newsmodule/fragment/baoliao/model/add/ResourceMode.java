/*
 * Holds an uploaded file's path and name; the constructor also takes a type and an id but drops
 * them.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

/** An uploaded file of a tip-off: its address and name (the type, 1 image, and id are not kept). */
public class ResourceMode {
    private final String path;
    private final String name;

    public ResourceMode(String path, String name, int type, String id) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
