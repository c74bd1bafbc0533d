/*
 * Hosts the device list and the screens laid over it, and feeds device reports into the shared
 * DeviceList. onCreate binds the RecyclerView to DeviceList.deviceArrayList itself, so a change to
 * that list shows only after refreshDeviceList. The report listener is created after the adapter
 * is set and closed in onDestroy. Deleting and the device screen both go by the device no held in
 * mViewModel.
 */
package com.bralevo

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralevo.Enum.FragmentList
import com.bralevo.database.DeviceList
import com.bralevo.ui.AddDeviceFragment
import com.bralevo.ui.DeviceAdapter
import com.bralevo.ui.DeviceSyl2615Fragment
import com.bralevo.ui.IntentParamsValue

class MainActivity : AppCompatActivity() {
    lateinit var mViewModel: MainViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var reportListener: DeviceReportListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        recyclerView = findViewById(R.id.main_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = DeviceAdapter(DeviceList.deviceArrayList)
        // Reports arrive on the listener's thread; each is applied and drawn on the main thread.
        reportListener = DeviceReportListener { report ->
            runOnUiThread { if (report == null || DeviceList.applyReport(report)) refreshDeviceList() }
        }
        // A null report redraws every time, so cards whose last report has aged past
        // REPORT_TIMEOUT_MS turn offline without news. A text report redraws only when applyReport
        // accepted it.
        reportListener.start()
    }

    override fun onDestroy() {
        // Frees REPORT_PORT so that the next activity instance can bind it, and ends the
        // listener's loop.
        reportListener.close()
        super.onDestroy()
    }

    /**
     * Redraws every row, because callers change DeviceList without saying which rows changed.
     */
    fun refreshDeviceList() = recyclerView.adapter?.notifyDataSetChanged()

    fun showFragment(fragment: FragmentList) {
        val screen = when (fragment) {
            FragmentList.ADD_DEVICE -> AddDeviceFragment()
            FragmentList.DEVICE_SYL2615_DEV_DEMO -> DeviceSyl2615Fragment()
        }
        // addToBackStack lets Back pop the screen and bring the list back.
        supportFragmentManager.beginTransaction().replace(R.id.main_fragment_container, screen).addToBackStack(null).commit()
    }

    fun deleteDeviceByLongClick() {
        // Raised before the list changes; the post below lowers it only after the redraw.
        mViewModel.deviceDeletingRefreshUI = true
        // Removes every entry whose no matches, so it may remove none, one or several.
        DeviceList.deviceArrayList.removeAll { it.deviceInfo.no == mViewModel.primeDeviceNo }
        refreshDeviceList()
        // The layout that refreshDeviceList requests holds posted work back until the list is redrawn.
        recyclerView.post { mViewModel.deviceDeletingRefreshUI = false }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code, OK or cancelled, redraws, since the started screen can change devices
        // through the shared DeviceList.
        if (requestCode == IntentParamsValue.NEED_REFRESH) refreshDeviceList()
    }
}
