/*
 * Binds a datagram socket to the configured port, on the first address resolved from the
 * configured server. It then receives packets in an endless loop, decodes each as US-ASCII and
 * passes the text to the parser. The loop ends only through an exception, which run catches. One
 * case is receive throwing after cancel closes the socket.
 */
package fi.peltevel.kuuratablet.wifi;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.Settings;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;

import timber.log.Timber;

public class UdpListenThread extends IpListenThread {
    private DatagramSocket socket;

    public UdpListenThread(MainActivity context) {
        super(context);
    }

    @Override
    public void cancel() {
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public void listen() throws IOException {
        byte[] buffer = new byte[1024];
        // getAllByName throws UnknownHostException, an IOException, if the name cannot be
        // resolved, and only the first address is used.
        InetAddress address = InetAddress.getAllByName(Settings.settings.getWifiNmeaServer())[0];
        Timber.d(address.getHostAddress());

        socket = new DatagramSocket(Settings.settings.getWifiNmeaPort(), address);
        // The same buffer and packet are reused for every receive, so each packet's bytes are
        // copied into a String before the next receive overwrites them.
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

        socket.setReuseAddress(true);
        while (true) {
            socket.receive(packet);
            // The offset and length limit decoding to the bytes of the packet just received, not
            // the whole buffer.
            String data = new String(packet.getData(), packet.getOffset(), packet.getLength(), "US-ASCII");
            nmeaParser.parseNmea(data, Collections.singletonList(messenger));
        }
    }
}
