/*
 * Fetches JSON from a content server with blocking HTTP GETs through Apache DefaultHttpClient and
 * turns it into model objects, string arrays or URLs for the app's screens. Most public methods go
 * through getWSResult, which adds the stored device id as a header and returns a parsed
 * JSONObject, or null after any failure; getJSONfromURL does the same for bodies that are JSON
 * arrays. populateUrlList stores the device id that later getWSResult calls send, reports phone
 * info, and fills the UrlList singleton with endpoint URLs built from the server root.
 * connectToWebService chooses a parser by the suffix of each response key and records the fan wall
 * paging token in static state that getNextfanwall reads back.
 */
package com.pelnelio.webservice;

import android.net.Uri;
import android.util.Log;

import com.pelnelio.model.AlbumItem;
import com.pelnelio.model.BuyStaffItem;
import com.pelnelio.model.EventsItem;
import com.pelnelio.model.FanWallItem;
import com.pelnelio.model.ImageItem;
import com.pelnelio.model.LinksItem;
import com.pelnelio.model.MusicItem;
import com.pelnelio.model.NewsItem;
import com.pelnelio.model.PhoneLocation;
import com.pelnelio.model.TwitterItem;
import com.pelnelio.model.UrlList;
import com.pelnelio.model.VideoItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSClient {
	/**
	 * Paging token from the most recent connectToWebService response that had a next_message key;
	 * a response without that key leaves the old value in place, and all callers share it because
	 * it is static.
	 */
	static String fanwall_next = null;
	/**
	 * Sent as the Deviceid header by getWSResult; only populateUrlList writes it.
	 */
	static String deviceId = "";

	public static String convertStreamToString(InputStream is) {
		// To convert the InputStream to String we use the
		// BufferedReader.readLine()
		// method. We iterate until the BufferedReader return null which means
		// there's no more data to read. Each line will appended to a
		// StringBuilder
		// and returned as String.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine strips each line terminator and nothing is added back, so
				// "{\n\"a\":1\n}" comes out as {"a":1}; whitespace between JSON tokens does not
				// matter, so parsing gives the same result.
				sb.append(line);
			}
		} catch (IOException e) {
			// The text read before the error is still returned, so callers then fail while parsing
			// JSON rather than seeing an IOException.
			e.printStackTrace();
		} finally {
			try {
				// Runs whether or not reading succeeded, so the stream is closed on every path out
				// of this method.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * Sends one GET and parses the body as a JSON object; every exception is caught, so a null
	 * URL, a missing body, a network error or a body that is not an object, such as an array, all
	 * give null. The status code is never read; only the body decides the result.
	 */
	private static JSONObject getWSResult(String Webservice) {
		// try parse the string to a JSON object
		HttpGet httpGet = null;
		int i = 0;
		JSONObject jObj = null;
		// A new client for each call means no cookies or pooled connections carry over from one
		// request to the next.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		if (Webservice != null) {
			try {
				httpGet = new HttpGet(Webservice);
				// This header is the only device-specific data that requests made here carry.
				httpGet.setHeader("Deviceid", deviceId);
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream instream = entity.getContent();
					String result = WSClient.convertStreamToString(instream);
					// the body may hold service credentials, so only its size is logged
					Log.i("Hammerhead", "Response length: " + result.length());
					StringBuffer buffer = new StringBuffer(result);
					instream.close();

					// create a JSON object
					jObj = new JSONObject(buffer.toString());
					for (i = 0; i < 1; i++) {

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jObj;
	}

	/**
	 * The phone-info request goes out first and its response is ignored. Only the server root body
	 * is parsed. Location is sent as "latitude;longitude"; the device id, model and platform are
	 * URL-encoded. The deviceId parameter hides the static field, which populateUrlList sets
	 * separately.
	 */
	private static JSONObject getFirstWSResult(String serverUrl, String deviceId, String phoneModel, String platform) {
		HttpGet httpGet = null;
		int i = 0;
		// try parse the string to a JSON object
		JSONObject jObj = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		/*Get the position of the user*/
		PhoneLocation pl=PhoneLocation.getLocation();
		// Paths are appended straight to serverUrl, so it must end with a slash. For example,
		// serverUrl S/, latitude 1.5, longitude 2.5 and device id "a b" give
		// S/phoneInfo?Location=1.5;2.5&Deviceid=a%20b&Model=...&Os=...&Phone=1; the two
		// coordinates are not encoded.
		String wsPhoneInfo=serverUrl+"phoneInfo?Location=" + pl.getLatitud() + ";" +pl.getlongitud() +"&Deviceid="+Uri.encode(deviceId) + "&Model="+Uri.encode(phoneModel)+"&Os="+Uri.encode(platform)+"&Phone=1";

		HttpGet httpGeturl = null;
		// The root request goes to serverUrl itself, with none of the Deviceid header that
		// getWSResult adds.
		httpGet = new HttpGet(serverUrl);
		httpGeturl = new HttpGet(wsPhoneInfo);
		try {
			/*Send the device info*/
			httpClient.execute(httpGeturl);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String result = WSClient.convertStreamToString(instream);
				StringBuffer buffer = new StringBuffer(result);
				instream.close();

				// create a JSON object
				jObj = new JSONObject(buffer.toString());
				for (i = 0; i < 1; i++) {

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObj;
	}
	public static String getUstreamStatus(String Url){
		// Returns results.status, or null when the fetch fails or either key is missing.
		JSONObject jObject=WSClient.getWSResult(Url);
		String status=null;
		if(jObject!= null){
			try {
				status=jObject.getJSONObject("results").getString("status");					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return status;
	}
	public static String[] getAboutAndBioText(String Url){
		JSONObject jObject=WSClient.getWSResult(Url);
		// Slot 0 holds enabled and slot 1 holds html. A failed fetch leaves both null; if enabled
		// exists but html does not, slot 0 keeps its value because the exception happens at the
		// second read.
		String[] result = new String[2];
		if(jObject!= null){
			try {
				result[0]=jObject.getString("enabled");			
				result[1]=jObject.getString("html");			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public static String[] setViewCount(String Url){
		JSONObject jObject=WSClient.getWSResult(Url);
		// The counts come back as share, like, comment and view, in that order. A missing key
		// stops the reads at that point, so later slots keep "0" while earlier ones hold server
		// values; for example, a response without comment_count returns {share, like, "0", "0"}.
		String[] shareCount = {"0","0","0","0"};
		if(jObject!= null){
			try {
				shareCount[0]=jObject.getString("share_count");
				shareCount[1]=jObject.getString("like_count");
				shareCount[2]=jObject.getString("comment_count");
				shareCount[3]=jObject.getString("view_count");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shareCount;
	}
	
	public static String getAlbumUrl(String url){
		JSONObject jObject=WSClient.getWSResult(url);
		// Starts as an empty string, so this method returns "" rather than null when the fetch or
		// the image.uri lookup fails.
		String albumUrl="";
		if(jObject!= null){
			try {
				albumUrl=jObject.getJSONObject("image").getString("uri");					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return albumUrl;
	}
	
	public static String[] getSoundCloud(String url){
		JSONObject jObject=WSClient.getWSResult(url);
		// Filled in key order from soundcloud_config; a missing key leaves that slot and the ones
		// after it null, and a failed fetch leaves all four null.
		String[] soundCloud = new String[4];
		if(jObject!=null) {
			try{
				JSONObject sObject = jObject.getJSONObject("soundcloud_config");
				soundCloud[0]=sObject.getString("consumer_key");
				soundCloud[1]=sObject.getString("consumer_secret");
				soundCloud[2]=sObject.getString("access_token");
				soundCloud[3]=sObject.getString("access_token_secret");
			} catch (JSONException e) {
				
			}
		}
		return soundCloud;
	}
	public static String getNextfanwall(){
		// Null until some connectToWebService call has seen a next_message key.
		return fanwall_next;
	}
	/**
	 * Parses a top-level JSON array into TwitterItem entries, appends them to the caller's list
	 * and returns that same list; the unchecked cast requires T to accept TwitterItem. A failed
	 * fetch gives a null array, and the exception at length() is caught, leaving the list
	 * unchanged. An entry missing created_at, id_str or text stops the loop, and entries added
	 * before it stay.
	 */
	public static <T> ArrayList<T> getTwitterList(ArrayList<T> tlist, String URL){
		JSONArray jObject=WSClient.getJSONfromURL(URL);
		try {
			for(int i=0;i<jObject.length();i++){
				JSONObject tObject=jObject.getJSONObject(i);
				TwitterItem tItem=new TwitterItem();
				tItem.setDate(tObject.getString("created_at"));
				tItem.setId(tObject.getString("id_str"));
				tItem.setText(tObject.getString("text"));
				if(tObject.has("user")){
					// The tweet's own fields are all read before tObject is replaced by its nested
					// user object, so these reads must stay above this line.
					tObject=tObject.getJSONObject("user");
					if(tObject.has("screen_name")){
						tItem.setName(tObject.getString("screen_name"));
					}
				}
				tlist.add((T)tItem);
			}
		}catch (Exception e) {
			
		}
		return tlist;
		
	}
	/**
	 * Slots are name, screen name and description; keys absent from a fetched response leave their
	 * slot null.
	 */
	public static String[] getTwitterUserDetails(String URL){
		JSONObject jObject=WSClient.getWSResult(URL);
		String[] result=new String[3];
		if(jObject!=null){
			 try{
				 if(jObject.has("name")){
					 result[0]=jObject.getString("name");
				 }
				 if(jObject.has("screen_name")){
					 // A screen_name of "abc" is stored as "@abc".
					 result[1]="@"+jObject.getString("screen_name");
				 }
				 if(jObject.has("description")){
					 result[2]=jObject.getString("description");
				 }
			 }catch (Exception e) {
				 
			}
		} 
		else{
			// When the fetch fails, all three slots get this fixed text instead of staying null.
			result[0]="SAMPLE EVENT";
			result[1]="@sampleevent";
			result[2]="The only OFFICIAL twitter account for SAMPLE EVENT";
		}
		return result;			
	}
	/**
	 * Counterpart of getWSResult for bodies that are arrays; it sends no Deviceid header. A null
	 * URL still yields null, because building the HttpGet happens inside the try block, and a body
	 * that is an object fails JSONArray parsing, which also yields null.
	 */
	public static JSONArray getJSONfromURL(String Url){
		 HttpGet httpGet=null;
		 int i = 0;
	     JSONArray jObj = null;
	     DefaultHttpClient httpClient = new DefaultHttpClient();
	     try {
	    	 httpGet = new HttpGet(Url);
	         HttpResponse response = httpClient.execute(httpGet);
	         HttpEntity entity = response.getEntity();
	         if (entity != null)
	         {
	        	 InputStream instream = entity.getContent();
	             String result = WSClient.convertStreamToString(instream);
	             StringBuffer buffer=new StringBuffer(result);
	             instream.close();
	             // create a JSON array
	             jObj = new JSONArray(buffer.toString());
	             for (i = 0; i < 1; i++) {

	             }
	         }
	     } catch (Exception e) {
	         
	     }
	     return jObj;
	 }
	 /**
	  * A failed fetch returns null, while a response without posts returns an empty list, so
	  * callers can tell the two cases apart. An entry in posts that is not an object ends parsing,
	  * and the posts read before it are kept.
	  */
	 public static ArrayList<NewsItem> getNews(String URL){
		JSONObject jObject=WSClient.getWSResult(URL);
		ArrayList<NewsItem> newsList=new ArrayList<NewsItem>();
		if(jObject!=null){
			try{
				if(jObject.has("posts")){
					JSONArray jArray=jObject.getJSONArray("posts");
					for(int lcv=0;lcv<jArray.length();lcv++){
						NewsItem tempNewsItem=new NewsItem();
						JSONObject tempJSONObject=jArray.getJSONObject(lcv);
						if(tempJSONObject.has("title")){
							tempNewsItem.setTitle(tempJSONObject.getString("title"));
						}
						if(tempJSONObject.has("content")){
							tempNewsItem.setContent(tempJSONObject.getString("content"));
						}
						if(tempJSONObject.has("date")){
							tempNewsItem.setDate(tempJSONObject.getString("date"));
						}
						newsList.add(tempNewsItem);
					}
				}
			}catch(Exception e){
				
			}
		}
		else{
			newsList=null;
		}
		return newsList;
	}
	 @SuppressWarnings("unchecked")
	 public static <T> ArrayList<T> connectToWebService(ArrayList<T> Itemlist, String Webservice) {
		JSONObject jObj= WSClient.getWSResult(Webservice);
		if(jObj!= null){
			
		// An empty object makes names() return null; the NullPointerException at length() is
		// caught, and the list comes back unchanged.
		JSONArray jObjnames = jObj.names();
		try {	
			for (int i = 0; i < jObjnames.length(); i++) {
				String name = jObjnames.getString(i);
					// uri and thumb_uri are read without has() checks, so an image entry lacking
					// either one ends all parsing.
					if(name.endsWith("images")){
						JSONArray imageObject=jObj.getJSONArray(name);
						for (int j = 0; j < imageObject.length(); j++) {
							JSONObject json = imageObject.getJSONObject(j);
							ImageItem imageItem=new ImageItem();
							imageItem.setImageUrl(json.getString("uri"));
							imageItem.setThumbsUrl(json.getString("thumb_uri"));
							if(json.has("id")){
								imageItem.setId(json.getString("id"));
							}
							if(json.has("caption")){
								imageItem.setCaption(json.getString("caption"));
							}
							Itemlist.add((T) imageItem);
						}
				}
					else if(name.endsWith("next_message")){
						// The suffix test accepts any key ending in next_message, but only the
						// exact key next_message is read, so a response whose only such key is
						// prev_next_message sets nothing.
						if(jObj.has("next_message")){
							fanwall_next=jObj.getString("next_message");
						}
					}
					else if(name.endsWith("tracks") && Webservice.endsWith("/music/")){
						JSONArray trackObject=jObj.getJSONArray(name);
						for (int j = 0; j < trackObject.length(); j++) {
							JSONObject trackJson = trackObject.getJSONObject(j);
							MusicItem musicItem=new MusicItem();
							if(trackJson.has("id")){
								musicItem.setId(trackJson.getString("id"));
							}
							if(trackJson.has("title")){
								musicItem.setTitle(trackJson.getString("title"));
							}
							if(trackJson.has("album_title")){
								musicItem.setAlbumTitle(trackJson.getString("album_title"));
							}
							if(trackJson.has("stream_uri")){
								musicItem.setStreamURL(trackJson.getString("stream_uri"));
							}
							if(trackJson.has("soundcloud_uri")){
								musicItem.setSoundcloudURL(trackJson.getString("soundcloud_uri"));
							}
							if(trackJson.has("android_uri")){
								musicItem.setAndroidURL(trackJson.getString("android_uri"));
							}
							if(trackJson.has("image")){
								JSONObject imageObject=trackJson.getJSONObject("image");
								if(imageObject.has("uri")){
									musicItem.setImageURL(imageObject.getString("uri"));
								}
							}
							if(trackJson.has("duration")){
								// getInt throws if duration cannot be read as an int, which ends
								// parsing for the rest of the response.
								musicItem.setDuration(trackJson.getInt("duration"));
							}
							if(trackJson.has("year")){
								musicItem.setYear(trackJson.getString("year"));
							}
							if(trackJson.has("note")){
								musicItem.setNote(trackJson.getString("note"));
							}
							Itemlist.add((T) musicItem);
						}
					}	
					else if(name.endsWith("links")){
						JSONArray linkObject=jObj.getJSONArray(name);
						for (int j = 0; j < linkObject.length(); j++) {
							JSONObject linkJson = linkObject.getJSONObject(j);
							LinksItem linkItem=new LinksItem();
							if(linkJson.has("title")){
								linkItem.setTitle(linkJson.getString("title"));
							}
							if(linkJson.has("uri")){
								linkItem.setLinkURL(linkJson.getString("uri"));
							}
							Itemlist.add((T) linkItem);
						}
					}
					else if(name.endsWith("buy_stuff")){
						JSONArray buyStaffObject=jObj.getJSONArray(name);
						for (int j = 0; j < buyStaffObject.length(); j++) {
							JSONObject buyStaffJson = buyStaffObject.getJSONObject(j);
							BuyStaffItem bsItem=new BuyStaffItem();
							if(buyStaffJson.has("title")){
								bsItem.setTitle(buyStaffJson.getString("title"));
							}
							if(buyStaffJson.has("uri")){
								bsItem.setBuyStaffURL(buyStaffJson.getString("uri"));
							}
							Itemlist.add((T) bsItem);
						}
					}
					else if(name.endsWith("events")){
						JSONArray eventsObject=jObj.getJSONArray(name);
						for (int j = 0; j < eventsObject.length(); j++) {
							JSONObject eventsJson = eventsObject.getJSONObject(j);
							EventsItem eItem=new EventsItem();
							if(eventsJson.has("id")){
								eItem.setId(eventsJson.getString("id"));
							}
							if(eventsJson.has("name")){
								eItem.setName(eventsJson.getString("name"));
							}
							if(eventsJson.has("date")){
								eItem.setDate(eventsJson.getString("date"));
							}
							if(eventsJson.has("flyer_image")){
								// flyer_image must be an object when present; any other value
								// throws and ends parsing.
								JSONObject imageJson=eventsJson.getJSONObject("flyer_image");
								if(imageJson.has("uri")){
									eItem.setFlyerURL(imageJson.getString("uri"));
								}
								if(imageJson.has("thumb_uri")){
									eItem.setThumbURL(imageJson.getString("thumb_uri"));
								}
							}
							if(eventsJson.has("location")){
								eItem.setLocation(eventsJson.getString("location"));
							}
							if(eventsJson.has("description")){
								eItem.setDescription(eventsJson.getString("description"));
							}
							if(eventsJson.has("ticket_uri")){
								eItem.setTicketURL(eventsJson.getString("ticket_uri"));
							}
							if(eventsJson.has("registrations")){
								eItem.setRegistration(eventsJson.getString("registrations"));
							}
							Itemlist.add((T) eItem);
						}
					}
					
					else if(name.endsWith("tracks") && Webservice.endsWith("videos/")){
						JSONArray trackObject=jObj.getJSONArray(name);
						// Logs only the key name, not the content.
						Log.i("Video json", ""+name);
						for (int j = 0; j < trackObject.length(); j++) {
							JSONObject trackJson = trackObject.getJSONObject(j);
							VideoItem videoItem=new VideoItem();
							if(trackJson.has("id")){
								videoItem.setId(trackJson.getString("id"));
							}
							if(trackJson.has("title")){
								videoItem.setTitle(trackJson.getString("title"));
							}
							// note fills both the description here and the note further down on
							// the same VideoItem.
							if(trackJson.has("note")){
								videoItem.setDescription(trackJson.getString("note"));
							}
							if(trackJson.has("stream_uri")){
								videoItem.setStreamURL(trackJson.getString("stream_uri"));
							}
							if(trackJson.has("image")){
								JSONObject imageObject=trackJson.getJSONObject("image");
								if(imageObject.has("thumb_uri")){
									videoItem.setImageURL(imageObject.getString("thumb_uri"));
								}
							}
							if(trackJson.has("duration")){
								videoItem.setDuration(trackJson.getInt("duration"));
							}
							if(trackJson.has("year")){
								videoItem.setYear(trackJson.getString("year"));
							}
							if(trackJson.has("note")){
								videoItem.setNote(trackJson.getString("note"));
							}
							Itemlist.add((T) videoItem);
						}
					}
					
					else if(name.endsWith("albums")){
						JSONArray albumObject=jObj.getJSONArray(name);
						for (int j = 0; j < albumObject.length(); j++) {
							JSONObject albumJson = albumObject.getJSONObject(j);
							AlbumItem albumItem=new AlbumItem();
							if(albumJson.has("id")){
								albumItem.setId(albumJson.getString("id"));
							}
							if(albumJson.has("name")){
								albumItem.setName(albumJson.getString("name"));
							}
							if(albumJson.has("date")){
								albumItem.setDate(albumJson.getString("date"));
							}
							if(albumJson.has("image_count")){
								// image_count must be readable as an int, or parsing stops here.
								albumItem.setImageCount(albumJson.getInt("image_count"));
							}
							if(albumJson.has("cover_image")){
								JSONObject imageJson=albumJson.getJSONObject("cover_image");
								if(imageJson.has("uri")){
									albumItem.setURL(imageJson.getString("uri"));
								}
								if(imageJson.has("thumb_uri")){
									albumItem.setThumbURL(imageJson.getString("thumb_uri"));
								}
							}
							Itemlist.add((T) albumItem);
						}
					}
					
					else if(name.endsWith("comments")){
						JSONArray commentsObject=jObj.getJSONArray(name);
						for (int j = 0; j < commentsObject.length(); j++) {
							JSONObject commentsJson = commentsObject.getJSONObject(j);
							FanWallItem fItem=new FanWallItem();
							if(commentsJson.has("comment_id")){
								// comment_id and reply_count are read with getInt, while the other
								// fields are read as strings.
								fItem.setId(commentsJson.getInt("comment_id"));
							}
							if(commentsJson.has("user_name")){
								fItem.setUserName(commentsJson.getString("user_name"));
							}
							if(commentsJson.has("user_type")){
								fItem.setUserType(commentsJson.getString("user_type"));
							}
							if(commentsJson.has("timestamp")){
								fItem.setTimestamp(commentsJson.getString("timestamp"));
							}
							if(commentsJson.has("comment")){
								fItem.setComment(commentsJson.getString("comment"));
							}
							if(commentsJson.has("image")){
								JSONObject imageJson=commentsJson.getJSONObject("image");
								if(imageJson.has("uri")){
									fItem.setImageURL(imageJson.getString("uri"));
								}
								if(imageJson.has("thumb_uri")){
									fItem.setThumbURL(imageJson.getString("thumb_uri"));
								}
							}
							if(commentsJson.has("location")){
								fItem.setLocation(commentsJson.getString("location"));
							}
							// A value here that is not an object, such as false or a number, makes
							// getJSONObject throw. The inner catch keeps the comment and flags it
							// with setImageAttachment("0"), instead of letting the outer catch end
							// all parsing.
							if(commentsJson.has("image_attachment")){
								try{
									JSONObject imageJson=commentsJson.getJSONObject("image_attachment");
									if(imageJson.has("uri")){
										fItem.setFanImageURL(imageJson.getString("uri"));
									}
									if(imageJson.has("thumb_uri")){
										fItem.setFanThumbURL(imageJson.getString("thumb_uri"));
									}
								}catch (Exception e) {
									fItem.setImageAttachment("0");
								}
							}
							if(commentsJson.has("reply_to")){
								fItem.setReplyTo(commentsJson.getString("reply_to"));
							}
							if(commentsJson.has("reply_count")){
								fItem.setReplyCount(commentsJson.getInt("reply_count"));
							}
							Itemlist.add((T) fItem);
							boolean test=true;
							System.out.print(test);
						}
					}
					
					else if(name.endsWith("replies")){
						// Entries of replies responses go into the same list type as comments, so
						// the caller's list holds FanWallItem objects in both cases.
						JSONArray commentsObject=jObj.getJSONArray(name);
						for (int j = 0; j < commentsObject.length(); j++) {
							JSONObject commentsJson = commentsObject.getJSONObject(j);
							FanWallItem fItem=new FanWallItem();
							if(commentsJson.has("comment_id")){
								fItem.setId(commentsJson.getInt("comment_id"));
							}
							if(commentsJson.has("user_name")){
								fItem.setUserName(commentsJson.getString("user_name"));
							}
							if(commentsJson.has("user_type")){
								fItem.setUserType(commentsJson.getString("user_type"));
							}
							if(commentsJson.has("timestamp")){
								fItem.setTimestamp(commentsJson.getString("timestamp"));
							}
							if(commentsJson.has("comment")){
								fItem.setComment(commentsJson.getString("comment"));
							}
							if(commentsJson.has("image")){
								JSONObject imageJson=commentsJson.getJSONObject("image");
								if(imageJson.has("uri")){
									fItem.setImageURL(imageJson.getString("uri"));
								}
								if(imageJson.has("thumb_uri")){
									fItem.setThumbURL(imageJson.getString("thumb_uri"));
								}
							}
							if(commentsJson.has("location")){
								fItem.setLocation(commentsJson.getString("location"));
							}
							// Same local catch as for comments: a reply whose image_attachment is
							// not an object is kept and marked with "0".
							if(commentsJson.has("image_attachment")){
								try{
									JSONObject imageJson=commentsJson.getJSONObject("image_attachment");
									if(imageJson.has("uri")){
										fItem.setFanImageURL(imageJson.getString("uri"));
									}
									if(imageJson.has("thumb_uri")){
										fItem.setFanThumbURL(imageJson.getString("thumb_uri"));
									}
								}catch (Exception e) {
									fItem.setImageAttachment("0");
								}
							}
							if(commentsJson.has("reply_to")){
								fItem.setReplyTo(commentsJson.getString("reply_to"));
							}
							if(commentsJson.has("reply_count")){
								fItem.setReplyCount(commentsJson.getInt("reply_count"));
							}
							Itemlist.add((T) fItem);
						}
					}
			}
				
		} catch (Exception e) {
			
		}
	}
	return Itemlist;
	}
	 /**
	  * Fetches the root config and images/config/, then registers endpoint URLs in the UrlList
	  * singleton, one setter per key. Values for image, video, audio, links, events, messages,
	  * buy_stuff and world_map are relative paths joined to serverUrl; news, twitter, facebook,
	  * sponsor and ticket values are stored as given. A missing key leaves that entry as it was,
	  * and a failed root fetch sets nothing.
	  */
	 public static void populateUrlList(String serverUrl, String deviceId, String deviceModel, String platform) {
		String url = "";
		String imagesUrl= "";
		// Set before the fetches below so that the images/config/ request, made through
		// getWSResult, already carries the Deviceid header.
		WSClient.deviceId = deviceId;
		JSONObject jObj= WSClient.getFirstWSResult(serverUrl,deviceId,deviceModel,platform);
		// Makes the same request as checkAlbum, and makes it whether or not the root fetch
		// succeeded.
		JSONObject checkAlbum = getWSResult(serverUrl + "images/config/");
		if(jObj!= null){
		try {
				if(jObj.has("image_set_uri")){
					url = jObj.getString("image_set_uri");		
					imagesUrl= url;
					UrlList.getInstance().setImagesUrl(serverUrl+imagesUrl);
				}
				if(checkAlbum != null && checkAlbum.has("photos_mode")){
					String photosMode=checkAlbum.getString("photos_mode");
					if(photosMode.equals("album")){
						// Depends on image_set_uri being read first. For example, serverUrl S/ and
						// image_set_uri images/ give S/images/albums; without image_set_uri, the
						// result is S/albums.
						UrlList.getInstance().setAlbumUrl(serverUrl + imagesUrl + "albums");
					}
				}
				if(jObj.has("video_playlist_uri")){
					url = jObj.getString("video_playlist_uri");		
					UrlList.getInstance().setVideoUrl(serverUrl+url);
				}
				if(jObj.has("audio_playlist_uri")){
					url = jObj.getString("audio_playlist_uri");		
					UrlList.getInstance().setMusicUrl(serverUrl+url);
				}
				
				if(jObj.has("news_uri")){
					url = jObj.getString("news_uri");		
					// Stored without the serverUrl prefix, unlike the image, video and music paths
					// above.
					UrlList.getInstance().setNewsUrl(url);
				}

				if(jObj.has("twitter_uri")){
					url = jObj.getString("twitter_uri");		
					UrlList.getInstance().setTwitterUrl(url);
				}
				
				if(jObj.has("facebook_uri")){
					url = jObj.getString("facebook_uri");		
					UrlList.getInstance().setFacebookUrl(url);
				}
				
				if(jObj.has("links_uri")){
					url = jObj.getString("links_uri");		
					UrlList.getInstance().setLinksUrl(serverUrl+url);
				}
				
				if(jObj.has("events_uri")){
					url = jObj.getString("events_uri");	
					// The events, messages, buy_stuff and world_map values are relative to
					// serverUrl.
					UrlList.getInstance().setEventsUrl(serverUrl +	url);
				}
				
				if(jObj.has("messages_uri")){
					url = jObj.getString("messages_uri");	
					UrlList.getInstance().setFanwallUrl(serverUrl +	url);
				}
				
				if(jObj.has("buy_stuff_uri")){
					url = jObj.getString("buy_stuff_uri");	
					UrlList.getInstance().setBuyStaffUrl(serverUrl +	url);
				}
				
				if(jObj.has("world_map")){
					url = jObj.getString("world_map");	
					UrlList.getInstance().setWorldMap(serverUrl +	url);
				}
				
				if(jObj.has("sponsor_uri")){
					url = jObj.getString("sponsor_uri");	
					// Stored as given, like news, twitter and facebook.
					UrlList.getInstance().setSponsorUrl(url);
				}
				if(jObj.has("ticket_uri")){
					url = jObj.getString("ticket_uri");	
					UrlList.getInstance().setTicketsUrl(url);
				}
			} catch (JSONException e) {
			} 
		}	
	}
	 
	 /**
	  * Returns one {country_code, visits} row per entry of counts under url +
	  * world_map/visits/by_country/, or null if the fetch fails or counts is missing. The row
	  * array is created before it is filled, so a bad entry returns a partly filled array; for
	  * example, three entries where the second lacks visits give row 0 complete, row 1 with only
	  * the code and row 2 all null. An empty counts array yields zero rows.
	  */
	 public static String[][] getWorldCount(String url){
		 JSONObject jObject=WSClient.getWSResult(url+"world_map/visits/by_country/");
		 String[][] countryCount=null;
		 if(jObject!= null){
			 try {
				 // counts is read as text and parsed again as an array.
				 JSONArray jArray=new JSONArray(jObject.getString("counts"));
				 countryCount=new String[jArray.length()][2];
				 for(int j=0;j<jArray.length();j++){
					 JSONObject menuObject=new JSONObject(jArray.get(j).toString());
					 countryCount[j][0]=menuObject.getString("country_code");
					 countryCount[j][1]=menuObject.getString("visits");
				 }
				 JSONObject menuObject=new JSONObject(jArray.get(0).toString());
    		} catch (JSONException e) {
    			e.printStackTrace();
    		} 
		 }
		 return countryCount;
	 }
	 /**
	  * Returns android_xhdpi from the first entry of maps, or null when the fetch fails, maps is
	  * missing or empty, or the first entry lacks that key.
	  */
	 public static String getMapUrl(String url){
		 String mapUrl=null;
		 JSONObject jObject=WSClient.getWSResult(url);
		 if(jObject!= null){
			 try {
				 JSONArray menuArray=jObject.getJSONArray("maps");
				 if(menuArray!=null){
					 int size=menuArray.length();
					 if(size>0){
						 JSONObject menuObject=menuArray.getJSONObject(0);
						 mapUrl=menuObject.getString("android_xhdpi");
					 }
				 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		 return mapUrl;
	 }
	 
	 /**
	  * Returns true only when images/config/ reports photos_mode "album"; "gallery", any other
	  * value, a missing key or a failed fetch all return false.
	  */
	 public static boolean checkAlbum(String serverUrl){
		 JSONObject checkAlbum = getWSResult(serverUrl + "images/config/");
		 boolean check=false;
		 if(checkAlbum != null && checkAlbum.has("photos_mode")){
				try {
					String photosMode=checkAlbum.getString("photos_mode");
					if(photosMode.equals("album")){
						check= true;
					}
					else if(photosMode.equals("gallery")){
						check=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		 return check;
	 }
}
