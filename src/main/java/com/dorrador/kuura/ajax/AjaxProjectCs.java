/*
 * Wraps a project's coordinate system and optional height system as an Ajax response. It keeps the
 * older flat fields (name, proj4 text, identifiers, id) next to the nested objects. The two data
 * constructors fill both forms from either side: the one taking objects copies the flat fields out
 * of them, and the deprecated one taking flat values builds the objects. ConverterFactory reads
 * getCoordinateSystem first and falls back to the flat fields when it is null. The plain setters
 * change one side only and do not sync the other.
 */
package com.dorrador.kuura.ajax;

import java.io.Serializable;

public class AjaxProjectCs extends AjaxResponse implements Serializable {

   private static final long serialVersionUID = 1L;
   /**
    * Preferred source of coordinate system data; when it is null, ConverterFactory falls back to
    * name, proj4, proj4Text and dorradorSrIdentifier.
    */
   private AjaxCoordinateSystem coordinateSystem;
   private String name;
   private String proj4Text;
   /**
    * The constructors set this to true exactly when they receive a non-null proj4 text; setProj4
    * and setProj4Text change the two fields independently.
    */
   private boolean proj4;
   private String dorradorSrIdentifier;
   private Integer dorradorCsId;
   private String dorradorHeightSystemIdentifier;
   private AjaxHeightSystem heightSystem;

   /**
    * Leaves every data field null or false.
    */
   public AjaxProjectCs() {
   }

   public AjaxCoordinateSystem getCoordinateSystem() {
      return coordinateSystem;
   }

   public AjaxHeightSystem getHeightSystem() {
      return heightSystem;
   }

   /**
    * Field is deprecated. Use
    * {@link #getCoordinateSystem()}.
    */
   @Deprecated
   public Integer getDorradorCsId() {
      return dorradorCsId;
   }

   /**
    * Field is deprecated. Use
    * {@link #getHeightSystem()}.
    */
   @Deprecated
   public String getDorradorHeightSystemIdentifier() {
      return dorradorHeightSystemIdentifier;
   }

   /**
    * Field is deprecated. Use
    * {@link #getCoordinateSystem()}.
    */
   @Deprecated
   public String getDorradorSrIdentifier() {
      return dorradorSrIdentifier;
   }

   /**
    * Field is deprecated. Use
    * {@link #getCoordinateSystem()}.
    */
   @Deprecated
   public String getName() {
      return name;
   }

   /**
    * Field is deprecated. Use
    * {@link #getCoordinateSystem()}.
    */
   @Deprecated
   public String getProj4Text() {
      return proj4Text;
   }

   /**
    * Field is deprecated. Use
    * {@link #getCoordinateSystem()}.
    */
   @Deprecated
   public boolean isProj4() {
      return proj4;
   }

   public void setCoordinateSystem(AjaxCoordinateSystem coordinateSystem) {
      this.coordinateSystem = coordinateSystem;
   }

   public void setHeightSystem(AjaxHeightSystem heightSystem) {
      this.heightSystem = heightSystem;
   }

   /**
    * Field is deprecated. Use
    * {@link #setCoordinateSystem(com.dorrador.kuura.ajax.AjaxCoordinateSystem) }.
    */
   @Deprecated
   public void setDorradorCsId(Integer dorradorCsId) {
      this.dorradorCsId = dorradorCsId;
   }

   /**
    * Field is deprecated. Use
    * {@link #setHeightSystem(com.dorrador.kuura.ajax.AjaxHeightSystem) }.
    */
   @Deprecated
   public void setDorradorHeightSystemIdentifier(String dorradorHeightSystemIdentifier) {
      this.dorradorHeightSystemIdentifier = dorradorHeightSystemIdentifier;
   }

   /**
    * Field is deprecated. Use
    * {@link #setCoordinateSystem(com.dorrador.kuura.ajax.AjaxCoordinateSystem) }.
    */
   @Deprecated
   public void setDorradorSrIdentifier(String dorradorSrIdentifier) {
      this.dorradorSrIdentifier = dorradorSrIdentifier;
   }

   /**
    * Field is deprecated. Use
    * {@link #setCoordinateSystem(com.dorrador.kuura.ajax.AjaxCoordinateSystem) }.
    */
   @Deprecated
   public void setName(String name) {
      this.name = name;
   }

   /**
    * Field is deprecated. Use
    * {@link #setCoordinateSystem(com.dorrador.kuura.ajax.AjaxCoordinateSystem) }.
    */
   @Deprecated
   public void setProj4(boolean proj4) {
      this.proj4 = proj4;
   }

   /**
    * Field is deprecated. Use
    * {@link #setCoordinateSystem(com.dorrador.kuura.ajax.AjaxCoordinateSystem) }.
    */
   @Deprecated
   public void setProj4Text(String proj4Text) {
      this.proj4Text = proj4Text;
   }

   /**
    * Sets only the success flag of AjaxResponse; all data fields stay null.
    */
   public AjaxProjectCs(boolean success) {
      super(success);
   }

   /**
    * coordinateSystem is dereferenced and must not be null, while heightSystem may be null, which
    * leaves both height fields null. An empty proj4 text from the object still sets proj4 to true,
    * since only null counts as absent here.
    */
   public AjaxProjectCs(AjaxCoordinateSystem coordinateSystem, AjaxHeightSystem heightSystem) {
      this.coordinateSystem = coordinateSystem;
      this.name = coordinateSystem.getName();
      this.proj4Text = coordinateSystem.getProj4text();
      this.proj4 = proj4Text != null;
      this.dorradorSrIdentifier = coordinateSystem.getIdentifier();
      this.dorradorCsId = coordinateSystem.getId();
      if (heightSystem != null) {
         this.dorradorHeightSystemIdentifier = heightSystem.getIdentifier();
         this.heightSystem = heightSystem;
      }
   }

   /**
    * Builds the nested objects from the flat values, for example ("X", null, "kuura:KKJ:3", 5,
    * null) yields a coordinate system with id 5, name X, identifier kuura:KKJ:3 and no proj4 text,
    * and no height system.
    */
   @Deprecated
   public AjaxProjectCs(String name, String proj4Text, String dorradorSrIdentifier, Integer dorradorCsId, String dorradorHeightSystemIdentifier) {
      this.name = name;
      this.proj4Text = proj4Text;
      this.proj4 = proj4Text != null;
      this.dorradorSrIdentifier = dorradorSrIdentifier;
      this.dorradorCsId = dorradorCsId;
      this.dorradorHeightSystemIdentifier = dorradorHeightSystemIdentifier;
      // The coordinate system object is created only when an id is given, so a call with a null id
      // keeps getCoordinateSystem null and sends ConverterFactory down the flat-field path.
      if (dorradorCsId != null) {
         this.coordinateSystem = new AjaxCoordinateSystem();
         this.coordinateSystem.setId(dorradorCsId);
         this.coordinateSystem.setName(name);
         this.coordinateSystem.setIdentifier(dorradorSrIdentifier);
         this.coordinateSystem.setProj4text(proj4Text);
      }
      if (dorradorHeightSystemIdentifier != null) {
         this.heightSystem = new AjaxHeightSystem();
         // The height system gets the same string as both its name and its identifier.
         this.heightSystem.setName(dorradorHeightSystemIdentifier);
         this.heightSystem.setIdentifier(dorradorHeightSystemIdentifier);
      }
   }

}
