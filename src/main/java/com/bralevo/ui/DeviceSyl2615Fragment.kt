/*
 * Fills its three labels from the DeviceList entry whose no the view model holds, reading it anew
 * each time the view is built.
 */
package com.bralevo.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment

import com.bralevo.MainActivity
import com.bralevo.R
import com.bralevo.database.DeviceList

/** The screen of the type 2 or 9000 device whose no is mViewModel.primeDeviceNo. */
class DeviceSyl2615Fragment : Fragment(R.layout.fragment_device_syl2615) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val primeDeviceNo = (requireActivity() as MainActivity).mViewModel.primeDeviceNo
        // If no device has that no, for example after a deletion, the labels keep the layout's
        // text.
        val device = DeviceList.deviceArrayList.find { it.deviceInfo.no == primeDeviceNo }?.deviceInfo ?: return
        // Unit flag, cutoff and truncation as the device list shows them.
        val temp = if (device.parameters[10] == 0.0) "℃" else "℉"
        view.findViewById<TextView>(R.id.syl2615_alias).text = device.alias
        // Values of 30000 and up read N.A., and others lose their fraction, so 250.7 with
        // parameters[10] of 0 shows as "Pit: 250℃".
        view.findViewById<TextView>(R.id.syl2615_pit).text = if (device.parameters[0] < 30000) "Pit: ${device.parameters[0].toInt()}$temp" else "Pit: N.A."
        view.findViewById<TextView>(R.id.syl2615_food).text = if (device.parameters[1] < 30000) "Food: ${device.parameters[1].toInt()}$temp" else "Food: N.A."
    }
}
