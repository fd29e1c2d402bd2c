/*
 * Projects latitude and longitude in degrees onto a transverse Mercator grid with scale 0.9996, a
 * 500 000 m false easting and a central meridian fixed at 27°, and inverts that projection with
 * series expansions. The ellipsoid is picked by index into KkjConstants.ELLIPSOIDS; callers here
 * pass 23. LLtoUTM labels its result with UTMLetterDesignator, and UTMtoLL strips that trailing
 * letter from the zone string. All methods are static and share no state.
 */
package fi.peltevel.coordinateutils.converter.oldkkj;

class ETRS_FIN35TM_Converter {
    public ETRS_FIN35TM_Converter() {

    }

    public static UTMCoordinates LLtoUTM(int ReferenceEllipsoid, double Lat, double Long) {
        UTMCoordinates outpair = new UTMCoordinates();

        double a = KkjConstants.ELLIPSOIDS[ReferenceEllipsoid].EquatorialRadius;
        double eccSquared = KkjConstants.ELLIPSOIDS[ReferenceEllipsoid].eccentricitySquared;
        double k0 = 0.9996;

        double LatRad = Math.toRadians(Lat);
        double LongRad = Math.toRadians(Long);
        double LongOriginRad;
        int ZoneNumber;

        ZoneNumber = Double.valueOf((Long + 180) / 6 + 1).intValue();

        if( Lat >= 56.0 && Lat < 64.0 && Long >= 3.0 && Long < 12.0 )
            ZoneNumber = 32;

        // Special zones for Svalbard
        if( Lat >= 72.0 && Lat < 84.0 )
        {
            if(      Long >= 0.0  && Long <  9.0 ) ZoneNumber = 31;
            else if( Long >= 9.0  && Long < 21.0 ) ZoneNumber = 33;
            else if( Long >= 21.0 && Long < 33.0 ) ZoneNumber = 35;
            else if( Long >= 33.0 && Long < 42.0 ) ZoneNumber = 37;
        }

        // Central meridian of zone 35
        LongOriginRad = Math.toRadians(27);

        // String plus char appends the letter as text, so latitude 60.157013 gives "35V"; the
        // number is always 35, whatever the longitude.
        outpair.zone = "35" + UTMLetterDesignator(Lat);

        // Second eccentricity squared, e²/(1−e²); for index 23 this is 0.00669438/0.99330562 ≈
        // 0.0067395.
        double eccPrimeSquared = (eccSquared)/(1-eccSquared);

        // Prime-vertical radius of curvature at this latitude; T, C and A are the usual series
        // terms, with A negative west of 27°.
        double N = a/Math.sqrt(1-eccSquared*Math.sin(LatRad)*Math.sin(LatRad));
        double T = Math.tan(LatRad)*Math.tan(LatRad);
        double C = eccPrimeSquared*Math.cos(LatRad)*Math.cos(LatRad);
        // Example: longitude 24.946153 is 2.053847° west of the meridian, about −0.035846 rad
        // before scaling by cos(lat).
        double A = Math.cos(LatRad)*(LongRad-LongOriginRad);

        // Calculate meridional arc length
        double M = a*((1 - eccSquared/4.0 - 3.0*eccSquared*eccSquared/64.0
                    - 5.0*eccSquared*eccSquared*eccSquared/256.0)*LatRad
                    -(3.0*eccSquared/8.0 + 3.0*eccSquared*eccSquared
                    / 32.0+45.0*eccSquared*eccSquared*eccSquared/1024.0)
                    *Math.sin(2.0*LatRad)
                    +(15.0*eccSquared*eccSquared/256.0
                    + 45.0*eccSquared*eccSquared*eccSquared/1024.0)*Math.sin(4.0*LatRad)
                    -(35.0*eccSquared*eccSquared*eccSquared/3072.0)*Math.sin(6.0*LatRad));

        // A negative A yields an easting below the 500 000 m offset, so points west of 27° get
        // eastings under 500 000.
        outpair.easting = k0*N*(A+(1-T+C)*A*A*A/6+
                         (5.0-18.0*T+T*T+72.0*C-58.0*eccPrimeSquared)*A*A*A*A*A/120.0)+500000.0;
        outpair.northing = k0*(M+N*Math.tan(LatRad)*(A*A/2.0+(5.0-T+9.0*C+4.0*C*C)*A*A*A*A/24.0+
                           (61.0-58.0*T+T*T+600.0*C-330.0*eccPrimeSquared)*A*A*A*A*A*A/720.0));

        // Southern latitudes get a 10 000 000 m false northing so northings stay positive.
        if(Lat < 0.0)
            outpair.northing = outpair.northing + 10000000.0;

        return outpair;
    }

    public static double[] UTMtoLL(int ReferenceEllipsoid, double northing, double easting, String zone) {
        double k0 = 0.9996;
        double a = KkjConstants.ELLIPSOIDS[ReferenceEllipsoid].EquatorialRadius;
        double eccSquared = KkjConstants.ELLIPSOIDS[ReferenceEllipsoid].eccentricitySquared;
        double eccPrimeSquared;
        // e1 feeds the footpoint-latitude series below and depends only on the ellipsoid.
        double e1 = (1-Math.sqrt(1-eccSquared))/(1+Math.sqrt(1-eccSquared));
        double x, y;
        String degree;
        int tempint = zone.length();

        // Remove the latitude band letter
        degree = zone.substring(0,tempint-1);

        int ZoneNumber = Integer.valueOf(Integer.parseInt(degree)).intValue();

        // Removes the false easting so x is signed distance from the central meridian.
        x = easting - 500000.0; //remove 500,000 meter offset for longitude

        y = northing;

        eccPrimeSquared = (eccSquared)/(1-eccSquared);

        double M = y / k0;
        // mu is the rectifying latitude, the meridian arc M scaled to an angle.
        double mu = M/(a*(1.0-eccSquared/4.0-3.0*eccSquared*eccSquared/64
                    -5.0*eccSquared*eccSquared*eccSquared/256.0));

        // Footpoint latitude: the latitude whose meridian arc equals the northing, before the
        // easting correction.
        double phi1Rad = mu + (3.0*e1/2.0 -27.0*e1*e1*e1/32.0)*Math.sin(2.0*mu)
                            + (21.0*e1*e1/16.0-55.0*e1*e1*e1*e1/32.0)*Math.sin(4.0*mu)
                            + (151.0*e1*e1*e1/96.0)*Math.sin(6.0*mu);
        double N1 = a/Math.sqrt(1-eccSquared*Math.sin(phi1Rad)*Math.sin(phi1Rad));
        double T1 = Math.tan(phi1Rad)*Math.tan(phi1Rad);
        double C1 = eccPrimeSquared*Math.cos(phi1Rad)*Math.cos(phi1Rad);
        double R1 = a*(1-eccSquared)/Math.pow(1-eccSquared*Math.sin(phi1Rad)*Math.sin(phi1Rad), 1.5);
        // D is the easting offset in units of the scaled prime-vertical radius; it drives both
        // correction series.
        double D = x/(N1*k0);

        // calculate footprint latitude and longitude (central meridian 27 degrees)
        double[] outpair = new double[2];
        outpair[0] = Math.toDegrees(phi1Rad-(N1*Math.tan(phi1Rad)/R1)*(D*D/2.0-
            (5.0+3.0*T1+10.0*C1-4.0*C1*C1-9.0*eccPrimeSquared)*D*D*D*D/24.0
            +(61.0+90.0*T1+298.0*C1+45.0*T1*T1-252.0*eccPrimeSquared-3.0*C1*C1)*D*D*D*D*D*D/720.0));
        // The longitude is always measured from 27°, whatever zone was passed in.
        outpair[1] = 27 + Math.toDegrees((D-(1.0+2.0*T1+C1)*D*D*D/6.0+
            (5.0-2.0*C1+28.0*T1-3.0*C1*C1+8.0*eccPrimeSquared+24.0*T1*T1)*D*D*D*D*D/120.0)/Math.cos(phi1Rad));

        return outpair;
    }

    /**
     * Runs sample conversions; apart from transformKKJtoUTM, which prints its result, the returned
     * values are discarded.
     */
    public static void main(String[] args) {
        AbsoluteOrientation.KKJtoETRS89TM35FIN(6673495.963, 3385945.441);
        UTMtoLL(23, 6670694.57, 385821.59, "35V");
        AbsoluteOrientation.KKJtoETRS89TM35FIN(7345607.357, 3469047.143);
        AbsoluteOrientation.transformKKJtoUTM(6673495.963, 385945.441, 100);

        LLtoUTM(23, 60.157013, 24.946153);

        double[] utm_coord = UTMtoLL(23, 6670670.208616021, 385996.7686430722, "35V");
        // Feeds the inverse result back into the forward projection, a round trip that should land
        // near the starting grid point.
        LLtoUTM(23, utm_coord[0], utm_coord[1]);
    }

    /**
     * This routine determines the correct UTM letter designator for the given latitude
     * @param Latitude latitude in degrees
     * @return char UTM letter designator
     */
    public static char UTMLetterDesignator(double Latitude) {

        // Bands are 8° wide from −80° up to 72°, while band X spans 72° to 84° inclusive; anything
        // outside, including NaN, falls through to 'Z'.
        if ((84 >= Latitude) && (Latitude >= 72))
            return 'X';
        else if ((72 > Latitude) && (Latitude >= 64))
            return 'W';
        else if ((64 > Latitude) && (Latitude >= 56))
            return 'V';
        else if ((56 > Latitude) && (Latitude >= 48))
            return 'U';
        else if ((48 > Latitude) && (Latitude >= 40))
            return 'T';
        else if ((40 > Latitude) && (Latitude >= 32))
            return 'S';
        else if ((32 > Latitude) && (Latitude >= 24))
            return 'R';
        else if ((24 > Latitude) && (Latitude >= 16))
            return 'Q';
        else if ((16 > Latitude) && (Latitude >= 8))
            return 'P';
        else if (( 8 > Latitude) && (Latitude >= 0))
            return 'N';
        else if (( 0 > Latitude) && (Latitude >= -8))
            return 'M';
        else if ((-8 > Latitude) && (Latitude >= -16))
            return 'L';
        else if ((-16 > Latitude) && (Latitude >= -24))
            return 'K';
        else if ((-24> Latitude) && (Latitude >= -32))
            return 'J';
        else if ((-32 > Latitude) && (Latitude >= -40))
            return 'H';
        else if ((-40 > Latitude) && (Latitude >= -48))
            return 'G';
        else if ((-48 > Latitude) && (Latitude >= -56))
            return 'F';
        else if ((-56 > Latitude) && (Latitude >= -64))
            return 'E';
        else if ((-64 > Latitude) && (Latitude >= -72))
            return 'D';
        else if ((-72 > Latitude) && (Latitude >= -80))
            return 'C';
        else
            return 'Z'; // if the Latitude is outside the UTM limits
    }
}
