package fi.peltevel.coordinateutils.converter;

/**
 * DorradorConverters class has static fields that are used by
 * {@link ConverterFactory#getDorradorConverter(java.lang.String)} to identify
 * which Dorrador Converter should be used.
 *
 */
public final class DorradorConverters {

   /**
    * Kuura coordinate systems.
    */
   public static final class Kuura {

      /**
       * Prefix identifier for Kuura coordinate systems is "kuura".
       */
      public static final String ID = "kuura";

      /**
       * Second part of a "kuura:" identifier; the values are compared case-sensitively.
       */
      public static final String HELSINKI = "HELSINKI";
      public static final String ESPOO = "VVJ_ESPOO";
      public static final String NORWAY = "NORWAY";
      public static final String RDNAPTRANS2008 = "RDNAPTRANS2008";
      public static final String LAMBERT_72 = "LAMBERT_72";
      public static final String KKJ = "KKJ";

      private Kuura() {
      }

      /**
       * Old identifiers.
       */
      @Deprecated
      public static final class Custom {

         /**
          * "custom"
          */
         public static final String ID = "custom";

         public static final String HELSINKI = "Helsinki";
         public static final String ESPOO = "VVJEspoo";
         public static final String RDNAPTRANS2008 = "RDNAPTRANS2008";

         private Custom() {
         }
      }
   }

   private DorradorConverters() {
   }
}
