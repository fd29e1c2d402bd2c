// The start runner's map commands (host side only): the user's taps, long presses, drags and pinches on the map stand-in,
// each carried out through the stand-in GoogleMap's own perform* calls, which call the app's listeners. Markers,
// lines and circles are named by the id `map` prints (m3, pl2, ci0) or, for markers, by their title.
package stubdevice;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;

final class MapCommands {
    static final String USAGE = "tap <lat> <lon>, longtap <lat> <lon>, marker <id|title>, infowindow <id|title>, "
            + "line <id>, circle <id>, drag <id|title> <lat> <lon>, tile <overlay id> [<x> <y> <z>], zoom <level>";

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
            case "zoom": // the user's pinch, to this zoom level
                map().moveCamera(CameraUpdateFactory.zoomTo(Float.parseFloat(arg)));
                return true;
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

    /**
     * The renderer's part for `tile`: the overlay's tile x, y, z (by default the one under the camera at its zoom),
     * asked off the main thread as the renderer does, while the caller keeps the main looper running.
     */
    static Thread fetchTile(String arg, Tile[] result, String[] name) {
        String[] a = arg.split("\\s+");
        TileOverlay overlay = null;
        for (TileOverlay o : map().getTileOverlays()) if (o.getId().equals(a[0])) overlay = o;
        if (overlay == null) throw new IllegalArgumentException("no tile overlay " + a[0]);
        int z = a.length > 3 ? Integer.parseInt(a[3]) : Math.round(map().getCameraPosition().zoom);
        LatLng c = map().getCameraPosition().target;
        double sin = Math.sin(Math.toRadians(c.latitude));
        int x = a.length > 3 ? Integer.parseInt(a[1]) : (int) ((c.longitude + 180) / 360 * (1 << z));
        int y = a.length > 3 ? Integer.parseInt(a[2]) : (int) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << z));
        name[0] = a[0] + " " + x + "/" + y + "/" + z;
        TileOverlay asked = overlay;
        Thread renderer = new Thread(() -> result[0] = asked.fetchTile(x, y, z), "tile renderer");
        renderer.start();
        return renderer;
    }
}
