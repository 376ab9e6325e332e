/*
 * A plain record for one followed author's row; the image and text lists start empty, so they are
 * never null unless reassigned.
 */
package com.fenralia.app.newsmodule.guanzhu;

import java.util.ArrayList;
import java.util.List;

/**
 * An author's recent records as a follow row shows them: the author, whether the reader follows
 * them, and the images and texts that flip by.
 */
public class PageRecords {
    public String userId;
    public String userName;
    public String avatar;
    public boolean isFollowed;
    public List<String> images = new ArrayList<>();
    public List<String> texts = new ArrayList<>();
}
