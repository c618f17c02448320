/*
 * Holds one link entry's title and target URL, both null until their setters run.
 */
package com.pelnelio.model;

/**
 * One entry of the server's link list.
 */
public class LinksItem {

	private String title;
	private String linkURL;

	public LinksItem(){}

	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getLinkURL(){
		return linkURL;
	}

	public void setLinkURL(String linkURL){
		this.linkURL = linkURL;
	}
}
