/*
 * Runs a thread that blocks on a UDP socket, decodes each datagram as UTF-8 text and passes it to
 * the callback, and passes null whenever a receive waits SILENCE_MS with nothing. The socket is
 * bound when the object is built, before start(). Calling close() from another thread makes the
 * pending receive throw, and the loop condition then ends run.
 */
package com.bralevo

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.SocketTimeoutException

/**
 * Listens for device reports on UDP port REPORT_PORT, one datagram of text each (see
 * DeviceList.applyReport), and hands each to onReport on this thread; after SILENCE_MS without a
 * report it hands on null, so that devices that have fallen silent are redrawn offline.
 */
class DeviceReportListener(private val onReport: (String?) -> Unit) : Thread("DeviceReportListener") {
    private val socket = DatagramSocket(REPORT_PORT).apply { soTimeout = SILENCE_MS }

    override fun run() {
        while (!socket.isClosed) {
            // A fresh buffer is used for each receive, and a longer datagram is cut to 1024 bytes.
            val packet = DatagramPacket(ByteArray(1024), 1024)
            try {
                socket.receive(packet)
                onReport(String(packet.data, 0, packet.length, Charsets.UTF_8))
            } catch (e: SocketTimeoutException) {
                onReport(null)
            } catch (e: IOException) {
                // close() ends the loop; any other failure drops this datagram and listening goes on
            }
        }
    }

    fun close() = socket.close()

    companion object {
        /** The port that devices report to; stubs/device.sh sends to it by default. */
        const val REPORT_PORT = 50123
        const val SILENCE_MS = 1000
    }
}
