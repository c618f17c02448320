package com.pelnelio.model;

/**
 * One news entry of the JSON news list.
 */
public class NewsItem {

	private String title;
	private String content;
	private String date;

	public NewsItem(){}

	public void setTitle(String title){
		this.title = title;
	}

	public void setContent(String content){
		this.content = content;
	}

	public void setDate(String date){
		this.date = date;
	}
}
