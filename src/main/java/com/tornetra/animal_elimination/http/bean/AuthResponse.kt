/*
 * The data part of the auth answer; accessToken stays null when the server sends none.
 */
package com.tornetra.animal_elimination.http.bean

class AuthResponse {
    var accessToken: String? = null
}
