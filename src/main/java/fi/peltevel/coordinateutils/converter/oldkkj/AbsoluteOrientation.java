package fi.peltevel.coordinateutils.converter.oldkkj;

import Jama.Matrix;

/**
 * Functions for using the absolute orientation method for converting 
 * coordinates between old KKJ zones and ETRS89.
 */
class AbsoluteOrientation
{
    public AbsoluteOrientation() {
        
    }

    /**
     * Convert ETRS89TM35FIN grid coordinates to KKJ3 grid coordinates
     * @param Gx northing
     * @param Gy easting
     * @return double[] array of converted coordinate {n,e}
     */
    public static double[] ETRS89TM35FINtoKKJ3(double Gx, double Gy)
    {
        // Point as a 2x1 column so the 2x2 rotation-scale matrix can multiply it; order is
        // northing then easting.
        double[][] m = {{Gx},
                        {Gy}};

        Matrix M = new Matrix(m);

        // Translation added after rotation and scaling; the easting term also carries the zone 3
        // false easting of 3500000.
        double[][] m2 = {{119.9646},
                         {2999947.3597}};

        Matrix M2 = new Matrix(m2);

        double[][] m3 = {{  1.0004021568, -0.0000031984},
                         {  0.0000031984,  1.0004021568}};

        Matrix M3 = new Matrix(m3);

        // Rotate and scale first, then translate; swapping the order would shift the translation
        // by the scale factor.
        M3 = M3.times(M);
        M3 = M3.plus(M2);

        double[] outvalues = {M3.get(0, 0),M3.get(1, 0)};

        return outvalues;
    }

    /**
     * Convert KKJ grid coordinates to ETRS89TM35FIN grid coordinates
     * @param x northing
     * @param y easting
     * @return double[] array of converted coordinate {Gx,Gy}
     */
    public static double[] KKJtoETRS89TM35FIN(double x, double y)
    {
        // determine KKJ zone
        int KKJ_Zone = (int) y / 1000000;

        // convert KKJzone to KKJ3
        if(KKJ_Zone!=3) {
            // Points outside zone 3 go through latitude and longitude and are reprojected into
            // zone 3, because the matrix below is fitted for KKJ3 only.
            double[] llCoord = KKJConverter.gridToLatLon(x, y, KKJ_Zone);
            double[] gridTMZone3 = KKJConverter.latLonToGrid(llCoord[0], llCoord[1], 3);
            x = gridTMZone3[0];
            y = gridTMZone3[1];
        }

        double[][] m = {{x},
                        {y}};

        Matrix M = new Matrix(m);

        double[][] m2 = {{-129.5035},
                         {-2998741.395}};

        Matrix M2 = new Matrix(m2);

        // Inverse of the matrix used in ETRS89TM35FINtoKKJ3: diagonal about 1/1.0004021568 with
        // the off-diagonal signs flipped.
        double[][] m3 = {{  0.9995980048,  0.0000031958},
                         { -0.0000031958,  0.9995980048}};

        Matrix M3 = new Matrix(m3);

        M3 = M3.times(M);
        M3 = M3.plus(M2);

        double[] outvalues = {M3.get(0, 0),M3.get(1, 0)};

        return outvalues;
    }

    /**
     * Applies a rotation, scale and translation to a KKJ point and prints the result
     * @param x northing
     * @param y easting
     * @param h height
     */
    public static void transformKKJtoUTM(double x, double y, double h)
    {
        double[][] grid = {{x},
                        {y},
                        {h}};

        Matrix XYZ = new Matrix(grid);

        Matrix translation = new Matrix(3,1);

        double d = 1.496;

        // Scale is given in parts per million: 1.496 ppm gives 1.000001496.
        double scale = d/Math.pow(10,6)+1;

        double n2 = 0.0000066710362520735995;
        double n3 = 0.0000016726071998294998;
        double n4 = -0.0000232759048300911;

        // Small-angle rotation matrix; the off-diagonal terms are angles in radians.
        double[][] Rotation = {{  1,  n2,  n3},
                               {-n2,   1, -n4},
                               {-n3,  n4,   1}};

        Matrix R = new Matrix(Rotation);

        double[][] Translation = {{-96.062},
                                  {-82.428},
                                  {-121.754}};

        Matrix T = new Matrix(Translation);

        Matrix M3 = R;
        M3 = M3.times(XYZ);
        M3 = M3.times(scale);
        M3 = M3.plus(T);

        // Result is only printed to standard output with 3 columns and 1 decimal; nothing is
        // returned.
        M3.print(3, 1);
    }
}
