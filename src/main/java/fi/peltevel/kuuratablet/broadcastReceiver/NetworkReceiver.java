/*
 * Turns each network-change broadcast into a NetworkMessage and hands it to MainActivity on the UI
 * thread.
 */
package fi.peltevel.kuuratablet.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.connection.Connectivity;
import fi.peltevel.kuuratablet.message.NetworkMessage;

public class NetworkReceiver extends BroadcastReceiver {

	private final MainActivity activity;

	public NetworkReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkMessage message = new NetworkMessage();
		// Both flags are read fresh from Connectivity on every broadcast, through the activity's
		// base context rather than the context passed in.
		message.connected = Connectivity.isConnected(activity.getBaseContext());
		message.isFast = Connectivity.isConnectedFast(activity.getBaseContext());

		// Post message to MainActivity
		activity.runOnUiThread(() -> activity.handleNetworkMessage(message));
	}
}
