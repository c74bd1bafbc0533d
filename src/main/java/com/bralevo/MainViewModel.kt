/*
 * Keeps the chosen device's no and the deletion flag, which MainActivity and its screens read,
 * across configuration changes.
 */
package com.bralevo

import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {
    /** The no of the device that the last tap or long press on the list chose. */
    var primeDeviceNo = 0
    /** True from the start of a deletion until the list has been redrawn. */
    var deviceDeletingRefreshUI = false
}
