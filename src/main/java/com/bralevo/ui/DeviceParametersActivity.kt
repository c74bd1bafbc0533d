/*
 * Looks the device up by the uuid extra and lists every value of its parameters array, one
 * "parameters[i]: value" line each.
 */
package com.bralevo.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

import com.bralevo.R
import com.bralevo.database.DeviceList

/** Shows the alias and parameters of the device whose uuid comes under ParamsTransferKey.UUID_KEY. */
class DeviceParametersActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_parameters)
        // With no extra or an unknown uuid, the screen finishes at once and shows nothing.
        val device = DeviceList.findByUuid(intent.getStringExtra(ParamsTransferKey.UUID_KEY))?.deviceInfo ?: return finish()
        findViewById<TextView>(R.id.device_parameters_alias).text = device.alias
        findViewById<TextView>(R.id.device_parameters_values).text =
            device.parameters.withIndex().joinToString("\n") { (index, value) -> "parameters[$index]: $value" }
    }
}
