/*
 * Holds one album's id, name, date, image count, album URL and thumbnail URL, set field by field
 * through setters; it offers no getters.
 */
package com.pelnelio.model;

/**
 * One photo album of the album list.
 */
public class AlbumItem {

	private String id;
	private String name;
	private String date;
	/**
	 * Stays 0 until setImageCount is called.
	 */
	private int imageCount;
	private String url;
	private String thumbURL;

	public AlbumItem(){}

	public void setId(String id){
		this.id = id;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setDate(String date){
		this.date = date;
	}

	public void setImageCount(int imageCount){
		this.imageCount = imageCount;
	}

	public void setURL(String url){
		this.url = url;
	}

	public void setThumbURL(String thumbURL){
		this.thumbURL = thumbURL;
	}
}
