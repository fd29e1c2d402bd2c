/*
 * Builds a cancelable alert dialog that lists the device names held by a BtLocationListener.
 * Tapping a name passes the matching device back to that listener, and the neutral button asks the
 * listener to scan for new devices.
 */
package fi.peltevel.kuuratablet.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.listener.BtLocationListener

import timber.log.Timber

@SuppressLint("MissingPermission")
class BtDeviceListDialog : ObjectReferenceDialog() {
  /**
   * Must be assigned before the dialog is created, or onCreateDialog throws
   * UninitializedPropertyAccessException.
   */
  lateinit var btLocationListener: BtLocationListener

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    super.onCreateDialog(savedInstanceState)
    val btDeviceList = btLocationListener.btDeviceList
    Timber.d("${btDeviceList.size} btAdapter.bondedDevices\n")
    val builder = AlertDialog.Builder(activity)
      .setTitle(R.string.select_bluetooth_device)
      .setNeutralButton(R.string.scan_for_new_devices) { _, _ ->
        btLocationListener.scanNewDevices()
      }
    // With no devices, the dialog shows only its title and the scan button.
    if (btDeviceList.size > 0) {
      val ss = Array(btDeviceList.size) { "" }
      btDeviceList.forEachIndexed { i, device ->
        Timber.d("${device.name} : ${device.address}")
        // A device without a name appears as a blank row but keeps its index, so which still maps
        // to the right device.
        ss[i] = device.name ?: ""
      }
      builder.setItems(ss) { _, which ->
        btLocationListener.onBtDeviceSelected(btDeviceList[which])
      }
    }
    val dialog = builder.create()
    dialog.setCancelable(true)
    return dialog
  }
}
