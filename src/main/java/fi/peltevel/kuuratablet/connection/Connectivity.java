package fi.peltevel.kuuratablet.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Static checks of the active network: whether there is a connection at all, and whether it is
 * fast enough for map tiles and uploads (Wi-Fi, Ethernet or a 3G or better mobile network).
 */
public final class Connectivity {

    /**
     * Only static checks; no instances.
     */
    private Connectivity() {
    }

    /**
     * Null when there is no active network.
     */
    @SuppressWarnings("deprecation")
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, which is treated like having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Type and subtype come from the deprecated NetworkInfo of the active network.
        return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
    }

    /**
     * Wi-Fi and Ethernet always count as fast; a mobile network counts as fast from UMTS/EVDO
     * (3G) upwards. 2G types (GPRS, EDGE, CDMA, 1xRTT, iDEN) and unknown subtypes count as slow.
     */
    public static boolean isConnectionFast(int type, int subType) {
        // For example, (TYPE_MOBILE, NETWORK_TYPE_LTE) gives true and (TYPE_MOBILE,
        // NETWORK_TYPE_EDGE) gives false.
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return false;
                default:
                    // EVDO, HSPA, UMTS, EHRPD, HSPAP, LTE, NR and any newer type
                    return true;
            }
        }
        // Any other type, e.g. TYPE_BLUETOOTH or TYPE_VPN, counts as slow.
        return false;
    }
}
