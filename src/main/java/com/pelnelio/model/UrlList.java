/*
 * Holds the URLs for the app's sections in one shared instance, created on the first getInstance
 * call. Each URL starts as null and stays null until its setter runs, so readers must handle a
 * missing value. Values stored through the instance are seen by every later caller of getInstance.
 */
package com.pelnelio.model;

public class UrlList {
	private static UrlList _instance;

	private String musicUrl = null;
	private String videoUrl = null;
	private String imagesUrl = null;
	private String twitterUrl = null;
	private String facebookUrl = null;
	private String albumUrl = null;
	private String newsUrl = null;
	private String eventsUrl = null;
	private String linksUrl = null;
	private String fanwallUrl = null;
	private String buyStaffUrl = null;
	private String mWorldMap = null;
	private String mSponsorUrl = null;
	private String mTicketsUrl = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static UrlList getInstance() {
		if (_instance == null)
			_instance = new UrlList();
		return _instance;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private UrlList() {}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}

	public void setImagesUrl(String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}

	public String getTwitterUrl() {
		return twitterUrl;
	}

	public void setTwitterUrl(String twitterUrl) {
		this.twitterUrl = twitterUrl;
	}

	public String getAlbumUrl() {
		return albumUrl;
	}

	public void setAlbumUrl(String albumUrl) {
		this.albumUrl = albumUrl;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public String getEventsUrl() {
		return eventsUrl;
	}

	public void setEventsUrl(String eventsUrl) {
		this.eventsUrl = eventsUrl;
	}
	
	public String getLinksUrl() {
		return linksUrl;
	}

	public void setLinksUrl(String linksUrl) {
		this.linksUrl = linksUrl;
	}

	public String getFanwallUrl() {
		return fanwallUrl;
	}

	public void setFanwallUrl(String fanwallUrl) {
		this.fanwallUrl = fanwallUrl;
	}

	public String getBuyStaffUrl() {
		return buyStaffUrl;
	}

	public void setBuyStaffUrl(String buyStaffUrl) {
		this.buyStaffUrl = buyStaffUrl;
	}
	/**
	 * The stored value is read back through getMap.
	 */
	public void setWorldMap(String map){
		mWorldMap = map;
	}
	public void setSponsorUrl(String url){
		mSponsorUrl = url;
	}
	public String getSponsorUrl(){
		return mSponsorUrl;
	}
	public String getMap(){
		return mWorldMap;
	}
	
	public String getTicketsUrl() {
		return mTicketsUrl;
	}

	public void setTicketsUrl(String mTicketsUrl) {
		this.mTicketsUrl = mTicketsUrl;
	}

	public String getFacebookUrl() {
		return facebookUrl;
	}

	public void setFacebookUrl(String facebookUrl) {
		this.facebookUrl = facebookUrl;
	}
	
}
