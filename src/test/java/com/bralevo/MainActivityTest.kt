/*
 * Drives MainActivity under Robolectric with a freshly filled DeviceList. It checks the list's
 * card texts and images, taps on cards, the add, device and parameters screens, deletion, and the
 * handling of UDP reports. Each test calls start first, which resets the shared list before
 * building the activity, and destroy then tears the activity down so its listener frees the report
 * port. Report tests run a shell script that sends real datagrams, then poll the main looper until
 * the list shows them.
 */
package com.bralevo

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.database.DeviceEntity
import com.bralevo.database.DeviceInfo
import com.bralevo.database.DeviceList
import com.bralevo.ui.DeviceAdapter.DeviceThumbnailViewHolder
import com.bralevo.ui.DeviceNotPairActivity
import com.bralevo.ui.DeviceParametersActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Set by start, which every test must call before destroy runs.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val list get() = activity.findViewById<RecyclerView>(R.id.main_recyclerView)

    @After
    fun destroy() {
        // Reaching onDestroy closes the report socket; without it, the next test's activity could
        // not bind REPORT_PORT.
        controller.pause().stop().destroy()
    }

    private fun start(vararg devices: DeviceInfo) {
        // DeviceList is a process-wide object, so entries left by earlier tests are cleared before
        // the adapter is built over it.
        DeviceList.deviceArrayList.clear()
        devices.forEach { DeviceList.deviceArrayList.add(DeviceEntity(it)) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Lets layout and posted work finish so that view holders exist for card().
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Gives uuid "uuid-<no>" and alias "Device <no>", which reports and assertions rely on;
     * readings fill parameters from index 0, and the rest stay 0.
     */
    private fun device(no: Int, type: Int, vararg readings: Double) =
        DeviceInfo(no, "uuid-$no", "Device $no", type).apply { readings.copyInto(parameters) }

    /**
     * Finds only holders of laid-out rows, and the cast fails for the add cell after the last
     * device.
     */
    private fun card(position: Int) = list.findViewHolderForAdapterPosition(position) as DeviceThumbnailViewHolder

    /**
     * Gives the title, left and right text of a card, for example ["Device 1", "Pit: 225℉", "Food:
     * N.A."].
     */
    private fun texts(position: Int) = listOf(card(position).title!!.text, card(position).leftText!!.text, card(position).rightText!!.text).map { it.toString() }

    private fun status(position: Int) = shadowOf(card(position).statusImage!!.drawable).createdFromResId

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun openParameters(): String {
        // nextStartedActivity takes the intent off the queue, so a second call sees the next one.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DeviceParametersActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(DeviceParametersActivity::class.java, intent).setup().get()
            .findViewById<TextView>(R.id.device_parameters_values).text.toString()
    }

    /** Has the device stand-in send each report to the listening app, then idles until the list shows them. */
    private fun report(vararg reports: String, until: () -> Boolean) {
        // Each report's words become separate script arguments, and a non-zero exit fails the test
        // before any waiting.
        reports.forEach { assertEquals(0, ProcessBuilder(listOf("bash", "stubs/device.sh") + it.split(" ")).inheritIO().start().waitFor()) }
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to five seconds and idles the main looper so that runOnUiThread
        // work runs. On timeout it returns anyway and leaves the failure to the caller's asserts.
        while (!until() && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle() }
    }

    @Test
    fun listShowsOneCardPerDeviceAndTheAddCellLast() {
        // Device 1 has parameters[1] = 31000, past the cutoff, and parameters[10] = 1, so
        // Fahrenheit; 225.7 is cut to 225.
        start(device(1, 2, 225.7, 31000.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0), device(2, 10))
        assertEquals(listOf("Device 1", "Pit: 225℉", "Food: N.A."), texts(0))
        assertEquals(listOf("Device 2", "N.A.", "No Probe"), texts(1))
        assertEquals(R.drawable.image_device_td120w, shadowOf(card(1).deviceImage!!.drawable).createdFromResId)
        // With two devices, the add cell sits at position 2.
        assertEquals("+", (list.findViewHolderForAdapterPosition(2)!!.itemView as TextView).text)
    }

    @Test
    fun addCellOpensTheAddScreenWhichRefusesEmptyFieldsAndAddsTheDevice() {
        start(device(4, 3))
        // Position 1 is the add cell, one past the only device.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        activity.findViewById<EditText>(R.id.add_device_alias).setText("Cellar")
        activity.findViewById<EditText>(R.id.add_device_type).setText("3")
        // The uuid is still blank, so only that field gets an error and nothing is added.
        activity.findViewById<View>(R.id.add_device_button).performClick()
        assertEquals(1, DeviceList.deviceArrayList.size)
        assertEquals(listOf(null, "Please fill in this field", null), listOf(R.id.add_device_alias, R.id.add_device_uuid, R.id.add_device_type).map { activity.findViewById<EditText>(it).error?.toString() })

        activity.findViewById<EditText>(R.id.add_device_uuid).setText("cellar-1")
        activity.findViewById<View>(R.id.add_device_button).performClick()
        idle()
        // The new no is one past the existing 4.
        assertEquals(listOf(5, "cellar-1", 3), DeviceList.deviceArrayList[1].deviceInfo.run { listOf(no, uuid, deviceType) })
        // Adding pops the add screen off the back stack.
        assertEquals(0, activity.supportFragmentManager.fragments.size)
        assertEquals("Cellar", texts(1)[0])
    }

    @Test
    fun tappingASmokerCardShowsItsScreenAndBackReturnsToTheList() {
        start(device(1, 9000), device(7, 2, 250.0, 31000.0))
        // Card 1 is device 7, and the screen shows its alias, so the tap set primeDeviceNo to 7.
        card(1).cardView!!.performClick()
        idle()
        // parameters[10] is 0, so Celsius, and 31000 is past the cutoff.
        assertEquals(listOf("Device 7", "Pit: 250℃", "Food: N.A."), listOf(R.id.syl2615_alias, R.id.syl2615_pit, R.id.syl2615_food).map(::text))
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(0, activity.supportFragmentManager.fragments.size)
    }

    @Test
    fun tappingAnOfflineCardOpensNotPairWithItsSelectIndex() {
        // Neither device has reported, so both cards are offline.
        start(device(1, 1), device(2, 10))
        card(0).cardView!!.performClick()
        val notPair = shadowOf(activity).nextStartedActivity
        assertEquals(DeviceNotPairActivity::class.java.name, notPair.component!!.className)
        // Type 1 gives SELECT_INDEX 2, and type 10 below gives 4.
        assertEquals(2, notPair.getIntExtra("SELECT_INDEX", -1))
        card(1).cardView!!.performClick()
        assertEquals(4, shadowOf(activity).nextStartedActivity.getIntExtra("SELECT_INDEX", -1))
    }

    @Test
    fun longPressAsksThenDeleteRemovesAndCancelKeeps() {
        start(device(1, 3), device(2, 6))
        // Device 2 is at position 1, and the dialog names its alias.
        card(1).cardView!!.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // After Cancel, nothing is removed.
        idle()
        assertEquals(2, DeviceList.deviceArrayList.size)

        card(1).cardView!!.performLongClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Do you want to delete Device 2?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Until the list has been redrawn, the flag keeps the adapter from opening a fragment.
        while (DeviceList.deviceArrayList.size == 2) shadowOf(Looper.getMainLooper()).runOneTask()
        // The deletion is done but the post has not run yet: the flag is still true, and the old
        // three rows (two cards plus the add cell) are still laid out.
        assertEquals(listOf(true, 3), listOf(activity.mViewModel.deviceDeletingRefreshUI, list.childCount))
        idle()
        // Idling runs the redraw and the posted reset, leaving one card plus the add cell.
        assertEquals(listOf(false, 2), listOf(activity.mViewModel.deviceDeletingRefreshUI, list.childCount))
    }

    @Test
    fun tappingAPelletCardOpensItsParametersAndTheListIsRedrawnOnReturn() {
        start(device(3, 6, 180.0, 75.0))
        card(0).cardView!!.performClick()
        // peek leaves the intent queued for openParameters and hands the same intent to
        // receiveResult.
        val intent = shadowOf(activity).peekNextStartedActivity()
        assertTrue(openParameters().startsWith("parameters[0]: 180.0\nparameters[1]: 75.0\n"))
        // Changed without telling the adapter, so only a redraw can show it.
        DeviceList.deviceArrayList[0].deviceInfo.alias = "Renamed"
        // Delivers a result for the request the tap started, whose code must be NEED_REFRESH for
        // the redraw below.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        idle()
        assertEquals("Renamed", texts(0)[0])
    }

    @Test
    fun reportsBringDevicesOnlineWithTheirReadingsAlarmAndLock() {
        start(device(1, 1), device(2, 2), device(3, 3))
        // The first two reports change nothing, since one names no device and one has lock "x";
        // the wait ends once uuid-2's reading shows.
        report("no-such-uuid 0 0 1", "uuid-1 x 0 1", "uuid-1 1 0 40.5 3 256", "uuid-2 0 2 225.7 150") { texts(1)[1] == "Pit: 225℃" }
        // For type 1, parameters[1] = 3 shows as Step and parameters[0] = 40.5 as PV.
        assertEquals(listOf("Device 1", "Step: 3", "PV: 40.5%"), texts(0))
        // uuid-1 reported lock 1 and uuid-2 lock 0.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(card(0).lockIcon!!.visibility, card(1).lockIcon!!.visibility))
        // Alarm 0 gives the online image, alarm 2 the alarm image, and device 3 never reported.
        assertEquals(listOf(R.drawable.image_online, R.drawable.image_online_alarm, R.drawable.image_offline), (0..2).map(::status))

        // A device that falls silent is redrawn offline without any further report.
        DeviceList.deviceArrayList[0].deviceInfo.lastReportTime -= DeviceInfo.REPORT_TIMEOUT_MS
        // No report is sent; the listener's null after a second of silence brings the redraw that
        // this condition waits for.
        report { status(0) == R.drawable.image_offline }
        // An offline card shows N.A. in place of its readings.
        assertEquals("N.A.", texts(0)[1])
    }

    @Test
    fun tappingAnOnlineCardOpensItsParametersWithTheReportedReadings() {
        start(device(5, 3))
        // Type 3 shows parameters[1] as T, in Celsius.
        report("uuid-5 0 0 55.0 21.5") { texts(0)[1] == "T: 21.5℃" }
        card(0).cardView!!.performClick()
        // Two readings were reported, and the rest are padded with 0.0.
        assertTrue(openParameters().startsWith("parameters[0]: 55.0\nparameters[1]: 21.5\nparameters[2]: 0.0\n"))
    }
}
