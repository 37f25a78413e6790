/*
 * Gson target for the filter answer; isFilter stays false when the field is absent from the
 * answer.
 */
package com.tornetra.animal_elimination.http.bean

class CommonFilterResponse {
    /** True while the store review filter is on for the requesting channel. */
    var isFilter: Boolean = false
}
