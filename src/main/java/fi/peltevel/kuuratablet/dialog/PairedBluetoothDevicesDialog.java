/*
 * Builds a single-choice list of the adapter's bonded Bluetooth devices and, when OK is pressed,
 * hands the checked device's address to the shared Ctx. Each bonded device becomes a BtDevice in
 * the set's iteration order, and the entry with a fixed address is pre-checked. getDialog turns
 * the builder into the dialog.
 */
package fi.peltevel.kuuratablet.dialog;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;

import fi.peltevel.kuuratablet.Ctx;
import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.model.BtDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PairedBluetoothDevicesDialog extends AlertDialog.Builder {
    private final static String TAG = PairedBluetoothDevicesDialog.class.getSimpleName();

    public PairedBluetoothDevicesDialog(Context context, Ctx ctx) {
        super(context);

        BluetoothAdapter myAdapter = BluetoothAdapter.getDefaultAdapter();
        Set <BluetoothDevice> pairedDevices = myAdapter.getBondedDevices();
        //Get a nicer list for the individual selections.
        List<BtDevice> altList= new ArrayList<>();
        setTitle("Select receiver:");

        // Pre-select the device whose address matches the fixed default below.
        int defaultMacIndex = 0;
        if (pairedDevices.size() > 0)
        {
            // There are paired devices. Get the name and address of each paired device.
            int index = 0;
            for (BluetoothDevice device : pairedDevices)
            {
                altList.add(new BtDevice(device.getName(), device.getAddress()));
                if (device.getAddress().contentEquals("00:00:5E:00:53:01")) {
                    defaultMacIndex = index;
                }
                index++;
            }
        }
        BtDevice[] deviceArray = altList.toArray(new BtDevice[altList.size()]);
        setSingleChoiceItems(deviceArray, defaultMacIndex, null)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // With no bonded devices the list is empty and OK stores nothing.
                    if (deviceArray.length > 0 ) {
                        int pos = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                        ctx.setSelectedBtdeviceMac(deviceArray[pos].getMacAddress());
                    }
                }
            });
    }

    public AlertDialog getDialog() {
        return create();
    }
}
