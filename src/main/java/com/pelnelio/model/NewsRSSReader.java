/*
 * Downloads an RSS feed and builds a NewsRSSData from it with a SAX parser, with this class acting
 * as its own handler. parse opens the URL, streams it to the parser and closes the stream. The
 * callbacks share state: rssData is created at the channel start tag, item points at the
 * NewsRSSItem being filled, imgStatus marks being inside the channel image, and text gathers
 * character data until the next end tag. getRSSData returns null until parse has seen a channel.
 */
package com.pelnelio.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsRSSReader extends DefaultHandler {

    private String urlString;
    private NewsRSSData rssData;
    private NewsRSSItem item;
    private boolean imgStatus;
    /**
     * Reused for every element and cleared after each end tag once a channel exists. It therefore
     * holds the text since the previous end tag, which is trimmed before use.
     */
    private StringBuilder text;

    public NewsRSSReader(String url) {
            this.urlString = url;
            this.text = new StringBuilder();
    }



    public NewsRSSData getRSSData() {
            return rssData;
    }



    public void parse() throws ParserConfigurationException, SAXException, IOException {

            URL url = new URL(urlString);
            // Opened before the try, so an exception while opening the connection leaves nothing
            // to close.
            InputStream urlInputStream = url.openConnection().getInputStream();

            try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();

                    if (spf != null) {
                            // The handler reads localName, which a SAX parser fills only when namespace aware
                            spf.setNamespaceAware(true);
                            // Do not resolve external entities from the remote feed
                            try {
                                    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (Exception e) {
                            }
                            SAXParser sp = spf.newSAXParser();
                            sp.parse(urlInputStream, this);
                    }
            } finally {
                    // Closed also when the parse or a read from the network fails.
                    if (urlInputStream != null) {
                            urlInputStream.close();
                    }
            }
    }

    @Override
    public void startElement(String uri, String localName,
                    String qName, Attributes attributes) {

            if (localName.equalsIgnoreCase("channel")) {
                    rssData = new NewsRSSData();
            }

            // Items before any channel are ignored. The item is added to rssData at once, so the
            // setters called at its child end tags fill the stored item.
            if (localName.equalsIgnoreCase("item")
                            && rssData != null) {
                    item = new NewsRSSItem();
                    rssData.addItem(item);
            }

            // The title, link and description inside the channel's image describe the image.
            if (localName.equalsIgnoreCase("image")) {
                    imgStatus = true;
            }

    }

    @Override
    public void endElement(String uri, String localName, String qName) {

            if (rssData != null) {

                    // Clearing item here sends any later title, link or description back to the
                    // channel.
                    if (localName.equalsIgnoreCase("item")) {
                            item = null;
                    }

                    if (localName.equalsIgnoreCase("image")) {
                            imgStatus = false;
                    }

                    // A title inside an item belongs to that item. Outside an item and the image it
                    // is the channel title.
                    if (localName.equalsIgnoreCase("title")) {
                            if (item != null) {
                                    item.setTitle(text.toString().trim() );
                            } else if (!imgStatus) {
                                    rssData.setTitle(text.toString().trim());
                            }
                    }

                    if (localName.equalsIgnoreCase("pubDate")) {
                            if (item != null) {
                                    item.setPubDate(text.toString().trim());
                            }
                    }

                    // A link inside an item sets the item's link, one inside the image sets the
                    // channel image, and any other sets the channel link.
                    if (localName.equalsIgnoreCase("link")) {
                            if (item != null) {
                                    item.setLink(text.toString().trim());
                            } else {
                                    if (imgStatus) {
                                            rssData.setImage(text.toString().trim());
                                    } else {
                                            rssData.setLink(text.toString().trim());
                                    }
                            }
                    }

                    if (localName.equalsIgnoreCase("description")) {
                            if (item != null) {
                                    item.setDescription(text.toString().trim());
                            } else if (!imgStatus) {
                                    rssData.setDescription(text.toString().trim());
                            }
                    }

                    // Category text is stored on the channel data, not on the item, and category
                    // tags outside an item are dropped.
                    if (localName.equalsIgnoreCase("category")) {
                            if (item != null) {
                                    rssData.addCategory(text.toString().trim());
                            }
                    }

                    // Clearing after every end tag keeps text from one element out of the next.
                    // Until a channel is open the buffer is not cleared.
                    text.setLength(0);
            }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
            // A parser may deliver one element's text in several calls, so chunks are appended
            // rather than assigned.
            text.append(ch, start, length);
    }

}
