/*
 * Service result; defaults to failure, no extra, empty dataList.
 */
package net.midemex.model

class ReturnModel(var success: Boolean = false, var extra: String? = null, var dataList: ArrayList<Any> = arrayListOf())
