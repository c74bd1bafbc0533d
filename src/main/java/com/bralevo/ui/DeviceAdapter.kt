/*
 * Shows a list of device cards followed by one trailing "add device" cell in a RecyclerView.
 * getItemViewType, onCreateViewHolder and getItemCount all treat the extra last slot as the add
 * cell. onBindViewHolder reads each DeviceEntity's DeviceInfo and picks the image, labels and
 * status icon by deviceType. Taps open a parameters screen, a pairing screen or a fragment.
 * Long-press asks whether to delete the device. Both paths cast the hosting context to
 * MainActivity and use its view model and navigation methods.
 */
package com.bralevo.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bralevo.Enum.FragmentList
import com.bralevo.MainActivity
import com.bralevo.R
import com.bralevo.database.DeviceEntity
import com.bralevo.database.DeviceInfo

/**
 * Holds the caller's list by reference. The adapter never adds to or removes from it.
 */
class DeviceAdapter(private val deviceArrayList: ArrayList<DeviceEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Positions below the list size are device cards (type 0), and the single slot past the end is
     * the add cell (type 1). For example, with three devices, positions 0 to 2 are cards and
     * position 3 is the add cell.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position < deviceArrayList.size -> 0  // Device Thumbnail
            else -> 1                             // Add Device
        }
    }

    /**
     * Any type other than 0 inflates the add cell, so this branch must stay in step with the two
     * types that getItemViewType returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)

        return when {
            viewType != 0 -> { // Add Device Button
                val cellView = inflater.inflate(R.layout.cell_main_add, parent, false)
                AddBarViewHolder(cellView)
            }
            else -> { // Device Title Bar
                // This thumbnail contains device image, name, status and two readings
                val cellView = inflater.inflate(R.layout.cell_main_nomal, parent, false)
                DeviceThumbnailViewHolder(cellView)
            }
        }
    }

    /**
     * An empty list still gives a count of 1, so only the add cell is shown.
     */
    override fun getItemCount(): Int {
        return deviceArrayList.size + 1 // Add 1 for "+"
    }

    /**
     * The context is cast to MainActivity, so binding inside any other host throws
     * ClassCastException. Only type 0 is handled here, because the add cell sets its own click
     * handler when its holder is created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        val activity = context as MainActivity

        when (holder.itemViewType) {
            0 -> {
                // This index is in range because type 0 is only returned for positions below the
                // list size.
                val deviceEntity: DeviceEntity = deviceArrayList[position]
                val device: DeviceInfo = deviceEntity.deviceInfo
                val temp: String
                val viewHolder = holder as DeviceThumbnailViewHolder
                // Lock visibility is set before the type switch, so it applies to every device
                // type.
                viewHolder.lockIcon?.visibility = if (device.lockDevice) View.VISIBLE else View.INVISIBLE
                // Every branch below sets or clears the card's click listener, so a recycled card
                // never keeps a tap action from the device it showed before.
                when (device.deviceType){                           // Device type
                    1 -> {
                        viewHolder.title?.text = device.alias
                        viewHolder.deviceImage?.setImageResource(R.drawable.image_device_hd220w)
                        // An online device opens DeviceParametersActivity with its uuid and the
                        // NEED_REFRESH request code. An offline device opens DeviceNotPairActivity
                        // instead.
                        if (device.communicationStatus()) {
                            viewHolder.cardView?.setOnClickListener {
                                val editIntent = Intent(context, DeviceParametersActivity::class.java)
                                editIntent.putExtra(ParamsTransferKey.UUID_KEY, device.uuid)
                                activity.startActivityForResult(editIntent, IntentParamsValue.NEED_REFRESH)
                            }
                            viewHolder.statusImage?.setImageResource(R.drawable.image_online)
                            // The value in parameters[2] picks the label. For 256.0 the step
                            // number is taken from parameters[1] and truncated, so 4.0 shows
                            // "Step: 4". Any unlisted value shows "Prog Off".
                            viewHolder.leftText?.text = when (device.parameters[2]){
                                257.0 -> "Step: Pause"
                                258.0 -> "Step: Stop"
                                259.0 -> "Step: End"
                                256.0 -> "Step: ${device.parameters[1].toInt()}"
                                else -> "Prog Off"
                            }
                            // Values below 3000 are printed as the raw double, so 45.0 shows "PV:
                            // 45.0%". Values of 3000 and above show "No Probe".
                            viewHolder.rightText?.text = if (device.parameters[0] < 3000) "PV: ${device.parameters[0]}%" else "No Probe"
                        } else {
                            viewHolder.cardView?.setOnClickListener {
                                val mIntent = Intent(context, DeviceNotPairActivity::class.java)
                                // adapterPosition is read when the card is tapped, not when it is
                                // bound, so the sent index follows the card's current place in the
                                // list. A card at position 1 sends 3.
                                mIntent.putExtra("SELECT_INDEX", holder.adapterPosition + 2)
                                activity.startActivityForResult(mIntent, 2)
                            }
                            viewHolder.leftText?.text = "N.A."
                            viewHolder.rightText?.text = "N.A."
                            viewHolder.statusImage?.setImageResource(R.drawable.image_offline)
                        }
                    }
                    // Types 2 and 9000 share this branch. Unlike the others, the tap action does
                    // not depend on communication status.
                    2, 9000 -> {
                        viewHolder.title?.text = device.alias
                        viewHolder.deviceImage?.setImageResource(R.drawable.image_device_syl2615)
                        // A unit flag of 0.0 in parameters[10] selects ℃, and any other value
                        // selects ℉.
                        temp = if (device.parameters[10] == 0.0) "℃" else "℉"
                        // The limit here is 30000, and readings are truncated with toInt. For
                        // example, 225.7 with the ℉ flag shows "Pit: 225℉".
                        viewHolder.leftText?.text = if (device.parameters[0] < 30000) "Pit: ${device.parameters[0].toInt()}$temp" else "Pit: N.A."
                        viewHolder.rightText?.text = if (device.parameters[1] < 30000) "Food: ${device.parameters[1].toInt()}$temp" else "Food: N.A."
                        viewHolder.cardView?.setOnClickListener {
                            // The tapped device's no is stored before the fragment is shown. While
                            // deviceDeletingRefreshUI is true, the number is still stored but no
                            // fragment opens.
                            activity.mViewModel.primeDeviceNo = device.no
                            if (!activity.mViewModel.deviceDeletingRefreshUI) {
                                activity.showFragment(FragmentList.DEVICE_SYL2615_DEV_DEMO)
                            }
                        }
                        if (device.communicationStatus()) {
                            // The alarm icon is only possible while the device is online. An
                            // offline device shows the offline icon whatever its alarm value.
                            if (device.alarm > 0) viewHolder.statusImage?.setImageResource(R.drawable.image_online_alarm)
                            else viewHolder.statusImage?.setImageResource(R.drawable.image_online)
                        } else viewHolder.statusImage?.setImageResource(R.drawable.image_offline)
                    }
                    3 -> {
                        viewHolder.title?.text = device.alias
                        viewHolder.deviceImage?.setImageResource(R.drawable.image_device_th220w)
                        // For this type the unit flag is read from parameters[6].
                        temp = if (device.parameters[6] == 0.0) "℃" else "℉"
                        if (device.communicationStatus()) {
                            viewHolder.cardView?.setOnClickListener {
                                val editIntent = Intent(context, DeviceParametersActivity::class.java)
                                editIntent.putExtra(ParamsTransferKey.UUID_KEY, device.uuid)
                                activity.startActivityForResult(editIntent, IntentParamsValue.NEED_REFRESH)
                            }
                            viewHolder.statusImage?.setImageResource(R.drawable.image_online)
                            // Temperature comes from parameters[1] and humidity from
                            // parameters[0]. Both are printed as doubles without truncation, so
                            // 21.5 shows "T: 21.5℃".
                            viewHolder.leftText?.text = if (device.parameters[1] < 3000) "T: ${device.parameters[1]}$temp" else "T: N.A."
                            viewHolder.rightText?.text = if (device.parameters[0] < 3000) "H: ${device.parameters[0]}%" else "H: N.A."
                        } else {
                            viewHolder.cardView?.setOnClickListener {
                                val mIntent = Intent(context, DeviceNotPairActivity::class.java)
                                mIntent.putExtra("SELECT_INDEX", holder.adapterPosition + 2)
                                activity.startActivityForResult(mIntent, 2)
                            }
                            viewHolder.leftText?.text = "N.A."
                            viewHolder.rightText?.text = "N.A."
                            viewHolder.statusImage?.setImageResource(R.drawable.image_offline)
                        }
                    }
                    10 -> {
                        viewHolder.title?.text = device.alias
                        viewHolder.deviceImage?.setImageResource(R.drawable.image_device_td120w)
                        temp = if (device.parameters[1] == 0.0) "℃" else "℉"
                        if (device.communicationStatus()) {
                            viewHolder.cardView?.setOnClickListener {
                                val editIntent = Intent(context, DeviceParametersActivity::class.java)
                                editIntent.putExtra(ParamsTransferKey.UUID_KEY, device.uuid)
                                activity.startActivityForResult(editIntent, IntentParamsValue.NEED_REFRESH)
                            }
                            viewHolder.statusImage?.setImageResource(R.drawable.image_online)
                            viewHolder.leftText?.text = when (device.parameters[2]) {                                                  // Operating state: 1 heating, 2 cooling, otherwise off
                                1.0 -> "Heating"
                                2.0 -> "Cooling"
                                else -> "Off"
                            }
                            // The reading is divided by 10 as a double, so 253.0 with the ℃ flag
                            // shows "PV: 25.3℃". The 3000 limit is checked before dividing.
                            viewHolder.rightText?.text = if (device.parameters[0] < 3000) "PV: ${device.parameters[0] / 10}$temp" else "No Probe"
                        } else {
                            viewHolder.cardView?.setOnClickListener {
                                val mIntent = Intent(context, DeviceNotPairActivity::class.java)
                                // This branch adds 3 to the position, while the type 1 and type 3
                                // branches add 2. A card at position 0 therefore sends 3 here.
                                mIntent.putExtra("SELECT_INDEX", holder.adapterPosition + 3)
                                activity.startActivityForResult(mIntent, 2)
                            }
                            viewHolder.leftText?.text = "N.A."
                            // While offline, the right label reads "No Probe" rather than "N.A.",
                            // matching the online no-probe text.
                            viewHolder.rightText?.text = "No Probe"
                            viewHolder.statusImage?.setImageResource(R.drawable.image_offline)
                        }
                    }
                    // Type 6 uses the same image and status logic as types 2 and 9000, but labels
                    // the first reading "Smkr". Its tap always opens the parameters screen, online
                    // or not.
                    6 -> {
                        viewHolder.title?.text = device.alias
                        viewHolder.deviceImage?.setImageResource(R.drawable.image_device_syl2615)
                        if (device.communicationStatus()) {
                            if (device.alarm > 0){
                                viewHolder.statusImage?.setImageResource(R.drawable.image_online_alarm)
                            } else{
                                viewHolder.statusImage?.setImageResource(R.drawable.image_online)
                            }
                        } else viewHolder.statusImage?.setImageResource(R.drawable.image_offline)
                        // Like types 2 and 9000, the unit flag is parameters[10], and readings of
                        // 30000 or more show "N.A.".
                        temp = if (device.parameters[10] == 0.0) "℃" else "℉"
                        viewHolder.leftText?.text = if (device.parameters[0] < 30000) "Smkr: ${device.parameters[0].toInt()}$temp" else "Smkr: N.A."
                        viewHolder.rightText?.text = if (device.parameters[1] < 30000) "Food: ${device.parameters[1].toInt()}$temp" else "Food: N.A."
                        viewHolder.cardView?.setOnClickListener {
                            val editIntent = Intent(context, DeviceParametersActivity::class.java)
                            editIntent.putExtra(ParamsTransferKey.UUID_KEY, device.uuid)
                            activity.startActivityForResult(editIntent, IntentParamsValue.NEED_REFRESH)
                        }
                    }
                    else -> {
                        // Unknown types show only the title and status icon. A recycled row's
                        // device image, readings and tap action are cleared.
                        viewHolder.title?.text = device.alias
                        viewHolder.deviceImage?.setImageDrawable(null)
                        viewHolder.leftText?.text = ""
                        viewHolder.rightText?.text = ""
                        viewHolder.cardView?.setOnClickListener(null)
                        if (device.communicationStatus()) viewHolder.statusImage?.setImageResource(R.drawable.image_online) else viewHolder.statusImage?.setImageResource(R.drawable.image_offline)
                    }
                }

                // The long-press listener is set after the type switch, so every device type,
                // including unknown ones, offers deletion. Confirming stores the device's no in
                // primeDeviceNo before calling deleteDeviceByLongClick. Cancel only closes the
                // dialog.
                viewHolder.cardView?.setOnLongClickListener {
                    val alertDialogBuilder = AlertDialog.Builder(activity)
                    alertDialogBuilder.setMessage("Do you want to delete ${device.alias}?")
                    alertDialogBuilder.setPositiveButton("Delete") { _, _ ->
                        activity.mViewModel.primeDeviceNo = device.no
                        activity.deleteDeviceByLongClick()
                    }
                    alertDialogBuilder.setNegativeButton("Cancel") { _, _ -> }
                    alertDialogBuilder.show()
                    true // Consume the event
                }
            }
        }
    }

    /**
     * Each view is looked up once when the holder is created, then reused on every rebind. The
     * fields are nullable because findViewById returns null for an id missing from the layout, and
     * the binding code uses safe calls, so a missing view is skipped.
     */
    class DeviceThumbnailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView?
        val cardView: CardView?
        val statusImage: ImageView?
        val leftText: TextView?
        val rightText: TextView?
        val deviceImage: ImageView?
        val lockIcon: ImageView?

        init {
            title = itemView.findViewById(R.id.cell_main_textView_title)
            cardView = itemView.findViewById(R.id.cell_normal_cardView)
            leftText = itemView.findViewById(R.id.cell_main_textView_leftCorner)
            rightText = itemView.findViewById(R.id.cell_main_textView_rightCorner)
            statusImage = itemView.findViewById(R.id.cell_main_deviceStatus)
            deviceImage = itemView.findViewById(R.id.cell_main_deviceType)
            lockIcon = itemView.findViewById(R.id.cell_main_lock)
        }
    }

    /**
     * The holder registers itself as the click listener once, at creation. This works because the
     * add cell shows no per-position data and onBindViewHolder never touches it.
     */
    class AddBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Like the device cards, this relies on the hosting context being MainActivity.
            val activity = itemView.context as MainActivity
            activity.showFragment(FragmentList.ADD_DEVICE)              // Navigate to the add-device screen
        }
    }



}
