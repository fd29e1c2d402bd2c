/*
 * Serializable bean for a project's coordinate system; the empty constructor sets nothing, so each
 * field stays null until its setter runs, and the object is filled one property at a time.
 */
package com.dorrador.kuura.ajax;

import java.io.Serializable;

/**
 * Coordinate system of a project: either a proj4 definition or a Dorrador identifier such as
 * "kuura:KKJ:3".
 */
public class AjaxCoordinateSystem implements AjaxEntity, Serializable {

   private static final long serialVersionUID = 1L;
   /**
    * Boxed Integer rather than int, so an id that was never set reads as null instead of 0.
    */
   private Integer id;
   private String name;
   private String identifier;
   private String proj4text;

   public AjaxCoordinateSystem() {
   }

   public Integer getId() {
      return id;
   }

   public String getIdentifier() {
      return identifier;
   }

   public String getName() {
      return name;
   }

   public String getProj4text() {
      return proj4text;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setIdentifier(String identifier) {
      this.identifier = identifier;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setProj4text(String proj4text) {
      this.proj4text = proj4text;
   }

}
