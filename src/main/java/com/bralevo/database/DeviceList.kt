/*
 * Keeps the device list for the whole process and turns report text into updates on the device it
 * names.
 */
package com.bralevo.database

/** The user's devices: one list for the whole app process, read and changed on the main thread. */
object DeviceList {
    val deviceArrayList = arrayListOf<DeviceEntity>()

    fun findByUuid(uuid: String?) = deviceArrayList.find { it.deviceInfo.uuid == uuid }

    /**
     * Applies one report, "uuid lock alarm parameters[0] parameters[1] ..." (lock is 0 or 1), to
     * the device with that uuid. A report for an unknown uuid, or one that cannot be read, changes
     * nothing and returns false.
     */
    fun applyReport(report: String): Boolean {
        // For example, "uuid-1 1 0 40.5 3 256" gives six fields.
        val fields = report.trim().split(Regex("\\s+"))
        val device = findByUuid(fields[0])?.deviceInfo ?: return false
        val lock = when (fields.getOrNull(1)) { "0" -> false; "1" -> true; else -> return false }
        val alarm = fields.getOrNull(2)?.toIntOrNull() ?: return false
        // A non-number returns false from applyReport itself, and the device is untouched because
        // every field is read before any is written.
        val readings = fields.drop(3).map { it.toDoubleOrNull() ?: return false }
        device.lockDevice = lock
        device.alarm = alarm
        // Pads to at least eleven values but keeps extra readings: 3 readings give 11 values, and
        // 14 give 14.
        device.parameters = readings.toDoubleArray().copyOf(maxOf(readings.size, DeviceInfo.PARAMETER_COUNT))
        device.lastReportTime = System.currentTimeMillis()
        return true
    }
}
