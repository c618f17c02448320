/*
 * Carries one playlist entry's id, title, description, stream URL, image URL, duration, year and
 * note, and flattens them into a Parcel so an entry can be passed between screens. MusicItem
 * extends it and writes its own fields after these, so this order is the start of every MusicItem
 * parcel.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the video playlist; MusicItem adds a track's fields.
 */
public class VideoItem implements Parcelable {

	private String id;
	private String title;
	private String description;
	private String streamURL;
	private String imageURL;
	/**
	 * The only int field; it goes through writeInt and readInt and stays 0 when never set.
	 */
	private int duration;
	private String year;
	private String note;

	public VideoItem(){}

	/**
	 * Read order must match writeToParcel.
	 */
	public VideoItem(Parcel source){
		this.id = source.readString();
		this.title = source.readString();
		this.description = source.readString();
		this.streamURL = source.readString();
		this.imageURL = source.readString();
		// This readInt sits between the imageURL and year strings, matching writeToParcel;
		// changing either side alone shifts every later value, including MusicItem's fields.
		this.duration = source.readInt();
		this.year = source.readString();
		this.note = source.readString();
	}

	public String getId(){
		return id;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getDescription(){
		return description;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getStreamURL(){
		return streamURL;
	}

	public void setStreamURL(String streamURL){
		this.streamURL = streamURL;
	}

	public String getImageURL(){
		return imageURL;
	}

	public void setImageURL(String imageURL){
		this.imageURL = imageURL;
	}

	public int getDuration(){
		return duration;
	}

	public void setDuration(int duration){
		this.duration = duration;
	}

	public String getYear(){
		return year;
	}

	public void setYear(String year){
		this.year = year;
	}

	public String getNote(){
		return note;
	}

	public void setNote(String note){
		this.note = note;
	}

	/**
	 * Builds plain VideoItem objects; MusicItem declares its own CREATOR, so a parcelled MusicItem
	 * comes back as a MusicItem.
	 */
	public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
		@Override
		public VideoItem createFromParcel(Parcel source) {
			return new VideoItem(source);
		}

		@Override
		public VideoItem[] newArray(int size) {
			return new VideoItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.title);
		dest.writeString(this.description);
		dest.writeString(this.streamURL);
		dest.writeString(this.imageURL);
		dest.writeInt(this.duration);
		dest.writeString(this.year);
		dest.writeString(this.note);
	}
}
