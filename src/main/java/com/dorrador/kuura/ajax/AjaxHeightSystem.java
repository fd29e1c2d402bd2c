/*
 * Serializable bean pairing a height system's name with its identifier; both start null and are
 * filled only through the setters, since the empty constructor sets nothing.
 */
package com.dorrador.kuura.ajax;

import java.io.Serializable;

/**
 * Height system of a project, named by its identifier.
 */
public class AjaxHeightSystem implements AjaxEntity, Serializable {

   private static final long serialVersionUID = 1L;
   private String name;
   private String identifier;

   public AjaxHeightSystem() {
   }

   public String getIdentifier() {
      return identifier;
   }

   public String getName() {
      return name;
   }

   public void setIdentifier(String identifier) {
      this.identifier = identifier;
   }

   public void setName(String name) {
      this.name = name;
   }

}
