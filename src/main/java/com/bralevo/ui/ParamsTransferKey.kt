/*
 * DeviceParametersActivity reads the device uuid under UUID_KEY.
 */
package com.bralevo.ui

/** Keys of the extras that the app's screens hand each other. */
object ParamsTransferKey {
    const val UUID_KEY = "UUID_KEY"
}
