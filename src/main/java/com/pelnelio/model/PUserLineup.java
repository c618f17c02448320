/*
 * Ties an artist's show to a festival day and a stage name for a user's lineup, with a row id set
 * by the caller. compareTo orders entries by building calendar dates from the day id and the
 * artist's show-time text, which getDay, getHour and getMinute parse. Shows before noon count as
 * the following day. Parceling carries the day id, the stage name and the artist data, in that
 * order.
 */
package com.pelnelio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.GregorianCalendar;

public class PUserLineup extends BaseModel implements Comparable<PUserLineup>{

	private String m_strDayid = null;
	private String m_strStageName = null;
	private PArtistAdapterData m_artistData = null;
	private int m_rowId;
	
	public PUserLineup( Parcel in ) {
		m_strDayid = in.readString();
		m_strStageName = in.readString();
		// Reading the artist data needs the PArtistAdapterData class loader so the Parcel can find
		// its creator.
		m_artistData = in.readParcelable(PArtistAdapterData.class.getClassLoader());
	}

	public PUserLineup( String dayid, String stageName, PArtistAdapterData m_artistData, int rowId ) {
		m_strDayid = dayid;
		m_strStageName = stageName;
		this.m_artistData = m_artistData;
		this.m_rowId = rowId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( m_strDayid );
		dest.writeString( m_strStageName );
		dest.writeParcelable(m_artistData, flags);
	}
	
	@Override
	protected boolean onValidate() {
		return ( m_strDayid != null && m_strStageName != null );
	}
	
	@Override
	public String getDisplayName() {
		return m_strStageName;
	}
	
	public String getDayID() {
		return m_strDayid;
	}
	
	public String getStageName() {
		return m_strStageName;
	}	

	public PArtistAdapterData getArtistData() {
		return m_artistData;
	}
	
	public int getRowId() {
        return m_rowId;
    }

	public void setRowId(int m_rowId) {
        this.m_rowId = m_rowId;
    }

    public static final Parcelable.Creator<PUserLineup>CREATOR = new Parcelable.Creator<PUserLineup>() {
        public PUserLineup createFromParcel(Parcel src) {
            return new PUserLineup(src);
        }
        
        public PUserLineup[] newArray(int size) {
            return new PUserLineup[size];
        }
    };

	/**
	 * Builds a calendar date for each side and compares them. Hours from 12 on stay on the mapped
	 * day; earlier hours move to the next day, so early-morning shows sort after that evening's
	 * shows.
	 */
	@Override
	public int compareTo(PUserLineup another) { 
		// Both entries need artist data and a day id; a null day id throws NullPointerException
		// inside getDay.
		PArtistAdapterData artistData = getArtistData();
		String artistTime1 = artistData.getShowtime();
    	String strDay1 = getDayID();
		
		int hour1 = getHour(artistTime1);
		int minute1 = getMinute(artistTime1);
		int day1 = getDay(strDay1);
		// Year and month are the same fixed values for both entries, so only the day, hour and
		// minute decide the order.
		GregorianCalendar date1 = new GregorianCalendar(114,11,day1+1,hour1,minute1);
		
		// Example: day id "14" maps to 12. "09:30pm" gives hour 21 and a date of day 12 at 21:30,
		// while "01:00am" gives hour 1 and a date of day 13 at 01:00, so it sorts later.
		if(hour1 == 0){
			date1 = new GregorianCalendar(114,11,day1+1,hour1,minute1);
		}else if(hour1 > 0 && hour1 < 12){
			date1 = new GregorianCalendar(114,11,day1+1,hour1,minute1);
		}else if(hour1 >= 12){
			date1 = new GregorianCalendar(114,11,day1,hour1,minute1);
		}

		PArtistAdapterData artistData2 = another.getArtistData();
		String artistTime2 = artistData2.getShowtime();
    	String strDay2 = another.getDayID();
		
		int hour2 = getHour(artistTime2);
		int minute2 = getMinute(artistTime2);
		int day2 = getDay(strDay2);
		GregorianCalendar date2 = new GregorianCalendar(114,11,day2+1,hour2,minute2);
		
		if(hour2 == 0){
			date2 = new GregorianCalendar(114,11,day2+1,hour2,minute2);
		}else if(hour2 > 0 && hour2 < 12){
			date2 = new GregorianCalendar(114,11,day2+1,hour2,minute2);
		}else if(hour2 >= 12){
			date2 = new GregorianCalendar(114,11,day2,hour2,minute2);
		}

		// Negative, zero or positive as this entry's date is earlier than, equal to or later than
		// the other entry's date.
		return date1.compareTo(date2);
	}
	
    /**
     * Maps day id "14" to 12 and "15" to 13. Any other id gives -1, which the default lenient
     * calendar rolls back into the previous month.
     */
    private int getDay(String dayId) {
		if(dayId.equals("14")){
			return 12;
		} else if(dayId.equals("15")){
			return 13;
		} else {
			return -1;
		}
	}

	/**
	 * Expects text like "09:30pm". The hour comes from the first two characters, and "pm" adds 12
	 * unless the hour is 12; "am" turns 12 into 0. For example, "09:30pm" gives 21, "12:15pm"
	 * gives 12 and "12:15am" gives 0. Text without a marker, such as "18:30", keeps its hour.
	 */
	private int getHour(String time){
    	int startHour = 0;
    	// Null text, text of two characters or fewer, or text whose first two characters are not
    	// digits gives hour 0.
    	if(time != null && !time.isEmpty() && time.length() > 2){
    		String temp = time.substring(0,2);
    		if(temp.isEmpty() || !TextUtils.isDigitsOnly(temp)){
    			return startHour;
    		}
    		startHour = Integer.parseInt(temp);
    	}else{
    		return startHour;
    	}
    	
    	// The am or pm marker is looked for at offset 5, right after the "hh:mm" part.
    	if(time.startsWith("pm", 5)){
    		if(startHour != 12){
    			startHour += 12;
    		}
    	}else if(startHour == 12 && time.startsWith("am", 5)){
    		startHour = 0;
    	}

    	return startHour;
    }
    
    /**
     * Minutes are characters 3 and 4, so "09:30pm" gives 30; text of five characters or fewer,
     * such as "09:30", gives 0.
     */
    private int getMinute(String time){
    	int min = 0;
    	if(time != null && !time.isEmpty() && time.length() > 5){
    		String temp = time.substring(3,5);
    		if(temp == null || temp.isEmpty() || !TextUtils.isDigitsOnly(temp)){
    			return min;
    		}
    		min = Integer.parseInt(temp);
    	}else{
    		return min;
    	}
    	return min;
    }
    
}
