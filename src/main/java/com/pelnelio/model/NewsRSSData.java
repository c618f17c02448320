/*
 * Collects one feed channel's title, link, image, description, categories and items as a parser
 * fills them in; only the item list can be read back.
 */
package com.pelnelio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The news feed's channel: its title, link, image, description, categories and items.
 */
public class NewsRSSData {

	private String title;
	private String link;
	private String image;
	private String description;
	/**
	 * Both lists start empty rather than null, so addCategory and addItem need no setup and
	 * getItems never returns null.
	 */
	private List<String> categories = new ArrayList<String>();
	private List<NewsRSSItem> items = new ArrayList<NewsRSSItem>();

	public NewsRSSData(){}

	public void setTitle(String title){
		this.title = title;
	}

	public void setLink(String link){
		this.link = link;
	}

	public void setImage(String image){
		this.image = image;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public void addCategory(String category){
		categories.add(category);
	}

	public void addItem(NewsRSSItem item){
		items.add(item);
	}

	public List<NewsRSSItem> getItems(){
		return items;
	}
}
