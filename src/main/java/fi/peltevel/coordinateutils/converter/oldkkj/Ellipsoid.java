/*
 * Holds one reference ellipsoid as an id, a name, an equatorial radius in metres and a squared
 * eccentricity, in public mutable fields.
 */
package fi.peltevel.coordinateutils.converter.oldkkj;

class Ellipsoid
{
    public int id;
    public String ellipsoidName;
    public double EquatorialRadius;
    public double eccentricitySquared;

    public Ellipsoid() {}

    public Ellipsoid(int id, String name, double radius, double ecc)
    {
        this.id = id;
        this.ellipsoidName = name;
        this.EquatorialRadius = radius;
        this.eccentricitySquared = ecc;
    }
}
