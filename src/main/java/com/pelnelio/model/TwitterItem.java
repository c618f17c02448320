/*
 * Holds one tweet's id, date, author name, screen name, text and image URL together with the
 * author's follower, following and tweet counts, all kept as strings. It has only paired getters
 * and setters, and every field is null until set.
 */
package com.pelnelio.model;

/**
 * One tweet row with its author's header counts; following and isVerified hold "true"/"false".
 */
public class TwitterItem {

	private String id;
	private String date;
	private String name;
	private String screenName;
	private String text;
	private String imageUrl;
	/**
	 * The counts are strings, so a caller doing arithmetic must parse them and handle null for
	 * unset values.
	 */
	private String followers;
	private String followings;
	private String tweets;
	private String isVerified;
	private String following;

	public TwitterItem(){}

	public String getId(){
		return id;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getDate(){
		return date;
	}

	public void setDate(String date){
		this.date = date;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getScreenName(){
		return screenName;
	}

	public void setScreenName(String screenName){
		this.screenName = screenName;
	}

	public String getText(){
		return text;
	}

	public void setText(String text){
		this.text = text;
	}

	public String getImageUrl(){
		return imageUrl;
	}

	public void setImageUrl(String imageUrl){
		this.imageUrl = imageUrl;
	}

	public String getFollowers(){
		return followers;
	}

	public void setFollowers(String followers){
		this.followers = followers;
	}

	public String getFollowings(){
		return followings;
	}

	public void setFollowings(String followings){
		this.followings = followings;
	}

	public String getTweets(){
		return tweets;
	}

	public void setTweets(String tweets){
		this.tweets = tweets;
	}

	public String getIsVerified(){
		return isVerified;
	}

	public void setIsVerified(String isVerified){
		this.isVerified = isVerified;
	}

	/**
	 * Returns the stored string, not a boolean, so callers must compare it with "true" themselves.
	 */
	public String isFollowing(){
		return following;
	}

	public void setFollowing(String following){
		this.following = following;
	}
}
