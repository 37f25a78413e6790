/*
 * Answer data for setting device info: the device's original channel.
 */
package com.tornetra.animal_elimination.http.bean

class SetDeviceInfoResponse {
    /** The channel the server first saw this device with. */
    var originalChannel: String? = null
}
