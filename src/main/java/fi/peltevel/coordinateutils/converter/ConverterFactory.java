/*
 * Turns a project's coordinate system description into a Converter through static methods only. A
 * nested AjaxCoordinateSystem is used when present, otherwise the deprecated flat fields. In both
 * cases proj4 text leads to a Proj4Converter, and its absence leads to parsing a colon-separated
 * identifier that picks one of the built-in converters. No state is kept between calls.
 */
package fi.peltevel.coordinateutils.converter;

import com.google.common.base.Strings;
import com.dorrador.kuura.ajax.AjaxCoordinateSystem;
import com.dorrador.kuura.ajax.AjaxProjectCs;

import fi.peltevel.coordinateutils.converter.belgium.BelgiumLb72Converter;
import fi.peltevel.coordinateutils.converter.exception.ConverterInitializationException;
import fi.peltevel.coordinateutils.converter.finland.HelsinkiConverter;
import fi.peltevel.coordinateutils.converter.finland.VvjEspooConverter;
import fi.peltevel.coordinateutils.converter.netherlands.RdNapTrans2008Converter;
import fi.peltevel.coordinateutils.converter.norway.NorwayNtmConverter;
import fi.peltevel.coordinateutils.converter.oldkkj.KKJConverter;
import fi.peltevel.coordinateutils.converter.proj4.Proj4Converter;

/**
 * Converter Factory is used to convert a coordinate system identifier 
 * to right Converter object
 * 
 */
public class ConverterFactory {

    private ConverterFactory() {
    }

    /**
     * 
     * @return Converter, proj4Converter or kuura system converter
     * @throws ConverterInitializationException 
     */
    public static Converter getConverter(final AjaxProjectCs srBundle) throws ConverterInitializationException {
        final AjaxCoordinateSystem coordinateSystem = srBundle.getCoordinateSystem();
        if (coordinateSystem != null) {
            return ConverterFactory.getConverter(coordinateSystem);
        } else {
            // This fallback trusts the proj4 flag instead of inspecting the text, so it follows
            // whatever the constructors or setProj4 stored.
            return (srBundle.isProj4())
                   ? parseProj4(srBundle.getName(), srBundle.getProj4Text())
                   : getDorradorConverter(srBundle.getDorradorSrIdentifier());
        }
    }



    /**
     *
     * @param dorradorSrIdentifier colon separated identifier, e.g. "kuura:KKJ:3"
     * @return Converter, never null
     * @throws ConverterInitializationException if the identifier is unknown or invalid
     */
    public static Converter getDorradorConverter(final String dorradorSrIdentifier) throws ConverterInitializationException {

        try {
            Converter result = null;
           
            // For example "kuura:KKJ:3" splits into "kuura", "KKJ" and "3"; the first token
            // chooses the family and "kuura" is the only one recognised.
            String[] split = dorradorSrIdentifier.split(":");

            switch (split[0]) {
                case DorradorConverters.Kuura.ID:
                    result = getKuuraConverter(dorradorSrIdentifier, split[1], split);
                    break;
                default:
                    break;
            }

            // An unrecognised prefix, or a null from getKuuraConverter, ends as an "Unknown"
            // error, so a successful return is never null.
            if (result == null) {
                throw new ConverterInitializationException("Unknown coordinate system indentifier '" + dorradorSrIdentifier + "'");
            } else {
                return result;
            }
        } catch (NullPointerException | ArrayIndexOutOfBoundsException ex) {
            // A null identifier fails at split, and too few tokens, such as "kuura" alone or
            // "kuura:KKJ", fail on an array index; both become an "Invalid" error.
            throw new ConverterInitializationException("Invalid coordinate system indentifier '" + dorradorSrIdentifier + "'");
        }

    }

    /**
     * The second token selects the converter by exact, case-sensitive match, and unknown names
     * return null so the caller reports them. KKJ and NORWAY also read a numeric third token and
     * receive the full identifier.
     */
    private static Converter getKuuraConverter(final String kuuraIdentifier, final String coordsys, final String[] splits) throws ConverterInitializationException {
        switch (coordsys) {
            case DorradorConverters.Kuura.ESPOO:
                return new VvjEspooConverter();
            case DorradorConverters.Kuura.HELSINKI:
                return new HelsinkiConverter();
            case DorradorConverters.Kuura.KKJ:
                // A non-numeric zone throws NumberFormatException, which is not caught here and
                // escapes getDorradorConverter unwrapped.
                final int kkjNumber = Integer.parseInt(splits[2]);
                return new KKJConverter(kuuraIdentifier, kkjNumber);
            case DorradorConverters.Kuura.NORWAY:
                // For example "kuura:NORWAY:5" gives zone number 5.
                final int nid = Integer.parseInt(splits[2]);
                return new NorwayNtmConverter(kuuraIdentifier, nid);
            case DorradorConverters.Kuura.LAMBERT_72:
                return new BelgiumLb72Converter();
            case DorradorConverters.Kuura.RDNAPTRANS2008:
                return new RdNapTrans2008Converter(null);
            // Older identifiers such as "kuura:custom:Helsinki" map to the same converters as the
            // current names; note the different spellings, "Helsinki" here against "HELSINKI"
            // above.
            case DorradorConverters.Kuura.Custom.ID:
                switch (splits[2]) {
                    case DorradorConverters.Kuura.Custom.HELSINKI:
                        return new HelsinkiConverter();
                    case DorradorConverters.Kuura.Custom.ESPOO:
                        return new VvjEspooConverter();
                    case DorradorConverters.Kuura.Custom.RDNAPTRANS2008:
                        return new RdNapTrans2008Converter(null);
                    default:
                        return null;
                }
            default:
                return null;
        }

    }

    /**
     *
     * @return - Proj4Converter
     * @throws ConverterInitializationException
     */
    public static Converter parseProj4(final String srName, final String proj4Text) throws ConverterInitializationException {
        // Errors from building the Proj4Converter propagate unchanged to the caller.
        return new Proj4Converter(srName, proj4Text);
    }

    /**
     * 
     * @return Dorrador or Proj4Converter
     * @throws ConverterInitializationException 
     */
    public static Converter getConverter(final AjaxCoordinateSystem ayxCoordinateSystem) throws ConverterInitializationException {

        // Null or empty proj4 text sends the identifier path; for example empty text with
        // identifier "kuura:HELSINKI" yields a HelsinkiConverter.
        if (Strings.isNullOrEmpty(ayxCoordinateSystem.getProj4text())) {
            return getDorradorConverter(ayxCoordinateSystem.getIdentifier());
        } else {
            return parseProj4(ayxCoordinateSystem.getName(), ayxCoordinateSystem.getProj4text());
        }

    }
 
    
    
}
