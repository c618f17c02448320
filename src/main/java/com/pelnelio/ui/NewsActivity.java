/*
 * Shows a news list read from an RSS feed and opens a detail screen for a tapped item.
 * onViewCreated starts downloadNews, which shows a progress dialog and parses the feed on a
 * background thread. That thread posts code 1 on success, or 10 on a parse or I/O error, to
 * progressHandler, which runs on the main thread and closes the dialog. On code 1 the handler
 * passes news_list through updateNewsList to drawNewsList, which rebuilds the table. Each row
 * sends its NewsRSSItem to NewsDetailView under the key NEWS.
 */
package com.pelnelio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelnelio.model.BaseModel;
import com.pelnelio.model.NewsRSSData;
import com.pelnelio.model.NewsRSSItem;
import com.pelnelio.model.NewsRSSReader;
import com.pelnelio.model.UrlList;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.wtf2015.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class NewsActivity extends BaseFragment {

    private ProgressDialog progress;
    private Handler progressHandler;
    /**
     * Written by the worker thread and read by the handler after code 1. It stays null until the
     * first download starts.
     */
    private List<NewsRSSItem> news_list = null;

    @Override
    protected View onInitActivityLogic(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, BaseModel... data) {
        View app = inflater.inflate(R.layout.news_activity, null);
        TextView title_bar_text = (TextView)app.findViewById(R.id.txtname);
        ImageButton mToggleDrawer = (ImageButton) app.findViewById(R.id.BtnSlide);
        Typeface gothamBold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, this.getActivity());
        title_bar_text.setTypeface(gothamBold);
        title_bar_text.setText("NEWS");
        mToggleDrawer.setOnClickListener(onDrawerClicked);
        return app;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new download starts each time the view is created, so a recreated view fetches the
        // feed again.
        downloadNews();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The download may still be running; its dialog must not outlive the screen.
        progress.dismiss();
        super.onDestroyView();
    }

    public void downloadNews() {

        // Unlike the music screen, this dialog can be cancelled by the user. If the download or
        // parsing fails, code 10 closes it.
        progress = ProgressDialog.show(getActivity(),"", "Loading Please Wait", true, true);
        // Created on the main thread, so handleMessage can update views. Code 1 draws the list, 0
        // sets the dialog text from msg.obj, and 10 only closes the dialog.
        progressHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        // dont show progress dialog
						progress.cancel();
                        updateNewsList(news_list);
                    }
                    break;
                    case 0: {
                        progress.setMessage((String) msg.obj);
                    }
                    break;
                    case 10: {
                        progress.cancel();
                    }break;
                }
                super.handleMessage(msg);
            }
        };

        Thread songThread = new Thread(new Runnable() {
            public void run() {
                // Each download starts from a new empty list, dropping the items of any earlier
                // run.
                news_list = new ArrayList<NewsRSSItem>();

                // The feed URL comes from the shared UrlList instance.
                NewsRSSReader instance = new NewsRSSReader(UrlList.getInstance().getNewsUrl());
                try {
                    instance.parse();
                    NewsRSSData ob = instance.getRSSData();
                    // news_list is replaced by the parsed items before code 1 is sent, so the
                    // handler sees the finished list. A feed without a channel leaves it empty.
                    if (ob != null)
                        news_list = ob.getItems(); //this give access to a list of items

                    Message msg = new Message();
                    msg.what = 1;
                    progressHandler.sendMessage(msg);

                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    progressHandler.sendEmptyMessage(10);
                } catch (SAXException e) {
                    e.printStackTrace();
                    progressHandler.sendEmptyMessage(10);
                } catch (IOException e) {
                    e.printStackTrace();
                    progressHandler.sendEmptyMessage(10);
                }
            }
        });
        songThread.start();
    }
    private void updateNewsList(List<NewsRSSItem> list)
    {

        // Only forwards to drawNewsList.
        drawNewsList(list);
    }

    private void drawNewsList(List<NewsRSSItem> items)
    {
        // Nothing is drawn when the fragment is not visible, for example if the user left before
        // the download finished. Nothing in this class draws the list later.
        if(isVisible())
        {
            // The table is found through the activity's view hierarchy, so the fragment's view
            // must already be attached there.
            TableLayout tableLayout = (TableLayout) getActivity().findViewById(R.id.myeventTableLayout);
            // Old rows are cleared first, so each download replaces the list rather than appending
            // to it.
            tableLayout.removeAllViews();
            if(items != null)
            {
                for(int i=0;i<items.size();i++)
                {
                    final NewsRSSItem item = items.get(i);
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.news_item, null);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(), NewsDetailView.class);
                            // The item travels as a Parcelable extra; NewsDetailView reads it back
                            // with getParcelable under the same key.
                            i.putExtra("NEWS", item);
                            startActivity(i);
                        }
                    });
                    TextView title = (TextView) view.findViewById(R.id.news_title);
                    // Titles use the medium weight and dates the bold weight, the same pairing the
                    // detail screen uses.
                    title.setTypeface(FontHelper.getFont(FontHelper.GOTHAM_MEDIUM, getActivity()));
                    TextView date = (TextView) view.findViewById(R.id.news_date);
                    date.setTypeface(FontHelper.getFont(FontHelper.GOTHAM_BOLD, getActivity()));
                    title.setText(item.getTitle());
                    // Shows the first 16 characters of the publish date; a shorter or missing date
                    // is shown as it is.
                    String pubDate = item.getPubDate();
                    date.setText(pubDate != null && pubDate.length() > 16 ? pubDate.substring(0,16) : pubDate);
                    tableLayout.addView(view);
                }
            }
        }
    }
}
