/*
 * Holds the Twitter consumer key and secret key as public string constants for other classes to
 * read.
 */
package com.pelnelio;

public class ConstantsValues {

    // Twitter consumer & secret key
    public static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String twitter_secret_key = "YOUR_TWITTER_SECRET_KEY";

}
