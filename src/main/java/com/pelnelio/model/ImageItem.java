/*
 * Carries one photo's full-image URL, thumbnail URL, id and caption, and flattens them into a
 * Parcel as four strings in a fixed order, so an item can be put in an Intent or Bundle.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of the photo set: full image, thumbnail, id and caption.
 */
public class ImageItem implements Parcelable {

	private String imageUrl;
	private String thumbsUrl;
	private String id;
	private String caption;

	public ImageItem(){}

	/**
	 * Read order must match writeToParcel.
	 */
	public ImageItem(Parcel source){
		this.imageUrl = source.readString();
		this.thumbsUrl = source.readString();
		this.id = source.readString();
		this.caption = source.readString();
	}

	public String getImageUrl(){
		return imageUrl;
	}

	public void setImageUrl(String imageUrl){
		this.imageUrl = imageUrl;
	}

	public String getThumbsUrl(){
		return thumbsUrl;
	}

	public void setThumbsUrl(String thumbsUrl){
		this.thumbsUrl = thumbsUrl;
	}

	public String getId(){
		return id;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getCaption(){
		return caption;
	}

	public void setCaption(String caption){
		this.caption = caption;
	}

	/**
	 * Android finds CREATOR by this exact name when unparcelling; createFromParcel hands the
	 * parcel to the Parcel constructor, and newArray sizes arrays for parcelled lists.
	 */
	public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel source) {
			return new ImageItem(source);
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as a null string and reads back as null, so unset URLs survive
		// the round trip.
		dest.writeString(this.imageUrl);
		dest.writeString(this.thumbsUrl);
		dest.writeString(this.id);
		dest.writeString(this.caption);
	}
}
