/*
 * Each entry picks one fragment class in showFragment's exhaustive when.
 */
package com.bralevo.Enum

/** The screens that MainActivity.showFragment shows over the device list. */
enum class FragmentList {
    ADD_DEVICE,
    DEVICE_SYL2615_DEV_DEMO
}
