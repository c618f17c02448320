package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of the music playlist; androidURL is the buy link, "" when there is none.
 */
public class MusicItem implements Parcelable {

	private String id;
	private String title;
	private String albumTitle;
	private String streamURL;
	private String soundcloudURL;
	private String androidURL = "";
	private String imageURL;
	private int duration;
	private String year;
	private String note;

	public MusicItem(){}

	/**
	 * Read order must match writeToParcel.
	 */
	public MusicItem(Parcel source){
		this.id = source.readString();
		this.title = source.readString();
		this.albumTitle = source.readString();
		this.streamURL = source.readString();
		this.soundcloudURL = source.readString();
		this.androidURL = source.readString();
		this.imageURL = source.readString();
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

	public String getAlbumTitle(){
		return albumTitle;
	}

	public void setAlbumTitle(String albumTitle){
		this.albumTitle = albumTitle;
	}

	public String getStreamURL(){
		return streamURL;
	}

	public void setStreamURL(String streamURL){
		this.streamURL = streamURL;
	}

	public String getSoundcloudURL(){
		return soundcloudURL;
	}

	public void setSoundcloudURL(String soundcloudURL){
		this.soundcloudURL = soundcloudURL;
	}

	public String getAndroidURL(){
		return androidURL;
	}

	public void setAndroidURL(String androidURL){
		this.androidURL = androidURL;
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

	public static final Parcelable.Creator<MusicItem> CREATOR = new Parcelable.Creator<MusicItem>() {
		@Override
		public MusicItem createFromParcel(Parcel source) {
			return new MusicItem(source);
		}

		@Override
		public MusicItem[] newArray(int size) {
			return new MusicItem[size];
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
		dest.writeString(this.albumTitle);
		dest.writeString(this.streamURL);
		dest.writeString(this.soundcloudURL);
		dest.writeString(this.androidURL);
		dest.writeString(this.imageURL);
		dest.writeInt(this.duration);
		dest.writeString(this.year);
		dest.writeString(this.note);
	}
}
