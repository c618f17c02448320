/*
 * Parcelable holder for an event's nine string fields, built empty and filled by setters, by the
 * nine-argument constructor, or from a Parcel. writeToParcel writes the fields in one fixed order:
 * id, name, date, location, description, ticket, flyer, thumbnail, registrations. The Parcel
 * constructor reads them back through the setters in that same order.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EventsItem implements Parcelable {
	
	private String id;
	private String name;
	private String description;
	private String date;
	private String location;
	private String ticket_uri;
	private String flyer_image_uri;
	private String thumb_uri;
	private String registrations;
	
	/**
	 * Leaves every field null until a setter runs.
	 */
	public EventsItem(){}
	
	/**
	 * Argument order puts date and location before description, matching the parcel order rather
	 * than the field declaration order. All nine are strings, so a swapped argument compiles
	 * without error.
	 */
	public EventsItem(String id, String name, String date, String location, 
			String description, String ticket_uri, String flyer_image_uri, String thumb_uri, String registrations){
		this.id = id;
		this.name = name;
		this.date = date;
		this.location = location;
		this.description = description;
		this.ticket_uri = ticket_uri;
		this.flyer_image_uri = flyer_image_uri;
		this.thumb_uri = thumb_uri;
		this.registrations = registrations;
	}
	
	/**
	 * Each readString must line up with the writeString at the same position in writeToParcel, so
	 * a new field has to be added at the same place in both.
	 */
	public EventsItem(Parcel source){
		this.setId(source.readString());
		this.setName(source.readString());
		this.setDate(source.readString());
		this.setLocation(source.readString());
		this.setDescription(source.readString());
		this.setTicketURL(source.readString());
		this.setFlyerURL(source.readString());
		this.setThumbURL(source.readString());
		this.setRegistration(source.readString());
	}
	
	
	public String getId(){
		return id;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getDate(){
		return date;
	}
	
	public void setDate(String date){
		this.date = date;
	}
	
	public String getLocation(){
		return location;
	}
	
	public void setLocation(String location){
		this.location = location;
	}
	
	public String getDescription(){
		return description;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public String getTicketURL(){
		return ticket_uri;
	}
	
	public void setTicketURL(String ticket_uri){
		this.ticket_uri = ticket_uri;
	}
	
	public String getFlyerURL(){
		return flyer_image_uri;
	}
	
	public void setFlyerURL(String flyer_image_uri){
		this.flyer_image_uri = flyer_image_uri;
	}
	
	public String getThumbURL(){
		return thumb_uri;
	}
	
	public void setThumbURL(String thumb_uri){
		this.thumb_uri = thumb_uri;
	}

	
	public String getRegistration(){
		return registrations;
	}
	
	public void setRegistration(String registrations){
		this.registrations = registrations;
	}

	public static final Parcelable.Creator<EventsItem> CREATOR = new Parcelable.Creator<EventsItem>() {
		@Override
		public EventsItem createFromParcel(Parcel source) {
			return new EventsItem(source);
		}

		@Override
		public EventsItem[] newArray(int size) {
			return new EventsItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// Writes the fields directly while the reader goes through the setters. Because the
		// setters only assign, both paths hold the same values.
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.date);
		dest.writeString(this.location);
		dest.writeString(this.description);
		dest.writeString(this.ticket_uri);
		dest.writeString(this.flyer_image_uri);
		dest.writeString(this.thumb_uri);
		dest.writeString(this.registrations);
	}

}
