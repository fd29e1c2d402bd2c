// Stand-in for a Bluetooth device's SPP (RFCOMM) socket under Robolectric, whose own shadow hands every device one
// shared socket that knows no remote device and stays closed after its first connection. Here each connection gets a
// new socket that knows its device, as on a device; the start runner (Host) plays the receiver at its other end.
// Registered for every run and test in robolectric.properties.
package stubdevice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;
import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

@Implements(BluetoothDevice.class)
public class ShadowSppDevice extends ShadowBluetoothDevice {
    /** Told of each socket the app opens (the runner's receiver end). */
    static volatile Consumer<BluetoothSocket> opened;

    @RealObject
    private BluetoothDevice device;

    @Override
    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        super.createRfcommSocketToServiceRecord(uuid); // its permission check
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ReflectionHelpers.setField(socket, "mDevice", device);
        Consumer<BluetoothSocket> listener = opened;
        if (listener != null) listener.accept(socket);
        return socket;
    }
}
