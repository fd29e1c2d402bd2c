package com.dorrador.kuura.ajax;

/**
 * Marker interface for Ajax entity classes.
 *
 */
public interface AjaxEntity {
}
