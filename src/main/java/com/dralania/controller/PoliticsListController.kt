/*
 * Names the endpoint and parameters of a politics list. It is open so a subclass can change them,
 * and a null authorId is sent as an empty string.
 */
package com.dralania.controller

import java.io.Serializable

/**
 * Where a politics list comes from: the questions addressed to an author.
 */
open class PoliticsListController : Serializable {
    open fun request(authorId: String?): Pair<String, Map<String, String>> = "politics/list" to mapOf("authorId" to (authorId ?: ""))
}
