package com.tornetra.animal_elimination.http.bean

import com.tornetra.animal_elimination.http.header.BaseRequestData

/**
 * Asks whether the filter of the given type applies to the requesting channel.
 */
class CommonFilterRequest(val type: Int) : BaseRequestData()
