/*
 * A serializable record of one station equation, holding back, ahead and station values and a
 * description. The station and description are what callers read to place and label a station
 * range.
 */
package com.dorrador.geospatial.csmodel;

import java.io.Serializable;

public class StationEquation implements Serializable{
	public static final long serialVersionUID = 1L;

	private double back;
	private double ahead;
	private double station;
	private String desc;


	public double getAhead() {
		return ahead;
	}

	public double getBack() {
		return back;
	}

	public String getDesc() {
		return desc;
	}

	public double getStation() {
		return station;
	}


	public void setAhead(double ahead) {
		this.ahead = ahead;
	}


	public void setBack(double back) {
		this.back = back;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}


	public void setStation(double station) {
		this.station = station;
	}

	/**
	 * Only the station and description are printed; back and ahead are left out.
	 */
	@Override
	public String toString() {
		return "StationEquation{" +
				"station=" + station +
				", desc=" + desc +
				'}';
	}
}
