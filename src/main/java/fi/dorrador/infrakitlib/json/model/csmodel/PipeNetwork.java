/*
 * Holds one pipe network as a list of pipes, typed as Breakline, and a list of Struct points.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.ArrayList;
import java.util.List;

public class PipeNetwork {

	/**
	 * Both lists start empty rather than null, so callers can add items directly through the
	 * getters.
	 */
	private List<Breakline> pipes = new ArrayList<>();
	private List<Struct> structs = new ArrayList<>();

	public List<Breakline> getPipes() {
		return this.pipes;
	}

	public List<Struct> getStructs() {
		return this.structs;
	}

	/**
	 * Replaces the list reference outright and accepts null, which undoes the empty default.
	 */
	public void setPipes(List<Breakline> pipes) {
		this.pipes = pipes;
	}

	public void setStructs(List<Struct> structs) {
		this.structs = structs;
	}
}
