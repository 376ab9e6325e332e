package com.fenralia.app.assembly.util

import com.alibaba.fastjson.JSON

/**
 * A JSON array read as a list of beans (fastjson).
 */
fun <T> jsonToArrayList(json: String, clazz: Class<T>): ArrayList<T> = ArrayList(JSON.parseArray(json, clazz))
