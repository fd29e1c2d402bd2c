package com.dorrador.kuura.ajax;

import java.io.Serializable;

/**
 * Base of the Ajax response bodies; carries whether the request succeeded.
 */
public class AjaxResponse implements AjaxEntity, Serializable {

   private static final long serialVersionUID = 1L;
   private boolean success;

   /**
    * Leaves success false until it is set.
    */
   public AjaxResponse() {
   }

   public AjaxResponse(boolean success) {
      this.success = success;
   }

   public boolean isSuccess() {
      return success;
   }

   public void setSuccess(boolean success) {
      this.success = success;
   }

}
