// The start runner's map commands (host side only): the user's taps, long presses and drags on the map stand-in,
// each carried out through the stand-in GoogleMap's own perform* calls, which call the app's listeners. Markers,
// lines and circles are named by the id `map` prints (m3, pl2, ci0) or, for markers, by their title.
package stubdevice;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

final class MapCommands {
    static final String USAGE = "tap <lat> <lon>, longtap <lat> <lon>, marker <id|title>, infowindow <id|title>, "
            + "line <id>, circle <id>, drag <id|title> <lat> <lon>";

    private MapCommands() {
    }

    /** Carries out one map command; returns false when cmd is not one. */
    static boolean run(String cmd, String arg) {
        String[] a = arg.split("\\s+");
        switch (cmd) {
            case "tap":
                map().performMapClick(point(a, 0));
                return true;
            case "longtap":
                map().performMapLongClick(point(a, 0));
                return true;
            case "marker":
                map().performMarkerClick(marker(arg));
                return true;
            case "infowindow": {
                Marker m = marker(arg);
                if (!m.isInfoWindowShown()) throw new IllegalArgumentException("the info window of " + m.getId() + " is not open");
                map().performInfoWindowClick(m);
                return true;
            }
            case "line":
                for (Polyline p : map().getPolylines()) {
                    if (p.getId().equals(arg)) {
                        map().performPolylineClick(p);
                        return true;
                    }
                }
                throw new IllegalArgumentException("no line " + arg);
            case "circle":
                for (Circle c : map().getCircles()) {
                    if (c.getId().equals(arg)) {
                        map().performCircleClick(c);
                        return true;
                    }
                }
                throw new IllegalArgumentException("no circle " + arg);
            case "drag": {
                if (a.length < 3) throw new IllegalArgumentException("drag <id|title> <lat> <lon>");
                String name = arg.substring(0, arg.length() - a[a.length - 1].length() - a[a.length - 2].length() - 2).trim();
                map().performMarkerDrag(marker(name), point(a, a.length - 2));
                return true;
            }
            default:
                return false;
        }
    }

    private static GoogleMap map() {
        GoogleMap map = GoogleMap.getLastCreated();
        if (map == null) throw new IllegalStateException("no map");
        return map;
    }

    private static LatLng point(String[] a, int at) {
        return new LatLng(Double.parseDouble(a[at]), Double.parseDouble(a[at + 1]));
    }

    private static Marker marker(String name) {
        for (Marker m : map().getMarkers()) if (m.getId().equals(name)) return m;
        for (Marker m : map().getMarkers()) if (name.equals(m.getTitle())) return m;
        throw new IllegalArgumentException("no marker " + name);
    }
}
