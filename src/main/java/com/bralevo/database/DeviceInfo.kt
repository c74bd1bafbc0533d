/*
 * Holds one device's identity and its latest reported state, which DeviceList.applyReport
 * overwrites and the screens read.
 */
package com.bralevo.database

class DeviceInfo(var no: Int, var uuid: String, var alias: String, var deviceType: Int) {
    var lockDevice = false
    var alarm = 0
    /** The readings as the device reports them; DeviceAdapter reads up to index 10. */
    var parameters = DoubleArray(PARAMETER_COUNT)
    /** System.currentTimeMillis() of the device's last report; 0 until it reports. */
    var lastReportTime = 0L

    /** True while the device's last report is younger than REPORT_TIMEOUT_MS. */
    fun communicationStatus() = System.currentTimeMillis() - lastReportTime < REPORT_TIMEOUT_MS

    companion object {
        /**
         * Readings are padded with zeros to at least this many.
         */
        const val PARAMETER_COUNT = 11
        /**
         * A device that never reported (lastReportTime 0) counts as offline, since now minus 0 far
         * exceeds this.
         */
        const val REPORT_TIMEOUT_MS = 10_000L
    }
}
