package com.pelnelio.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelnelio.database.DatabaseHandler;
import com.pelnelio.model.BaseModel;
import com.pelnelio.model.PArtist;
import com.pelnelio.model.PArtistAdapterData;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.utils.UiUtil;
import com.pelnelio.wtf2015.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArtistsActivity extends BaseFragment {
	private View app;
	Handler progressHandler;
	private DatabaseHandler db_handler;
	private List<PArtist> artist_list;
	String[] artist_arr;
	ArrayList<String> artist_names;
	EditText searchArtists;
	String[] str_array_names = new String[0];
	private List<PArtist> srch_artist_list;
	ArrayList<String> srch_artist_names;
	String[] srch_array_names;

	@Override
	protected View onInitActivityLogic(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, BaseModel... data) {
		// Inflated without a parent, so layout params in the root of artistsactivity are not
		// applied by the container.
		app = inflater.inflate(R.layout.artistsactivity, null);
		final TextView title_bar_text = (TextView) app.findViewById(R.id.txtname);
		ImageButton mToggleDrawer = (ImageButton) app.findViewById(R.id.BtnSlide);
		searchArtists = (EditText) app.findViewById(R.id.search_artists);
		Typeface gothamBold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, getActivity());
		title_bar_text.setTypeface(gothamBold);
		searchArtists.setTypeface(gothamBold);
		title_bar_text.setText("ARTISTS");
		
		/*
		 * Widens the search box while it has focus and narrows it again after losing focus
		 */
		searchArtists.setOnFocusChangeListener( new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			    if( hasFocus ) {
			        v.setMinimumWidth((int) getResources().getDimension(R.dimen.width));
			    } else {
			        v.setMinimumWidth((int) getResources().getDimension(R.dimen.length100));
			    }
			}
		});
		
		/*
		 * Filters the artist list when the user types something into the search box
		 */
		searchArtists.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterList();
				}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		
		searchArtists.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					filterList();
					// Focus is cleared only for an empty search, so the focus listener narrows the
					// box back while a non-empty filter keeps it wide.
					if(searchArtists.getText().toString().isEmpty()) {
						searchArtists.clearFocus();
					}
					UiUtil.hideKeyboard(getActivity());
				}
				// Returning false lets the default editor handling still run after the search
				// action.
				return false;
			}
		});
		
		mToggleDrawer.setOnClickListener(onDrawerClicked);
		download();
		return app;
	}
	
	/*
	 * Keeps only the artists whose name contains the search text and redraws the table
	 */
	private void filterList() {
		// New lists on every call, so drawList never sees entries from an earlier search.
		srch_artist_list = new ArrayList<PArtist>();
		srch_artist_names = new ArrayList<String>();
	
		for( int i = 0; i < str_array_names.length; i++ ) {
			if ( str_array_names[i].toLowerCase().contains( searchArtists.getText().toString().toLowerCase() ) ) {
				srch_artist_names.add(str_array_names[i]);
				srch_artist_list.add(artist_list.get(i));
			}
		}								
		srch_array_names = new String[srch_artist_names.size()];
		srch_artist_names.toArray(srch_array_names);
		drawList( srch_array_names, srch_artist_list );
		
	}

	/**
	 * Loads the artists off the main thread and hands drawing back to it through progressHandler,
	 * which applies any search text typed in the meantime.
	 */
	public void download() {
		// The Handler is bound to the thread that calls download, so handleMessage and drawList
		// run there and not on the database thread.
		progressHandler =   new Handler(){
            @Override
            public  void  handleMessage( Message msg ) {  
                switch(msg.what){
                case 1:
                	// A drawer row pops this screen back for a moment, so the list may arrive after it is gone.
                	if (isAdded())
                		filterList();
                	break;
                }
           super.handleMessage(msg);
            }
	    };
        Thread songThread = new Thread(new Runnable() {
        	public void run() {
        		// Database work runs on this background thread; only the message below returns to
        		// the handler.
        		db_handler = new DatabaseHandler(getActivity());
        		artist_list = db_handler.getAllArtists();
        		Iterator<PArtist> itrArtist_list = artist_list.iterator();
        		artist_arr = new String[artist_list.size()];
        		artist_names = new ArrayList<String>();                		
        		while (itrArtist_list.hasNext()){
        			artist_names.add(itrArtist_list.next().getName());
        		}
        		// artist_arr is sized to the list, so toArray fills and returns that same array.
        		str_array_names = artist_names.toArray(artist_arr);
        		Message msg = new Message();
        		// 1 is the only value handleMessage reacts to; any other value draws nothing.
        		msg.what = 1;
        		progressHandler.sendMessage(msg);                        
            }
        });
        songThread.start();
    }
	
	/*
	 * This is where the TableLayout part of the page will be constructed
	 * It takes a already arranged and prepared list as the param and draws it onto the layout
	 */
	private void drawList( final String[] names, final List<PArtist> artist_list ) {
		final TableLayout tableLayout = (TableLayout)app.findViewById(R.id.myeventTableLayout);
		
		/*
		 * Hides the table while it is rebuilt
		 */
		tableLayout.setVisibility(View.INVISIBLE);
		tableLayout.removeAllViews();
		
		// Starts as null, so the first row always gets a header because equalsIgnoreCase(null) is
		// false.
		String fLetter = null;
		
		Typeface bold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, getActivity());
		Typeface book = FontHelper.getFont(FontHelper.GOTHAM_BOOK, getActivity());
		
		for (int i = 0; i < names.length; i++) {
			final TableRow tbrow = new TableRow(getActivity());
			LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.lineup_item, null);
			tbrow.setId(i);
			view.setTag(i);
			
			String letter = getFristLetter(names[i]);
			// A header is added whenever the first letter differs from the previous row's. Rows
			// end up grouped under one header per letter only if names are ordered by first letter;
			// otherwise the same letter can get several headers.
			if ( !letter.equalsIgnoreCase(fLetter) ) {
				LinearLayout headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.lineup_header, null);
				TextView header = (TextView) headerView.findViewById(R.id.header);
				header.setTypeface(bold);
				fLetter = letter;
				header.setText(fLetter);
				tableLayout.addView(headerView);
			}
			
			view.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer)v.getTag();
					String eventtitle = artist_list.get(tbrow.getId()).getName();

	                String stageid = null,showid = null, image_url = artist_list.get(tbrow.getId()).getImageUrl()
	                		,artistid = artist_list.get(tbrow.getId()).getId()
	                		,artistname = artist_list.get(tbrow.getId()).getName()
	                		,biotext = artist_list.get(tbrow.getId()).getBioText(),stageurl = null, showTime = null, twitterID = artist_list.get(tbrow.getId()).getTwitterId(),
	                		facebookID = artist_list.get(tbrow.getId()).getFacebookId();
	                PArtistAdapterData artist = new PArtistAdapterData( stageid,showid,image_url, artistid, artistname, biotext,stageurl, showTime, twitterID, facebookID);
	                ((MainActivity)getActivity()).startFragment(new ArtistDetailedActivity(), artist);
				}
			});
			
			
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setTypeface(book);
			name.setText(names[i]);
			tableLayout.addView(view);
			// Set inside the loop, so with an empty array the table stays invisible after
			// removeAllViews.
			tableLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * It takes the incoming name as the only param and returns its first letter in upper case, or "#" if it is not a letter
	 * Once the return string doesnt match the one before it a new letter header is drawn
	 */
	private String getFristLetter(String name) {
		// Only ASCII letters map to a letter; an empty name, a digit or an accented letter all
		// give "#". The checks are exclusive because a name starts with one character, so at most
		// one branch matches.
		String frist = "#";
		if (name.startsWith("A") || name.startsWith("a")) {
			frist = "A";
		}
		if (name.startsWith("B") || name.startsWith("b")) {
			frist = "B";
		}
		if (name.startsWith("C") || name.startsWith("c")) {
			frist = "C";
		}
		if (name.startsWith("D") || name.startsWith("d")) {
			frist = "D";
		}
		if (name.startsWith("E") || name.startsWith("e")) {
			frist = "E";
		}
		if (name.startsWith("F") || name.startsWith("f")) {
			frist = "F";
		}
		if (name.startsWith("G") || name.startsWith("g")) {
			frist = "G";
		}
		if (name.startsWith("H") || name.startsWith("h")) {
			frist = "H";
		}
		if (name.startsWith("I") || name.startsWith("i")) {
			frist = "I";
		}
		if (name.startsWith("J") || name.startsWith("j")) {
			frist = "J";
		}
		if (name.startsWith("K") || name.startsWith("k")) {
			frist = "K";
		}
		if (name.startsWith("L") || name.startsWith("l")) {
			frist = "L";
		}
		if (name.startsWith("M") || name.startsWith("m")) {
			frist = "M";
		}
		if (name.startsWith("N") || name.startsWith("n")) {
			frist = "N";
		}
		if (name.startsWith("O") || name.startsWith("o")) {
			frist = "O";
		}
		if (name.startsWith("P") || name.startsWith("p")) {
			frist = "P";
		}
		if (name.startsWith("Q") || name.startsWith("q")) {
			frist = "Q";
		}
		if (name.startsWith("R") || name.startsWith("r")) {
			frist = "R";
		}
		if (name.startsWith("S") || name.startsWith("s")) {
			frist = "S";
		}
		if (name.startsWith("T") || name.startsWith("t")) {
			frist = "T";
		}
		if (name.startsWith("U") || name.startsWith("u")) {
			frist = "U";
		}
		if (name.startsWith("V") || name.startsWith("v")) {
			frist = "V";
		}
		if (name.startsWith("W") || name.startsWith("w")) {
			frist = "W";
		}
		if (name.startsWith("X") || name.startsWith("x")) {
			frist = "X";
		}
		if (name.startsWith("Y") || name.startsWith("y")) {
			frist = "Y";
		}
		if (name.startsWith("Z") || name.startsWith("z")) {
			frist = "Z";
		}
		return frist;
	}
}
