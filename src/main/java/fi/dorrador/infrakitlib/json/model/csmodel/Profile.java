/*
 * Holds a vertical profile as two separate lists, pvcs and pvis, that are null until set.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.List;

public class Profile {

	/**
	 * No ordering or link between the two lists is enforced here.
	 */
	private List<ProfilePvc> pvcs;
	private List<ProfilePvi> pvis;

	public List<ProfilePvc> getPvcs() {
		return this.pvcs;
	}

	public List<ProfilePvi> getPvis() {
		return this.pvis;
	}

	public void setPvcs(List<ProfilePvc> pvcs) {
		this.pvcs = pvcs;
	}

	public void setPvis(List<ProfilePvi> pvis) {
		this.pvis = pvis;
	}
}
