/*
 * Holds mutable per-device state with no logic: the DeviceInfo given at construction, a settings
 * model, counters, eight step times and integer point lists in three parallel sets (current, last,
 * last2), each with _v2 variants.
 */
package com.bralevo.database

import com.bralevo.Model.SettingParameterModel

class DeviceEntity(deviceInfo: DeviceInfo) {
    var settingParameterModel = SettingParameterModel()
    var fromLastTime = 0
    var fromLastTime_v2 = 0
    var stepSetTime = DoubleArray(8) { 10.0 }
    var deviceInfo : DeviceInfo = deviceInfo
    var graphPoints = arrayListOf<Int>()
    var setPoints = arrayListOf<Int>()
    var graphPoints_v2 = arrayListOf<Int>()
    var setPoints_v2 = arrayListOf<Int>()
    var outPoint = arrayListOf<Int>()

    /**
     * Nothing in this class moves values between the current, last and last2 sets.
     */
    var lastGraphPoints = arrayListOf<Int>()
    var lastSetPoints = arrayListOf<Int>()
    var lastGraphPoints_v2 = arrayListOf<Int>()
    var lastSetPoints_v2 = arrayListOf<Int>()
    var lastOutPoint = arrayListOf<Int>()

    var last2GraphPoints = arrayListOf<Int>()
    var last2SetPoints = arrayListOf<Int>()
    var last2GraphPoints_v2 = arrayListOf<Int>()
    var last2SetPoints_v2 = arrayListOf<Int>()
    var last2OutPoint = arrayListOf<Int>()
}
