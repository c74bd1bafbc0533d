/*
 * Checks the three fields on each Add press and marks every bad one with an error. Only when all
 * three are good does it append a device numbered one past the highest no, redraw MainActivity's
 * list and pop back to it.
 */
package com.bralevo.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment

import com.bralevo.MainActivity
import com.bralevo.R
import com.bralevo.database.DeviceEntity
import com.bralevo.database.DeviceInfo
import com.bralevo.database.DeviceList

/** The add-device screen: alias, uuid and type number; Add puts the device on the list. */
class AddDeviceFragment : Fragment(R.layout.fragment_add_device) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val alias = view.findViewById<EditText>(R.id.add_device_alias)
        val uuid = view.findViewById<EditText>(R.id.add_device_uuid)
        val type = view.findViewById<EditText>(R.id.add_device_type)
        view.findViewById<Button>(R.id.add_device_button).setOnClickListener {
            val deviceType = type.text.toString().toIntOrNull()
            // The type field counts as empty when it is not an integer, so "abc" is flagged too;
            // alias and uuid are flagged when blank.
            val emptyFields = listOf(alias, uuid, type).filter { if (it === type) deviceType == null else it.text.isBlank() }
            emptyFields.forEach { it.error = getString(R.string.add_device_field_empty) }
            if (deviceType == null || emptyFields.isNotEmpty()) return@setOnClickListener
            // For example, nos 4 and 1 give 5, and an empty list gives 1.
            val no = (DeviceList.deviceArrayList.maxOfOrNull { it.deviceInfo.no } ?: 0) + 1
            // Alias and uuid are stored trimmed, and the uuid must match the first field of later
            // reports exactly.
            DeviceList.deviceArrayList.add(DeviceEntity(DeviceInfo(no, uuid.text.toString().trim(), alias.text.toString().trim(), deviceType)))
            (requireActivity() as MainActivity).refreshDeviceList()
            parentFragmentManager.popBackStack()
        }
    }
}
