/*
 * Plain record for one logpoint with public fields for ids, lon/lat, x/y/z, model, code, tol and
 * type.
 */
package fi.dorrador.infrakitlib.json.model;

public class Logpoint {

    public int id;
    public String number;
    public double lon;
    public double lat;
    public double x;
    public double y;
    public double z;
    public int modelId;
    public String code;
    public int tol;
    public String type;
    /**
     * Boxed Double, so unlike the primitive fields it can be null.
     */
    public Double modelDeltaZ;


}
