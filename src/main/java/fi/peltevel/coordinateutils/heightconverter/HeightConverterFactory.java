package fi.peltevel.coordinateutils.heightconverter;

import fi.peltevel.coordinateutils.converter.exception.ConverterInitializationException;
import fi.peltevel.coordinateutils.heightconverter.common.MntLatticeFileHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.common.Wgs84AsciiLatLonFileHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.common.Wgs84AsciiLatticeFileHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.common.Wgs84BinaryLatticeFileHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.dk.DnkDvr90HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;
import fi.peltevel.coordinateutils.heightconverter.finland.N2000HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.finland.N60HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.global.Egm96HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.luxembourg.LuxembourgHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.norway.NorwayNN1954HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.norway.NorwayNN2000HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.serbia.BelgradeHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.serbia.SerbiaRGZHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.sweden.SweN08RH00fsHeightConverter;
import fi.peltevel.coordinateutils.heightconverter.sweden.SweN08RH2000HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.sweden.SweN08RH70HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.trimble.TrimbleGgfHeightConverter;

import java.util.Locale;

/**
 * Maps a height system identifier to its height converter.
 *
 * <p>Fixed systems are named, e.g. "N2000" (an optional "kuura:" prefix is accepted and case is
 * ignored). Converters that read a file of their own are given as a format prefix and the file's
 * URL or height system path, e.g. "GGF:fi/FIN2005N00.ggf" or "MNT:https://host/geoid.mnt".
 */
public final class HeightConverterFactory {

  /** Optional prefix, as in the coordinate system identifiers. */
  public static final String KUURA_PREFIX = "kuura:";

  /** Finland, FIN2005N00 geoid. */
  public static final String N2000 = "N2000";
  /** Finland, FIN2000 geoid. */
  public static final String N60 = "N60";
  /** Global EGM96 geoid. */
  public static final String EGM96 = "EGM96";
  /** Denmark, DVR90. */
  public static final String DVR90 = "DVR90";
  /** Norway, HREF2008A. */
  public static final String NN1954 = "NN1954";
  /** Norway, HREF2016A. */
  public static final String NN2000 = "NN2000";
  /** Sweden, SWEN08_RH2000. */
  public static final String RH2000 = "RH2000";
  /** Sweden, SWEN08_RH70. */
  public static final String RH70 = "RH70";
  /** Sweden, SWEN08_RH00FS. */
  public static final String RH00FS = "RH00FS";
  /** Luxembourg datum shift. */
  public static final String LUXEMBOURG = "LUXEMBOURG";
  /** Serbia, Belgrade datum shift. */
  public static final String BELGRADE = "BELGRADE";
  /** Serbia, RGZ datum shift. */
  public static final String SERBIA_RGZ = "SERBIA_RGZ";

  /** Trimble GGF geoid file. */
  public static final String GGF = "GGF";
  /** MNT lattice file. */
  public static final String MNT = "MNT";
  /** WGS84 ascii file of latitude, longitude, height triples. */
  public static final String WGS84_ASCII_LATLON = "WGS84_ASCII_LATLON";
  /** WGS84 ascii lattice file with a GRAVSOFT header. */
  public static final String WGS84_ASCII_LATTICE = "WGS84_ASCII_LATTICE";
  /** WGS84 binary lattice file. */
  public static final String WGS84_BINARY_LATTICE = "WGS84_BINARY_LATTICE";

  /**
   * Private, so all access goes through the static methods.
   */
  private HeightConverterFactory() {
  }

  /**
   * @param identifier height system identifier
   * @return a new converter, never null
   * @throws HeightConverterException if the identifier is unknown or the converter could not be
   *                                  created
   */
  public static HeightConverter getHeightConverter(String identifier) throws HeightConverterException {
    // Rejected with the checked exception rather than failing on trim.
    if (identifier == null) {
      throw new HeightConverterException("No height system identifier");
    }
    // White space around the identifier is ignored.
    String id = identifier.trim();
    // The prefix is matched case-insensitively and stripped once; e.g. "KUURA:n2000" becomes
    // "n2000".
    if (id.toLowerCase(Locale.ROOT).startsWith(KUURA_PREFIX)) {
      id = id.substring(KUURA_PREFIX.length());
    }
    // One default params object goes to whichever converter is built.
    HeightConverterParams params = new HeightConverterParams();
    try {
      // Upper-casing with Locale.ROOT makes "rh2000" match RH2000 under any default locale.
      switch (id.toUpperCase(Locale.ROOT)) {
        case N2000:
          return new N2000HeightConverter(params);
        case N60:
          return new N60HeightConverter(params);
        case EGM96:
          return new Egm96HeightConverter(params);
        case DVR90:
          return new DnkDvr90HeightConverter(params);
        case NN1954:
          return new NorwayNN1954HeightConverter(params);
        case NN2000:
          return new NorwayNN2000HeightConverter(params);
        case RH2000:
          return new SweN08RH2000HeightConverter(params);
        case RH70:
          return new SweN08RH70HeightConverter(params);
        case RH00FS:
          return new SweN08RH00fsHeightConverter(params);
        case LUXEMBOURG:
          return new LuxembourgHeightConverter(params);
        case BELGRADE:
          return new BelgradeHeightConverter(params);
        case SERBIA_RGZ:
          return new SerbiaRGZHeightConverter(params);
        default:
          // id is passed with its case kept, so file paths and URLs are not case-folded;
          // identifier is used only in messages.
          return getFileHeightConverter(identifier, id, params);
      }
    } catch (ConverterInitializationException e) {
      throw new HeightConverterException("Could not create height converter '" + identifier + "'", e);
    }
  }

  private static HeightConverter getFileHeightConverter(String identifier, String id, HeightConverterParams params)
      throws HeightConverterException {
    // the path may itself contain colons (a URL), so only the first one separates the format
    int colon = id.indexOf(':');
    String path = colon > 0 ? id.substring(colon + 1).trim() : "";
    // No colon, a leading colon or a blank path all end here, so the substring below never gets
    // -1.
    if (path.isEmpty()) {
      throw new HeightConverterException("Unknown height system identifier '" + identifier + "'");
    }
    // The format is matched case-insensitively, with surrounding spaces ignored.
    switch (id.substring(0, colon).trim().toUpperCase(Locale.ROOT)) {
      case GGF:
        return new TrimbleGgfHeightConverter(path, params);
      case MNT:
        return new MntLatticeFileHeightConverter(path, params);
      case WGS84_ASCII_LATLON:
        return new Wgs84AsciiLatLonFileHeightConverter(path, params);
      case WGS84_ASCII_LATTICE:
        return new Wgs84AsciiLatticeFileHeightConverter(path, params);
      case WGS84_BINARY_LATTICE:
        return new Wgs84BinaryLatticeFileHeightConverter(path, params);
      default:
        throw new HeightConverterException("Unknown height system identifier '" + identifier + "'");
    }
  }
}
