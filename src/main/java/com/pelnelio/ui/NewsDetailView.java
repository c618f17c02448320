/*
 * Shows one news item with its title, shortened date and HTML description. The item arrives in the
 * starting intent under the key NEWS. onCreate inflates the layout, turns the title bar's slide
 * button into a back arrow that finishes the activity, and reads the item from the extras.
 * onResume then fills the text views from that item each time the activity resumes.
 */
package com.pelnelio.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelnelio.model.NewsRSSItem;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.wtf2015.R;

public class NewsDetailView extends Activity {

    static int ACTIVITY_NO = 20;

    Bundle extras;

    ProgressDialog progress;
    Handler progressHandler;

    private NewsRSSItem news_item = null;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final View app = LayoutInflater.from(this).inflate(R.layout.news_page, null);
        setContentView(app);

        // Common Title Bar
        ImageButton btnBack = (ImageButton)findViewById(R.id.BtnSlide);
        // The shared title bar's slide button is reused here as a back arrow.
        btnBack.setImageDrawable(this.getResources().getDrawable(R.drawable.zarrow_y));
        TextView heading = (TextView)this.findViewById(R.id.txtname);
        heading.setText("News");
        Typeface gothamBold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, this);
        heading.setTypeface(gothamBold);

        // Close on clicking the back button
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                NewsDetailView.this.finish();
            }
        });

        extras = getIntent().getExtras();
        // Requires the extras set by the list screen; Intent.getExtras returns null when the
        // intent carries none.
        news_item = (NewsRSSItem) extras.getParcelable("NEWS");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The views are filled on every resume, not only on creation, so the same values are set
        // again each time.
        showNews();
    }

    private void showNews()
    {

        TextView title = (TextView)findViewById(R.id.title);
        TextView date = (TextView)findViewById(R.id.date);
        TextView content = (TextView)findViewById(R.id.content);

        title.setTypeface(FontHelper.getFont(FontHelper.GOTHAM_MEDIUM, this));
        date.setTypeface(FontHelper.getFont(FontHelper.GOTHAM_BOLD, this));
        content.setTypeface(FontHelper.getFont(FontHelper.GOTHAM_MEDIUM, this));

        title.setText(news_item.getTitle());
        // The first 16 characters of the date, as in the list screen; a shorter or missing date
        // is shown as it is.
        String pubDate = news_item.getPubDate();
        date.setText(pubDate != null && pubDate.length() > 16 ? pubDate.substring(0,16) : pubDate);
        // Html.fromHtml turns the description's tags into styled spans. SPANNABLE keeps them in a
        // buffer whose text can be read back as a Spannable.
        content.setText(Html.fromHtml(news_item.getDescription()), TextView.BufferType.SPANNABLE);
    }
}
