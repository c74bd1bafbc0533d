/*
 * Shows only its static layout, so the message is the same whichever device opened it.
 */
package com.bralevo.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import com.bralevo.R

/** Opened for an offline device: tells the user that it is not connected and how to bring it back. */
class DeviceNotPairActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_not_pair)
    }
}
