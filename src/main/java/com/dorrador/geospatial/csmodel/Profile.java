/*
 * A vertical profile: a list of ProfilePvi kept in insertion order, on top of the Props property
 * set. addPvi appends without sorting or null checks, and toString prints only the PVI list, not
 * the properties.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorrador.geospatial.Props;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Profile extends Props implements Serializable {
    public static final long serialVersionUID = 2L;

    private List<ProfilePvi> pvis = new ArrayList<ProfilePvi>();

    public void addPvi(ProfilePvi pvi) {
        pvis.add(pvi);
    }

    public List<ProfilePvi> getPvis() {
        return pvis;
    }

    public void setPvis(List<ProfilePvi> pvis) {
        this.pvis = pvis;
    }

    @Override
    public String toString() {
        return "Profile{" + "pvis=" + pvis + '}';
    }
}
