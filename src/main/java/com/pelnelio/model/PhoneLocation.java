/*
 * Keeps the phone's latest latitude and longitude in one lazily created shared instance. Both
 * start at 0.0 until setPhoneLocation copies them from an Android Location.
 */
package com.pelnelio.model;

import android.location.Location;

public class PhoneLocation {
	private static PhoneLocation location;
	private Double latitud = 0.0;
	private Double longitud = 0.0;
	
	public static PhoneLocation getLocation(){
		if(location == null){
			location = new PhoneLocation();
		}
		return location;
	}
	
	public void setPhoneLocation(Location location){
		this.latitud = location.getLatitude();
		this.longitud = location.getLongitude();
	}
	
	public Double getLatitud(){
		return this.latitud;
	}
	public Double getlongitud(){
		return this.longitud;
	}
}
