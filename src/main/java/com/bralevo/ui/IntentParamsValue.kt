package com.bralevo.ui

/** Request codes of the screens that MainActivity starts for a result. */
object IntentParamsValue {
    /** The device list is redrawn when a screen started with this code returns. */
    const val NEED_REFRESH = 1
}
