/*
 * Parcelable holder for a fan wall post: an int id, eleven strings of user, text, location, image
 * and reply-target data, and an int reply count. The Parcel constructor rebuilds an instance
 * through the setters using exactly the order and types writeToParcel uses: int first, eleven
 * strings, int last. CREATOR wraps that constructor.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FanWallItem implements Parcelable {
	private int id;
	private String user_name;
	private String user_type;
	/**
	 * Kept as the raw string, not parsed into a date.
	 */
	private String timestamp;
	private String comment;
	private String image_url;
	private String thumb_url;
	private String location;
	private String image_attachment;
	private String fan_image_url;
	private String fan_thumb_url;
	private String reply_to;
	/**
	 * Defaults to 0 when built with the empty constructor.
	 */
	private int reply_count;

	/**
	 * Leaves the strings null and both ints 0 until setters run.
	 */
	public FanWallItem(){}
	/**
	 * Reads must match writes in both order and type. Reading the first int as a string, or
	 * skipping one string, would shift every later field.
	 */
	public FanWallItem(Parcel source){
		this.setId(source.readInt());
		this.setUserName(source.readString());
		this.setUserType(source.readString());
		this.setTimestamp(source.readString());
		this.setComment(source.readString());
		this.setImageURL(source.readString());
		this.setThumbURL(source.readString());
		this.setLocation(source.readString());
		this.setImageAttachment(source.readString());
		this.setFanImageURL(source.readString());
		this.setFanThumbURL(source.readString());
		this.setReplyTo(source.readString());
		this.setReplyCount(source.readInt());	
	}
	
	public int getId(){
		return id;
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public String getUserName(){
		return user_name;
	}
	
	public void setUserName(String user_name){
		this.user_name = user_name;
	}
	
	public String getUserType(){
		return user_type;
	}
	
	public void setUserType(String user_type){
		this.user_type = user_type;
	}
	
	public String getTimestamp(){
		return timestamp;
	}
	
	public void setTimestamp(String timestamp){
		this.timestamp = timestamp;
	}
	
	public String getComment(){
		return comment;
	}
	
	public void setComment(String comment){
		this.comment = comment;
	}
	
	public String getImageURL(){
		return image_url;
	}
	
	public void setImageURL(String image_url){
		this.image_url = image_url;
	}
	
	public String getThumbURL(){
		return thumb_url;
	}
	
	public void setThumbURL(String thumb_url){
		this.thumb_url = thumb_url;
	}
	
	public String getLocation(){
		return location;
	}
	
	public void setLocation(String location){
		this.location = location;
	}
	
	public String getImageAttachment(){
		return image_attachment;
	}
	
	public void setImageAttachment(String image_attachment){
		this.image_attachment = image_attachment;
	}
	
	public String getFanImageURL(){
		return fan_image_url;
	}
	
	public void setFanImageURL(String fan_image_url){
		this.fan_image_url = fan_image_url;
	}
	
	public String getFanThumbURL(){
		return fan_thumb_url;
	}
	
	public void setFanThumbURL(String fan_thumb_url){
		this.fan_thumb_url = fan_thumb_url;
	}
	
	public String getReplyTo(){
		return reply_to;
	}
	
	public void setReplyTo(String reply_to){
		this.reply_to = reply_to;
	}
	
	public int getReplyCount(){
		return reply_count;
	}
	
	public void setReplyCount(int reply_count){
		this.reply_count = reply_count;
	}
	
	/**
	 * CREATOR is the static field Android looks up to unparcel this type, so it must stay public,
	 * static and final.
	 */
	public static final Parcelable.Creator<FanWallItem> CREATOR = new Parcelable.Creator<FanWallItem>() {
		@Override
		public FanWallItem createFromParcel(Parcel source) {
			return new FanWallItem(source);
		}

		@Override
		public FanWallItem[] newArray(int size) {
			return new FanWallItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id goes through writeInt, so it must be read back with readInt. It has no null state,
		// and an unset id is 0.
		dest.writeInt(id);
		dest.writeString(this.user_name);
		dest.writeString(this.user_type);
		dest.writeString(this.timestamp);
		dest.writeString(this.comment);
		dest.writeString(this.image_url);
		dest.writeString(this.thumb_url);
		dest.writeString(this.location);
		dest.writeString(this.image_attachment);
		dest.writeString(this.fan_image_url);
		dest.writeString(this.fan_thumb_url);
		dest.writeString(this.reply_to);
		dest.writeInt(this.reply_count);
	}
}
