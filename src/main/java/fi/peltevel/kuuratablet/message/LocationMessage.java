/*
 * Holds position-fix state from a GPS source. Its Gson-exposed fields cover raw and converted
 * locations, DOP values, satellite count, fix quality and heading. merge folds partial messages
 * into one, taking a single kind of data from each incoming message, and getCopy snapshots part of
 * the state. Converted values come from a separate Location that stays null until
 * setConvertedLocation is called.
 */
package fi.peltevel.kuuratablet.message;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.model.FixType;

public class LocationMessage {
	/**
	 * Values for the final source field, which only the constructor sets.
	 */
	public static final int INTERNAL_GPS = 1;
	public static final int EXTERNAL_GPS = 2;

	public static String getFixQualityText(int quality) {
		return FixType.getText(quality);
	}

	@Expose @SerializedName("altConverted") private boolean altConverted;
	@Expose @SerializedName("altitudeModifiers") private double altitudeModifiers;
	@Expose @SerializedName("convertedLocation") private Location convertedLocation;
	@Expose @SerializedName("coordSystemName") private String coordSystemName;
	@Expose @SerializedName("dataLinkQuality") private String dataLinkQuality;
	@Expose @SerializedName("hdop") private Double hdop;
	@Expose @SerializedName("heading") private Float heading;
	@Expose @SerializedName("heightSystemName") private String heightSystemName;
	@Expose @SerializedName("lat") private String lat;
	@Expose @SerializedName("latLonConverted") private boolean latLonConverted;
	@Expose @SerializedName("location") private Location location;
	@Expose @SerializedName("lon") private String lon;
	@Expose @SerializedName("pdop") private Double pdop;
	@Expose @SerializedName("satellites") private Integer satellites;
	@Expose @SerializedName("secondsSinceLastMessage") private String secondsSinceLastMessage;
	@Expose @SerializedName("vdop") private Double vdop;
    @Expose @SerializedName("satelliteData") private boolean satelliteData = false;
    /**
     * Starts at -1 until a quality is set or merged in.
     */
    @Expose @SerializedName("quality") private Integer quality = -1;
    @Expose @SerializedName("latLon") private boolean latLon = false;
    @Expose @SerializedName("source") private final int source;

    public LocationMessage(final int source) {
        this.source = source;
    }

	public double getAltitudeModifiers() {
		return altitudeModifiers;
	}

	public double getAltitudeWithModifiers() {
		// Uses the converted altitude when altConverted is set, otherwise the raw location's. For
		// example, a raw altitude of 120.5 with modifiers 2.0 gives 118.5. Whichever Location is
		// picked must be non-null.
		return (isAltConverted() ? getConvertedAlt() : location.getAltitude()) - altitudeModifiers;
	}

	public double getConvertedAlt() {
		return convertedLocation.getAltitude();
	}

	public double getConvertedLat() {
		return convertedLocation.getLatitude();
	}

	public Location getConvertedLocation() {
		return convertedLocation;
	}

	public double getConvertedLon() {
		return convertedLocation.getLongitude();
	}

	public String getCoordSystemName() {
		return coordSystemName;
	}

	public LocationMessage getCopy() {
		// Copies only source, location, lat/lon, satellite fields, DOP values, quality, latLon and
		// heading. The converted location, altitude settings, system names, data link quality,
		// latLonConverted and secondsSinceLastMessage start at their defaults. The Location object
		// is shared, not duplicated.
		final LocationMessage message = new LocationMessage(source);
        message.location = location;
		message.lat = lat;
		message.lon = lon;
		message.satelliteData = satelliteData;
		message.satellites = satellites;
		message.pdop = pdop;
		message.hdop = hdop;
		message.vdop = vdop;
		message.quality = quality;
		message.latLon = latLon;
		message.heading = heading;
		return message;
	}

	public String getDataLinkQuality() {
		return dataLinkQuality;
	}

	public Double getHdop() {
        return hdop;
	}

	public Float getHeading() {
		return heading;
	}

	public String getHeightSystemName() {
		return heightSystemName;
	}

	public String getLat() {
		return lat;
	}

	/**
	 * Returns the same field as isLatLon.
	 */
	public boolean getLatLon() {
		return latLon;
	}

	public Location getLocation() {
		return location;
	}

	public String getLon() {
		return lon;
	}

	public Double getPdop() {
		return pdop;
	}

	public Integer getQuality() {
		return quality;
	}

    public Integer getSatellites() {
        return satellites;
    }

	public String getSecondsSinceLastMessage() {
		return secondsSinceLastMessage;
	}

    public int getSource() {
        return source;
    }

	public Double getVdop() {
		return vdop;
	}

	public boolean isAltConverted() {
		return altConverted;
	}

	public boolean isLatLon() {
		return latLon;
	}

	public boolean isLatLonConverted() {
		return latLonConverted;
	}

	public boolean isRTK() {
		// A null quality gives false. Otherwise the value must equal FixType's id for RTK or for
		// RTK_fix.
		return quality != null &&
                (quality.intValue() == FixType.getFixTypeId(FixType.RTK) ||
                quality.intValue() == FixType.getFixTypeId(FixType.RTK_fix));
	}

    public boolean isSatelliteData() {
        return satelliteData;
    }

    /**
     * Takes exactly one kind of data, chosen in this order: DOP values when pdop is present, else
     * coordinates and quality when latLon is true, else the satellite count, else the location.
     * For example, an incoming message with pdop 1.2 and latLon true updates only the DOP values
     * and its coordinates are ignored. Heading and source are never merged.
     */
    public void merge(final LocationMessage locationMessage) {
		if (locationMessage.getPdop() != null) {
			pdop = locationMessage.getPdop();
			// hdop and vdop are copied as they are, so a null in the incoming message overwrites a
			// stored value.
			hdop = locationMessage.getHdop();
			vdop = locationMessage.getVdop();
		} else if (locationMessage.getLatLon()) {
			latLon = locationMessage.getLatLon();
			lat = locationMessage.getLat();
			lon = locationMessage.getLon();
			quality = locationMessage.getQuality();

            // When the incoming satellite count is null, the stored count and satelliteData flag
            // are kept.
            if (locationMessage.getSatellites() != null) {
                satelliteData = true;
                satellites = locationMessage.getSatellites();
            }
		} else if (locationMessage.getSatellites() != null) {
            satelliteData = true;
            satellites = locationMessage.getSatellites();
        } else {
			// Reached only when no other kind of data is present. A null location here replaces
			// the stored one.
			location = locationMessage.getLocation();
		}
	}

    public void setAltConverted(boolean altConverted) {
        this.altConverted = altConverted;
    }

    public void setAltitudeModifiers(final double altitudeModifiers) {
        this.altitudeModifiers = altitudeModifiers;
    }

    public void setConvertedLocation(final Location location) {
        this.convertedLocation = location;
    }

    public void setCoordSystemName(String coordSystemName) {
        this.coordSystemName = coordSystemName;
    }

    public void setDataLinkQuality(final String dataLinkQuality) {
        this.dataLinkQuality = dataLinkQuality;
    }

    public void setHdop(Double hdop) {
        this.hdop = hdop;
    }

    public void setHeading(Float heading) {
        this.heading = heading;
    }

    public void setHeightSystemName(String heightSystemName) {
        this.heightSystemName = heightSystemName;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

	public void setLatLon(boolean latLon) {
		this.latLon = latLon;
	}

    public void setLatLonConverted(boolean latLonConverted) {
        this.latLonConverted = latLonConverted;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setPdop(Double pdop) {
        this.pdop = pdop;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    public void setSatelliteData(boolean satelliteData) {
        this.satelliteData = satelliteData;
    }

    public void setSatellites(Integer satellites) {
        this.satellites = satellites;
    }

    public void setSecondsSinceLastMessage(String secondsSinceLastMessage) {
        this.secondsSinceLastMessage = secondsSinceLastMessage;
    }

    public void setVdop(Double vdop) {
        this.vdop = vdop;
    }

    // For Google map
	public LatLng toLatLng() {
		// Reads the raw location, not the converted one, so a location must have been set.
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

}
