package com.tornetra.animal_elimination.http.bean

/**
 * The envelope of every answer of the app's server: code 0 is success, message explains others.
 */
class HttpResult<T>(val code: Int, val message: String?, val data: T)
