package com.lanmelor.details.been.menufragmentlist

/**
 * A recommend tab: its catalog id and title.
 */
class MediaAuthorTabMod(val id: String, val title: String, val logo: String, val url: String)
