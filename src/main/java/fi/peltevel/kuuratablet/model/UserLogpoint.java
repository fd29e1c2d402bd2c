/*
 * Holds one surveyed log point and bridges several layers: it is a Room table row, the object Gson
 * reads and writes through its @Expose/@SerializedName fields, a data-binding observable behind
 * edit forms, a map cluster item and an upload source. Constructors seed it from the last used
 * logpoint options in DataSource and then overwrite it with caller values. Coordinates live as
 * strings: x/y/z for the local grid, and lat/lon/alt for the geographic position, which
 * getLocation turns into a cached Location on first use. getSnippet and the icon, quality and
 * source getters all derive their output from substring tokens in iconImage and from
 * approvalStage, and getSnippet also checks display flags in Settings. The *Request getters wrap
 * single fields in okhttp RequestBody parts for uploading.
 */
package fi.peltevel.kuuratablet.model;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.collections.MarkerManager;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.data.DataSource;
import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.json.model.user.ApiUser;
import fi.peltevel.kuuratablet.model.file.FileRequest;
import fi.peltevel.kuuratablet.util.Utils;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "logpoints")
public class UserLogpoint extends BaseObservable implements ClusterItem, UploaderObject {
    /**
     * Built as "code-pointNumber-folderId" by the private setPrimaryKey, so code "K1", number "12"
     * and folder 5 give "K1-12-5". The no-argument constructor leaves it unset for Room or the
     * public setter to fill.
     */
    @NotNull
    @PrimaryKey
    private String primaryKey;

    /**
     * Cached position. getLocation builds it from lat/lon/alt when it is null, and
     * canCreateLocation writes the parsed x/y/z into it.
     */
    private Location location;

    @Bindable
    @Expose
    @SerializedName("code")
    private String code = "";

    @Bindable
    @Expose
    @SerializedName("linecode")
    private String linecode = "";

    @Bindable
    @Expose
    @SerializedName("pointName")
    private String pointName = "";

    /**
     * Not exposed to JSON. It reaches the server only through getIsGeoRequest as the text "true"
     * or "false".
     */
    private boolean geoid = false;
    /**
     * -1 is the default when no folder is known. canSelectFolder accepts only ids greater than 0.
     */
    @Expose
    @SerializedName("folderId")
    private int folderId = -1;

    @Bindable
    private String folderName = "";

    /**
     * Serialized under the key "type". getTypeRequest sends "ROVER_GPS" in its place when this is
     * empty.
     */
    @Expose
    @SerializedName("type")
    private String qualityText = "";

    /**
     * Serialized and kept, but no logic in this class reads it.
     */
    @Expose
    @SerializedName("approveStatus")
    private int approveStatus = -1;

    /**
     * Shows if point has been checked
     */
    @Expose
    @SerializedName("approvalStage")
    private String approvalStage = "";

    /**
     * Geographic altitude text. hasSameLocationAs compares it, and getLocation parses it only when
     * it is not empty.
     */
    @Bindable
    private String alt = "";

    @Bindable
    @Ignore
    private String lonError = "";
    @Bindable
    @Ignore
    private String altError = "";
    @Bindable
    @Ignore
    private String latError = "";

    /**
     * Pole height as text. checkStickHeight shifts z by the change in this value.
     */
    @Bindable
    @Expose
    @SerializedName("stickHeight")
    private String stickHeight = "";

    @Bindable
    @Expose
    @SerializedName("surfaceCode")
    private String surfaceCode = "";

    /**
     * Free-form token string such as "vehicle_green". Its substrings pick the marker icon, the
     * quality label, the source label and isAddedByMachine. With the empty default, none of the
     * contains checks match, so each getter falls back to its default branch.
     */
    @Expose
    @SerializedName("iconImage")
    private String iconImage = "";

    /**
     * 0 means the point is not attached to a model. In that case getSnippet hides dZ, getQuality
     * reports "Not attached to model" and getModelIdRequest returns null.
     */
    @Expose
    @SerializedName("modelId")
    private int modelId = 0;

    /**
     * The default "N/A" doesn't parse, so getSnippet shows -1 for dZ until a numeric value is set.
     */
    @Bindable
    @Expose
    @SerializedName("modelDeltaZ")
    private String deltaZ = "N/A";

    /**
     * -1 means no alignment. getAlignmentRequest uses the same sentinel, but it checks its
     * argument, not this field.
     */
    @SerializedName("alignmentId")
    @Expose
    private int alignmentId = -1;

    @Expose
    @SerializedName("vehicleName")
    private String vehicleName = "";

    /**
     * Local grid coordinates. x is the north value and y the east value, as locationToString
     * labels them "N" and "E" and they are sent by getNRequest and getERequest. In the full
     * constructor they come from the local Location's latitude and longitude fields.
     */
    @Bindable
    @Expose
    @SerializedName("x")
    private String x = "";
    @Bindable
    @Expose
    @SerializedName("y")
    private String y = "";
    @Bindable
    @Expose
    @SerializedName("z")
    private String z = "";

    /**
     * Geographic coordinates. getPosition falls back to (0, 0) when either of them is empty.
     */
    @Bindable
    @Expose
    @SerializedName("lat")
    private String lat = "";
    @Bindable
    @Expose
    @SerializedName("lon")
    private String lon = "";

    /**
     * May be null. getKey, getSnippet and createdByCurrentUser each check for that before reading
     * username.
     */
    @Expose
    @SerializedName("creator")
    @Nullable
    private ApiUser creator;

    /**
     * Server-side id. A null id goes out from getIdRequest as the text "null", because of
     * String.valueOf.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    /**
     * Side measure
     */
    @Expose
    @SerializedName("b")
    private String b;

    /**
     * These three values are uploaded unchanged through their request getters, and each defaults
     * to empty text.
     */
    @SerializedName("pdop")
    @Expose
    private String pdop = "";
    @SerializedName("hdop")
    @Expose
    private String hdop = "";
    @SerializedName("vdop")
    @Expose
    private String vdop = "";

    /**
     * getSnippet formats this as epoch milliseconds. It is not what gets uploaded, because
     * getRequestTimestamp sends the current time instead.
     */
    @Expose
    @SerializedName("timestamp")
    private Long timestamp;

    /**
     * A text snippet that holds information about the props of a point, appended as such to the
     * marker snippet.
     */
    @Ignore
    private String propsSnippet = null;

    /**
     * When set, the file name becomes the first line of the snippet.
     */
    @Ignore
    private String fileName = null;

    /**
     * These description fields exist only for display. getCodeWithDescription appends
     * codeDescription in parentheses after code.
     */
    @Ignore
    @Bindable
    private String codeDescription = "";
    @Ignore
    @Bindable
    private String lineCodeDescription = "";
    @Ignore
    @Bindable
    private String surfaceCodeDescription = "";
    /**
     * Both names are shown in the snippet only when they are non-null and their Settings flag is
     * on.
     */
    @Ignore
    private String modelName;
    @Ignore
    private String alignmentName;

    /**
     * Used for showing the correct icon. If set to -1, then getPointIconResId() will use other
     * (string-based) logic to return the correct icon.
     */
    @Ignore
    private int pointIconResId = -1;

    /**
     * Set only by the full constructor, from locationAlt. adjustZValue copies it into z, and
     * locationToString parses it, so on points made by the other constructors both of them see
     * null.
     */
    @Ignore
    private String modifiedAltitude;

    /**
     * Sent and received as "number". It is also part of the primary key.
     */
    @Bindable
    @Expose
    @SerializedName("number")
    private String pointNumber;

    /**
     * Used by Room and by JSON deserialization. Every field keeps its declared default and
     * primaryKey stays null.
     */
    public UserLogpoint() {}

    /**
     * Fills the point with the last used logpoint options.
     */
    @Ignore
    public UserLogpoint(boolean useDefaultPrefs) {
        // Reads the shared last-used options from the DataSource singleton. stickHeight comes from
        // Settings as a number turned into text, so a height of 2.0 becomes "2.0".
        Folder f = DataSource.INSTANCE.getLogpointPreferences();
        pointNumber = f.getLastLogpointNumber();
        code = f.getLastLogpointsOptionsCode();
        pointName = f.getLastLogpointName();
        linecode =
                f.getLastLogpointsOptionsLineCode();
        stickHeight = String.valueOf(Settings.settings.getStickHeight());
        surfaceCode =
                f.getLastLogpointsOptionsSurfaceCode();
    }

    /**
     * this(true) runs first, so stickHeight and surfaceCode keep their last-used values. The
     * fields passed in here overwrite the other preference values.
     */
    @Ignore
    public UserLogpoint(Location l, String pointNumber, String pointName, String code,
                        String lineCode, boolean isGeoid, int folderId) {
        this(true);
        this.location = l;
        this.pointNumber = pointNumber;
        this.pointName = pointName;
        this.code = code;
        this.linecode = lineCode;
        this.geoid = isGeoid;
        this.folderId = folderId;

        // Built only after the fields above are assigned, so the key reflects the caller's code,
        // number and folder and not the preference values.
        setPrimaryKey(code, pointNumber, folderId);
    }

    /**
     * Replaces z with the modified altitude given at construction
     */
    public void adjustZValue() {
        z = modifiedAltitude;
    }

    /**
     * The delegated constructor stores geo as location. The local Location is never stored, and
     * only its three coordinates are copied into x/y/z.
     */
    @Ignore
    public UserLogpoint(Location local, Location geo, String pointNumber, String pointName,
                        String code, String lineCode, boolean isGeoid, int folderId,
                        String folderName, String qualityText, double locationAlt) {
        this(geo, pointNumber, pointName, code, lineCode, isGeoid, folderId);
        this.folderName = folderName;
        this.qualityText = qualityText;
        // location here is the geo Location set by the delegated constructor, so lat/lon/alt hold
        // geographic values while x/y/z hold local ones.
        this.lat = String.valueOf(location.getLatitude());
        this.lon = String.valueOf(location.getLongitude());
        this.alt = String.valueOf(location.getAltitude());
        this.x = String.valueOf(local.getLatitude());
        this.y = String.valueOf(local.getLongitude());
        this.z = String.valueOf(local.getAltitude());
        // z keeps the local altitude. This separate altitude replaces it only when adjustZValue is
        // called.
        this.modifiedAltitude = String.valueOf(locationAlt);

        setPrimaryKey(code, pointNumber, folderId);
    }

    @Override
    public LatLng getPosition() {
        // Used by map clustering. Empty text yields (0, 0), but non-numeric text makes parseDouble
        // throw.
        if (lat.isEmpty() || lon.isEmpty()) return new LatLng(0, 0);
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
    }

    /**
     * Creates a Marker showing this logpoint on the map, with the information window text
     * attached to it. The marker shows the latitude/longitude position, not x/y values.
     * @param collection - the Marker Collection that creates the Marker on the map
     */
    public Marker draw(@NotNull MarkerManager.Collection collection) {

        // The marker's position comes from getLocation through toLatLng, which may be built lazily
        // from lat/lon. getPosition, by contrast, parses lat/lon directly.
        BitmapDescriptor icon = getIconDescriptor();

        // Attach the middle of the icon to the position (0.5f, 0.5f)
        Marker marker = collection.addMarker(new MarkerOptions()
                .position(toLatLng())
                .anchor(0.5f, 0.5f)
                .draggable(false)
                .snippet(getSnippet())
                .icon(icon));
        return marker;
    }

    /**
     * Inherits getLocation's fallbacks, so a point with unparsable lat text is placed at latitude
     * 0.
     */
    public LatLng toLatLng() {
        return new LatLng(getLocation().getLatitude(), getLocation().getLongitude());
    }

    public String locationToString() {
        String text = "";
        // "#.###" keeps at most three decimals and drops trailing zeros: "6712345.12345" becomes
        // "6712345.123" and "2.50" becomes "2.5". The decimal separator follows the default
        // locale.
        final DecimalFormat df = new DecimalFormat("#.###");
        text += "N:" + df.format(Double.parseDouble(x)) + "\n" +
                "E:" + df.format(Double.parseDouble(y)) + "\n" +
                "Z:" + df.format(Double.parseDouble(modifiedAltitude)) + "\n" +
                "Quality:" + qualityText + "\n";
        return text;
    }

    /**
     * Validates x, y and z and writes them to the location. Sets the matching error text and
     * returns false if one of them is not a number.
     */
    public boolean canCreateLocation(Context context) {
        // Points without a position get a fresh Location with the provider name "manual".
        if (location == null) {
            location = new Location("manual");
        }
        // Fields are checked in the order x, y, z, and the first failure returns false, leaving
        // the earlier values already written into location. Catching Exception covers both
        // non-numeric text and null.
        try {
            location.setLatitude(Double.parseDouble(x));
        } catch (Exception e) {
            setLatError(context.getString(R.string.invalid_input));
            return false;
        }
        try {
            location.setLongitude(Double.parseDouble(y));
        } catch (Exception e) {
            setLonError(context.getString(R.string.invalid_input));
            return false;
        }
        try {
            location.setAltitude(Double.parseDouble(z));
            return true;
        } catch (Exception e) {
            setAltError(context.getString(R.string.invalid_input));
            return false;
        }
    }

    @Override
    @NotNull
    public String getSnippet() {
        // Each line is a label followed by a value in a bold black span. User-provided values pass
        // through htmlText, and lines are separated by "\n". The order of the appends is the order
        // shown in the info window.
        StringBuilder builder = new StringBuilder();

        if (fileName != null) {
            builder.append("File name: ").append("<span style='color:#000000'><strong>").append(htmlText(fileName)).append("</strong></span>").append("\n");
        }

        // The name shows only when it is non-empty and the Settings flag for point names is on.
        if (pointName != null && !pointName.isEmpty()) {
            if (Settings.settings.getShownPointName()) {
                builder.append("Point name: ").append("<span style='color:#000000'><strong>").append(htmlText(pointName)).append("</strong></span>").append("\n");
            }
        }

        // Shows code plus its description, for example "A1 (Edge)".
        if (code != null && !code.isEmpty()) {
            builder.append("Point code: ").append("<span style='color:#000000'><strong>").append(htmlText(getCodeWithDescription())).append("</strong></span>").append("\n");
        }

        if (modelName != null) {
            if (Settings.settings.getShownModelName()) {
                builder.append("Model name: ").append("<span style='color:#000000'><strong>").append(htmlText(modelName)).append("</strong></span>").append("\n");
            }
        }

        if (alignmentName != null) {
            if (Settings.settings.getShownAlignmentName()) {
                builder.append("Alignment name: ").append("<span style='color:#000000'><strong>").append(htmlText(alignmentName)).append("</strong></span>").append("\n");
            }
        }

        // The point number has no Settings flag, so it shows whenever it is non-empty.
        if (pointNumber != null && !pointNumber.isEmpty()) {
            builder.append("Point number: ").append("<span style='color:#000000'><strong>").append(htmlText(pointNumber)).append("</strong></span>").append("\n");
        }

        if (b != null) {
            builder.append("Side measure: ").append("<span style='color:#000000'><strong>").append(htmlText(b)).append("</strong></span>").append("\n");
        }

        // x, y and z are always shown. The z line gets no newline here, so dZ can follow on the
        // same line.
        builder.append("x: ").append("<span style='color:#000000'><strong>").append(htmlText(x)).append("</strong></span>").append("\n");
        builder.append("y: ").append("<span style='color:#000000'><strong>").append(htmlText(y)).append("</strong></span>").append("\n");
        builder.append("z: ").append("<span style='color:#000000'><strong>").append(htmlText(z)).append("</strong></span>");

        // Don't show deltaZ if point is not added to a model
        if (modelId != 0) {
            // Any parse failure, including the "N/A" default, is shown as -1 formatted by
            // threeDecimals.
            double dz = -1;

            try {
                dz = Double.parseDouble(deltaZ);
            }
            catch (Exception e) {
                dz = -1;
            }
            builder.append("     dZ: ").append("<span style='color:#000000'><strong>").append(Utils.Format.Companion.threeDecimals(dz)).append("</strong></span>");
        }

        // Closes the z line, whether or not dZ was appended.
        builder.append("\n");

        if (Settings.settings.getShownQuality()) {
            builder.append("Quality: ").append("<span style='color:#000000'><strong>").append(getQuality()).append("</strong></span>").append("\n");
        }

        if (Settings.settings.getShownLocationSource()) {
            builder.append("Source: ").append("<span style='color:#000000'><strong>").append(getSource()).append("</strong></span>").append("\n");
        }

        if (timestamp != null) {
            // The pattern and Locale.US are fixed, so the output does not depend on the device
            // language. A new formatter is created on every call.
            DateFormat formatter =
                    new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);

            builder.append("Date/time: ")
                    .append("<span style='color:#000000'><strong>")
                    .append(formatter.format(timestamp))
                    .append("</strong></span>")
                    .append("\n");
        }

        // Show the vehicle for machine-added points, otherwise the creating user
        if (vehicleName != null && !vehicleName.isEmpty() && isAddedByMachine()) {
            // This branch needs a non-empty vehicle name and a "vehicle" token in iconImage.
            // Otherwise the else branch runs, so a machine point without a vehicle name still
            // shows its creator.
            if (Settings.settings.getShownVehicleOrUser()) {
                builder.append("Vehicle: ").append("<span style='color:#000000'><strong>").append(htmlText(vehicleName)).append("</strong></span>").append("\n");
            }
        }
        else {
            if (creator != null) {
                if (Settings.settings.getShownVehicleOrUser()) {
                    builder.append("User: ").append("<span style='color:#000000'><strong>").append(htmlText(creator.username)).append("</strong></span>").append("\n");
                }
            }
        }

        if (propsSnippet != null) {
            // propsSnippet is appended as it is, without extra formatting
            if (Settings.settings.getShownProps()) {
                // Nothing adds a newline after the props text, so it has to end with its own line
                // break if later lines should start on a new line.
                builder.append(propsSnippet);
            }
        }

        if (surfaceCode != null && !surfaceCode.isEmpty()) {
            if (Settings.settings.getShownSurfaceCode()) {
                builder.append("Surface code: ").append("<span style='color:#000000'><strong>").append(htmlText(surfaceCode)).append("</strong></span>").append("\n");
            }
        }

        // The closing "Navigate to point" paragraph is always added. trim then removes only
        // leading whitespace, because the text ends with a closing tag.
        builder.append("\n").append("<p style='color:#f06400'><strong>Navigate to point</strong></p>");
        return builder.toString().trim();
    }

    private static String htmlText(String value) {
        // Escapes characters such as < and & so that names cannot break the markup. null passes
        // through, and StringBuilder then appends the text "null".
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    public BitmapDescriptor getIconDescriptor() {
        // Resolves the drawable through getPointIconResId, so an explicitly set icon wins over the
        // status-derived one.
        return BitmapDescriptorFactory.fromResource(getPointIconResId());
    }

    /**
     * Returns the set icon resource, or one derived from the approval stage and the icon image
     * if none is set
     */
    public int getPointIconResId() {
        // -1 is the sentinel for "no explicit icon". Any other value is returned as given.
        if (pointIconResId == -1) return getPointIconResIdFromStatus();
        return pointIconResId;
    }

    public void setPointIconResId(int pointIconResId) {
        this.pointIconResId = pointIconResId;
    }

    private int getPointIconResIdFromStatus() {
        // "CHECKED" points always get an orange icon chosen by source: "totalstation_red" gives
        // ic_point_totalstation_orange. rovergps, default and unknown tokens all fall through to
        // the orange rover icon.
        if (approvalStage != null && approvalStage.equals("CHECKED")) {
            if (!iconImage.contains("rovergps") && !iconImage.contains("default")) {
                if (iconImage.contains("vehicle")) return R.drawable.ic_machine_point_orange;
                if (iconImage.contains("totalstation"))
                    return R.drawable.ic_point_totalstation_orange;
            }
            return R.drawable.ic_logpoint_rovergps_orange;
        } else {
            if (iconImage != null) {
                // Unchecked points map the first token that matches in this order. "vehicle_green"
                // gives ic_machine_point_green, while "default_blue" matches nothing and ends on
                // the red rover icon below.
                if (iconImage.contains("rovergps_red")) return R.drawable.ic_logpoint_rovergps_red;
                if (iconImage.contains("rovergps_green"))
                    return R.drawable.ic_logpoint_rovergps_green;
                if (iconImage.contains("rovergps_black"))
                    return R.drawable.ic_logpoint_rovergps_black;
                if (iconImage.contains("rovergps_blue")) return R.drawable.ic_logpoint_rovergps_blue;
                if (iconImage.contains("vehicle_red")) return R.drawable.ic_machine_point_red;
                if (iconImage.contains("vehicle_green")) return R.drawable.ic_machine_point_green;
                if (iconImage.contains("vehicle_black")) return R.drawable.ic_machine_point;
                if (iconImage.contains("vehicle_blue")) return R.drawable.ic_machine_point_blue;
                if (iconImage.contains("default_black")) return R.drawable.ic_logpoint_rovergps_black;
                if (iconImage.contains("default_red")) return R.drawable.ic_logpoint_rovergps_red;
                if (iconImage.contains("default_green")) return R.drawable.ic_logpoint_rovergps_green;
                if (iconImage.contains("totalstation_black")) return R.drawable.ic_point_totalstation;
                if (iconImage.contains("totalstation_red")) return R.drawable.ic_point_totalstation_red;
                if (iconImage.contains("totalstation_green"))
                    return R.drawable.ic_point_totalstation_green;
                if (iconImage.contains("totalstation_blue"))
                    return R.drawable.ic_point_totalstation_blue;
            }
        }
        // This fallback covers unchecked points whose iconImage is null or holds no known token.
        return R.drawable.ic_logpoint_rovergps_red;
    }

    /**
     * Copies the last used logpoint options into this point
     */
    public void syncDataSourceWithThis() {
        // Data flows from the preferences into this point. Fields are assigned directly, so no
        // binding notifications fire. linecode, stickHeight and primaryKey are left as they are.
        Folder f = DataSource.INSTANCE.getLogpointPreferences();
        this.pointNumber = f.getLastLogpointNumber();
        this.code = f.getLastLogpointsOptionsCode();
        this.pointName = f.getLastLogpointName();
        this.surfaceCode = f.getLastLogpointsOptionsSurfaceCode();
        this.folderName = f.getLastLogpointFolderName();
        this.folderId = f.getId();
    }

    /**
     * Copies through the setters so bound views refresh. The description is copied after code so
     * the two stay paired.
     */
    public void syncValuesWith(@NotNull UserLogpoint logpoint) {
        setZ(logpoint.getZ());
        setStickHeight(logpoint.getStickHeight());
        setPointName(logpoint.getPointName());
        setLinecode(logpoint.getLinecode());
        setCode(logpoint.getCode());
        setCodeDescription(logpoint.getCodeDescription());
    }

    private void setPrimaryKey(String pointCode, String pointNumber, int folderId) {
        // String concatenation turns null parts into "null", so a null code with number "12" and
        // folder 5 gives "null-12-5".
        this.primaryKey = pointCode + "-" + pointNumber + "-" + String.valueOf(folderId);
    }

    public boolean createdByCurrentUser() {
        if (creator == null) return false;
        // Compares with the logged-in username from Settings. A point without a creator is never
        // counted as the current user's.
        return creator.username.equals(Settings.settings.getCurrentUser().getUsername());
    }

    @Bindable
    public String getCodeWithDescription() {
        // "" + code turns a null code into "null". With code "A1" and description "Edge" the
        // result is "A1 (Edge)", and with an empty description it is "A1".
        String prettyCodeNamer = "" + code;

        if (!codeDescription.equals("")) {
            prettyCodeNamer += " (" + codeDescription + ")";
        }

        return prettyCodeNamer;
    }

    /**
     * Shifts z by the difference between the current and the new stick height. If a value can't
     * be parsed, only the stick height is replaced.
     */
    @NotNull
    public boolean checkStickHeight(String newStickHeight) {
        try {
            final double stickDiff = Double.parseDouble(this.stickHeight) - Double.parseDouble(newStickHeight);
            final double newZ = Double.parseDouble(this.z) + stickDiff;
            this.setZ(String.valueOf(newZ));
        }
        catch (NumberFormatException e) {
            this.setStickHeight(newStickHeight);
            return false;
        }
        return true;
    }

    /**
     * Refreshes the primary key and tells whether the given folder id is a valid one
     */
    public boolean canSelectFolder(int folderId) {
        // The key is rebuilt from the point's current code, number and folderId field. The
        // argument only decides the result, with values greater than 0 counting as valid.
        setPrimaryKey(this.code, this.pointNumber, this.folderId);
        if (folderId > 0) return true;
        else return false;
    }

    @Override
    public UserLogpoint clone() {
        // Deep copy through a JSON round trip
        Utils.General.Companion general = Utils.General.Companion;
        return general.deserializeFromJson(
                general.serializeToJson(this), UserLogpoint.class);
    }

    public boolean hasSameLocationAs(UserLogpoint logpoint) {
        // Compares the six coordinate texts for exact text equality, so "1.0" and "1" count as
        // different locations.
        if (logpoint.x.equals(this.x) && logpoint.y.equals(this.y) && logpoint.z.equals(this.z)
                && logpoint.lat.equals(this.lat) && logpoint.lon.equals(this.lon)
                && logpoint.alt.equals(this.alt)
        ) {
            return true;
        }
        return false;
    }

    @Override
    @Nullable
    public String getTitle() {
        // The cluster item title reuses toString.
        return toString();
    }

    @Override
    public String toString() {
        // Produces text such as " logpoint ( code A1 point number 12 )", including the leading
        // space.
        return " logpoint" + " ( " + "code " + code +
                " point number " + pointNumber + " " + ")";
    }

    @Ignore
    @NotNull
    public final String getKey() {
        // Joins linecode and the creator's username with no separator: "L3" and "u1" give "L3u1",
        // and with no creator the result is "L3Null".
        String userName = "Null";
        if (creator != null) userName = creator.username;
        return linecode + userName;
    }

    public Integer getId() {
        return id;
    }

    public RequestBody getIdRequest() {
        // String.valueOf turns a null id into the text "null" before wrapping it.
        return Utils.RequestBodyParser.Companion.parseString(String.valueOf(id));
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
        // Passes generated binding property ids so that views bound to this property refresh.
        notifyPropertyChanged(3);
        notifyPropertyChanged(5);
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getCodeDescription() {
        return codeDescription;
    }

    public RequestBody getCodeRequest() {
        return Utils.RequestBodyParser.Companion.parseString(code);
    }

    @Bindable
    public void setCodeDescription(String codeDescription) {
        this.codeDescription = codeDescription;
        // Refreshes the views bound through the generated binding id, including the
        // code-with-description text.
        notifyPropertyChanged(4);
    }

    public String getLinecode() {
        return linecode;
    }

    public void setLinecode(String linecode) {
        this.linecode = linecode;
        // setLinecode and setLineCodeDescription pass one id in common, so views bound to it
        // refresh after either change.
        notifyPropertyChanged(28);
        notifyPropertyChanged(19);
        notifyPropertyChanged(26);
    }

    public RequestBody getLinecodeRequest() {
        return Utils.RequestBodyParser.Companion.parseString(linecode);
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName() {
        this.pointName = pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
        // Passes two binding ids, so views bound to the name itself and to a value derived from it
        // are both refreshed.
        notifyPropertyChanged(42);
        notifyPropertyChanged(20);
    }

    @Bindable
    public boolean getHasPointName() {
        // A null or empty name both count as having no name.
        return !TextUtils.isEmpty(pointName);
    }

    public RequestBody getPointNameRequest() {
        return Utils.RequestBodyParser.Companion.parseString(pointName);
    }

    public String getLineCodeDescription() {
        return lineCodeDescription;
    }

    @Bindable
    public void setLineCodeDescription(String lineCodeDescription) {
        this.lineCodeDescription = lineCodeDescription;
        notifyPropertyChanged(26);
    }

    public boolean isGeoid() {
        return geoid;
    }

    public void setGeoid(boolean geoid) {
        this.geoid = geoid;
    }

    public RequestBody getIsGeoRequest() {
        return Utils.RequestBodyParser.Companion.parseString(String.valueOf(geoid));
    }

    public int getFolderId() {
        return folderId;
    }

    public RequestBody getFolderIdRequest() {
        // Sends -1 as text when no folder has been chosen.
        return Utils.RequestBodyParser.Companion.parseString(String.valueOf(folderId));
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
        // Unlike setFolderId, this setter notifies bound views.
        notifyPropertyChanged(16);
    }

    public String getQualityText() {
        return qualityText;
    }

    public void setQualityText(String qualityText) {
        this.qualityText = qualityText;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getApprovalStage() {
        return approvalStage;
    }

    public void setApprovalStage(String approvalStage) {
        this.approvalStage = approvalStage;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public RequestBody getAltRequest() {
        return Utils.RequestBodyParser.Companion.parseString(z);
    }

    public String getLonError() {
        return lonError;
    }

    public void setLonError(String lonError) {
        this.lonError = lonError;
        notifyPropertyChanged(34);
    }

    public String getAltError() {
        return altError;
    }

    public void setAltError(String altError) {
        this.altError = altError;
        notifyPropertyChanged(2);
    }

    public String getLatError() {
        return latError;
    }

    public void setLatError(String latError) {
        this.latError = latError;
        notifyPropertyChanged(24);
    }

    public Location getLocation() {
        /* Builds the Location from the lat/lon/alt strings when none is set. Values that can't
        be parsed are left at 0. */
        if (location == null) {
            double lat = 0, lon = 0, alt = 0;

            try {
                // Parsing stops at the first failure. With lat "61.5" and lon "", the result has
                // latitude 61.5, longitude 0 and altitude 0.
                lat = Double.parseDouble(this.lat);
                lon = Double.parseDouble(this.lon);
                if (!TextUtils.isEmpty(this.alt)) alt = Double.parseDouble(this.alt);

            } catch (Exception e) {
                // Keep the defaults for the values that could not be parsed
            }

            Location local = new Location("manual");
            local.setLatitude(lat);
            local.setLongitude(lon);
            local.setAltitude(alt);

            // Cached from now on, so later calls to setLat, setLon or setAlt do not move this
            // Location unless setLocation replaces it.
            location = local;
        }

        return location;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public RequestBody getLatRequest() {
        return Utils.RequestBodyParser.Companion.parseString(lat);
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public RequestBody getLonRequest() {
        return Utils.RequestBodyParser.Companion.parseString(lon);
    }

    public String getStickHeight() {
        return stickHeight;
    }

    public void setStickHeight(String stickHeight) {
        this.stickHeight = stickHeight;
        // Notifies bound views so that an edited pole height is shown at once.
        notifyPropertyChanged(47);
    }

    public RequestBody getStickHeightRequest() {
        return Utils.RequestBodyParser.Companion.parseString(stickHeight);
    }

    public String getSurfaceCode() {
        return surfaceCode;
    }

    public void setSurfaceCode(String surfaceCode) {
        this.surfaceCode = surfaceCode;
        // Passes two binding ids, one shared with setSurfaceCodeDescription, so views bound to
        // either refresh.
        notifyPropertyChanged(48);
        notifyPropertyChanged(49);
    }

    public String getSurfaceCodeDescription() {
        return surfaceCodeDescription;
    }

    @Bindable
    public void setSurfaceCodeDescription(String surfaceCodeDescription) {
        this.surfaceCodeDescription = surfaceCodeDescription;
        notifyPropertyChanged(49);
    }

    public RequestBody getSurfaceCodeRequest() {
        return Utils.RequestBodyParser.Companion.parseString(surfaceCode);
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public Integer getModelId() {
        return modelId;
    }

    public void setModelId(Integer modelId) {
        this.modelId = modelId;
    }

    public RequestBody getModelIdRequest() {
        // Returns null for 0 and negative ids, so no model part is built for unattached points.
        if (this.modelId <= 0) return null;
        return Utils.RequestBodyParser.Companion.parseString(String.valueOf(modelId));
    }

    public String getDeltaZ() {
        return deltaZ;
    }

    public void setDeltaZ(String deltaZ) {
        this.deltaZ = deltaZ;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getAlignmentId() {
        return alignmentId;
    }

    public void setAlignmentId(int alignmentId) {
        this.alignmentId = alignmentId;
    }

    public RequestBody getAlignmentRequest(int alignmentId) {
        // Checks the argument, not the alignmentId field. -1 gives null, so no part is built.
        if (alignmentId == -1) return null;
        return Utils.RequestBodyParser.Companion.parseString(String.valueOf(alignmentId));
    }

    public String getAlignmentName() {
        return alignmentName;
    }

    public void setAlignmentName(String alignmentName) {
        this.alignmentName = alignmentName;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public RequestBody getNRequest() {
        return Utils.RequestBodyParser.Companion.parseString(x);
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public RequestBody getERequest() {
        return Utils.RequestBodyParser.Companion.parseString(y);
    }

    public String getZ() {
        return z;
    }

    public void setZ(String z) {
        this.z = z;
        // The only coordinate setter that notifies bound views. setX and setY do not.
        notifyPropertyChanged(54);
    }

    public RequestBody getZRequest() {
        return Utils.RequestBodyParser.Companion.parseString(z);
    }

    public String getPointNumber() {
        return pointNumber;
    }

    public void setPointNumber(String pointNumber) {
        this.pointNumber = pointNumber;
    }

    public RequestBody getPointNumberRequest() {
        return Utils.RequestBodyParser.Companion.parseString(pointNumber);
    }

    public String getPropsSnippet() {
        return this.propsSnippet;
    }

    public void setPropsSnippet(String propsSnippet) {
        this.propsSnippet = propsSnippet;
    }

    @Bindable
    public boolean getHasLineCode() {
        // Null, empty and the text "0" all count as having no line code.
        if (TextUtils.isEmpty(linecode) || linecode.equals("0")) return false;

        return true;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getQuality() {
        // The checks run in a fixed order: model first, then approval stage, then color tokens
        // checked red, green, black, blue. "rovergps_green" with modelId 7 gives "Approved", and a
        // CHECKED point reads "Checked" whatever its token.
        if (modelId == 0) {
            return "Not attached to model";
        }

        if (approvalStage != null && approvalStage.equals("CHECKED")) {
            return "Checked";
        } else {
            if (iconImage.contains("red")) return "Over tolerance";
            else if (iconImage.contains("green")) return "Approved";
            else if (iconImage.contains("black")) return "In tolerance";
            else if (iconImage.contains("blue")) return "Under tolerance";
        }

        return "Unknown";
    }

    public String getSource() {
        String source = "Unknown";
        // "default" tokens are reported as Rover GPS, matching how getPointIconResIdFromStatus
        // maps them to rover icons.
        if (iconImage.contains("rovergps") || iconImage.contains("default")) source = "Rover GPS";
        else if (iconImage.contains("vehicle")) source = "Vehicle";
        else if (iconImage.contains("totalstation")) source = "Total station";
        return source;
    }

    public boolean isAddedByMachine() {
        // Any "vehicle" substring counts, whatever its color suffix.
        return ( iconImage.contains("vehicle"));
    }

    public String getPdop() {
        return pdop;
    }

    public void setPdop(String pdop) {
        this.pdop = pdop;
    }

    public RequestBody getPdopRequest() {
        return Utils.RequestBodyParser.Companion.parseString(pdop);
    }

    public String getHdop() {
        return hdop;
    }

    public void setHdop(String hdop) {
        this.hdop = hdop;
    }

    public RequestBody getHdopRequest() {
        return Utils.RequestBodyParser.Companion.parseString(hdop);
    }

    public String getVdop() {
        return vdop;
    }

    public void setVdop(String vdop) {
        this.vdop = vdop;
    }

    public RequestBody getVdopRequest() {
        return Utils.RequestBodyParser.Companion.parseString(vdop);
    }

    public RequestBody getTypeRequest() {
        String type = qualityText;
        // Null and empty both fall back to "ROVER_GPS".
        if (TextUtils.isEmpty(qualityText)) type = "ROVER_GPS";
        return Utils.RequestBodyParser.Companion.parseString(type);
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public RequestBody getRequestTimestamp() {
        // Sends whole seconds from the device clock at call time, so 12345678 ms becomes 12345.
        // The stored timestamp field is not used here.
        return Utils.RequestBodyParser.Companion.parseString(String.valueOf((System.currentTimeMillis() / 1000)));
    }

    public ApiUser getCreator() {
        return creator;
    }

    public void setCreator(ApiUser creator) {
        this.creator = creator;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    @Override
    public String getName(@NotNull Context context) {
        // The same localized title is returned for every logpoint.
        return context.getString(R.string.logpoint_title);
    }

    @Override
    @Nullable
    public Uri getUri() {
        // Not implemented
        return null;
    }

    @NonNull
    @Override
    public FileRequest toFileRequest(@NonNull Context context) {
        // Not implemented
        return null;
    }

    @NonNull
    @Override
    public Utils.Result2<Integer, String> extractFileInfo(@NonNull File file) {
        // Not implemented
        return new Utils.Result2<>(-1, "");
    }

    @NonNull
    @Override
    public Utils.Result2<Integer, String> extractStreamInfo(@NonNull Uri uri, @NonNull Context context) {
        // Not implemented
        return new Utils.Result2<>(-1, "");
    }
}
