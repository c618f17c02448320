/*
 * Parcelable holder for a title and a URL string, with getters and setters. The Parcel constructor
 * reads the two strings back in the order writeToParcel writes them, title then URL, and CREATOR
 * uses that constructor.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyStaffItem implements Parcelable {
	
	private String title;
	private String buyStaffURL;
	
	public BuyStaffItem(){}
	
	/**
	 * Reading order must match writeToParcel, because swapping the two reads would silently swap
	 * the fields.
	 */
	public BuyStaffItem(Parcel source){
		this.setTitle(source.readString());
		this.setBuyStaffURL(source.readString());
	}	
	
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getBuyStaffURL(){
		return buyStaffURL;
	}
	
	public void setBuyStaffURL(String buyStaffURL){
		this.buyStaffURL = buyStaffURL;
	}
	
	public static final Parcelable.Creator<BuyStaffItem> CREATOR = new Parcelable.Creator<BuyStaffItem>() {
		@Override
		public BuyStaffItem createFromParcel(Parcel source) {
			return new BuyStaffItem(source);
		}

		@Override
		public BuyStaffItem[] newArray(int size) {
			return new BuyStaffItem[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(this.getTitle());
		dest.writeString(this.getBuyStaffURL());
	}
}
