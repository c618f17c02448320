package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of the music playlist: a playlist entry like VideoItem, with its album, SoundCloud
 * address and androidURL, the buy link ("" when there is none).
 */
public class MusicItem extends VideoItem {

	private String albumTitle;
	private String soundcloudURL;
	private String androidURL = "";

	public MusicItem(){}

	/**
	 * Read order must match writeToParcel.
	 */
	public MusicItem(Parcel source){
		super(source);
		this.albumTitle = source.readString();
		this.soundcloudURL = source.readString();
		this.androidURL = source.readString();
	}

	public void setAlbumTitle(String albumTitle){
		this.albumTitle = albumTitle;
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
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.albumTitle);
		dest.writeString(this.soundcloudURL);
		dest.writeString(this.androidURL);
	}
}
