/*
 * Carries one feed item's title, publication date, link and description and flattens them into a
 * Parcel as four strings, so an item can be passed between screens. The link has a setter but no
 * getter, yet it still travels through the Parcel.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the news RSS feed.
 */
public class NewsRSSItem implements Parcelable {

	private String title;
	/**
	 * Kept as the feed's date text; nothing here parses it.
	 */
	private String pubDate;
	private String link;
	private String description;

	public NewsRSSItem(){}

	/**
	 * Read order must match writeToParcel.
	 */
	public NewsRSSItem(Parcel source){
		this.title = source.readString();
		this.pubDate = source.readString();
		this.link = source.readString();
		this.description = source.readString();
	}

	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getPubDate(){
		return pubDate;
	}

	public void setPubDate(String pubDate){
		this.pubDate = pubDate;
	}

	public void setLink(String link){
		this.link = link;
	}

	public String getDescription(){
		return description;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public static final Parcelable.Creator<NewsRSSItem> CREATOR = new Parcelable.Creator<NewsRSSItem>() {
		@Override
		public NewsRSSItem createFromParcel(Parcel source) {
			return new NewsRSSItem(source);
		}

		@Override
		public NewsRSSItem[] newArray(int size) {
			return new NewsRSSItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order title, pubDate, link, description must match the Parcel constructor; swapping
		// two writes would fill the wrong fields without any error.
		dest.writeString(this.title);
		dest.writeString(this.pubDate);
		dest.writeString(this.link);
		dest.writeString(this.description);
	}
}
