/*
 * Shows the info screen: title, sponsor image, a link to a web page, a link list screen and the
 * about text. getAboutData opens a progress dialog and starts a thread that downloads the about
 * text, caches it in the private file "about.txt" through writeText, and posts message 1 to a
 * Handler built on the calling UI thread. That handler closes the dialog and, while the fragment
 * is attached, calls setAboutData, which reads through readTxt: a cached file sets fromNet and is
 * rendered in the WebView, otherwise the bundled raw text goes into the TextView inside the
 * ScrollView.
 */
package com.pelnelio.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pelnelio.model.BaseModel;
import com.pelnelio.model.UrlList;
import com.pelnelio.utils.FontHelper;
import com.pelnelio.utils.VideoImageLoader;
import com.pelnelio.webservice.WSClient;
import com.pelnelio.wtf2015.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class InfoActivity extends BaseFragment {
    private WebView browser;
    private ScrollView scl;
    private TextView dataText;
    private ImageView sponser;

    private ProgressDialog progress;
    private Handler progressHandler;
    /**
     * Filled by the download thread; index 1 holds the text that gets cached.
     */
    private String[] data = new String[2];
    /**
     * Set by readTxt to show whether the last read came from the cached file, so setAboutData must
     * call readTxt before testing it.
     */
    private boolean fromNet = false;

    /**
     * Completion is the one callback that acts: the loaded bitmap goes into the sponsor image
     * view.
     */
    ImageLoadingListener loader = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            sponser.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    @Override
    protected View onInitActivityLogic(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, BaseModel... data) {
        View app = inflater.inflate(R.layout.info_activity, null);
        TextView title_bar_text = (TextView) app.findViewById(R.id.txtname);
        ImageButton mToggleDrawer = (ImageButton) app.findViewById(R.id.BtnSlide);

        sponser = (ImageView) app.findViewById(R.id.image_sponsors);
        browser = (WebView) app.findViewById(R.id.my_webview);
        scl = (ScrollView) app.findViewById(R.id.scrollView1);
        dataText = (TextView) app.findViewById(R.id.textView1);
        ImageView aboutPelnelio = (ImageView) app.findViewById(R.id.about_pelnelio);

        Typeface gothamBold = FontHelper.getFont(FontHelper.GOTHAM_BOLD, getActivity());

        title_bar_text.setTypeface(gothamBold);
        title_bar_text.setText("INFO");

        dataText.setTextColor(getResources().getColor(android.R.color.white));
        browser.setBackgroundColor(0x00000000); // transparent background for webpage

        getAboutData();

        mToggleDrawer.setOnClickListener(onDrawerClicked);
        aboutPelnelio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://festivalapp.example/"));
                startActivity(browserIntent);
            }
        });
        app.findViewById(R.id.links_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LinkActivity.class));
            }
        });

        WindowManager w = getActivity().getWindowManager();
        w.getDefaultDisplay();
        // The sponsor image is requested only when UrlList has a URL; otherwise nothing is loaded
        // into that view.
        String url = UrlList.getInstance().getSponsorUrl();
        if (url != null) {
            new VideoImageLoader(getActivity()).DisplayImage(url, sponser);
        }

        return app;
    }

    @Override
    public void onDestroyView() {
        // The fetch may still be running; its dialog must not outlive the screen.
        progress.dismiss();
        super.onDestroyView();
    }

    public void getAboutData() {
        // Indeterminate and not cancelable, so it stays up until the handler or onDestroyView
        // closes it.
        progress = ProgressDialog.show(getActivity(), "", "Loading Please Wait", true, false);
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 1 signals a finished fetch, code 10 closes the dialog alone, and code 0
                // replaces the dialog text with the String in msg.obj.
                switch (msg.what) {
                    case 10:
                        progress.cancel();
                        break;
                    case 1:
                        progress.cancel();
                        // The user may have left the screen while the fetch ran.
                        if (isAdded())
                            setAboutData();
                        break;
                    case 0:
                        progress.setMessage((String) msg.obj);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        Thread songThread = new Thread(new Runnable() {
            @Override
            public void run() {
                data = WSClient.getAboutAndBioText(getString(R.string.artist_url) + "about/");
                // A null text skips the write, so an earlier cached file stays in use; the message
                // is still sent so the dialog closes.
                if (data[1] != null) {
                    writeText(data[1]);
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "Retrieved About";
                progressHandler.sendMessage(msg);
            }
        });
        songThread.start();

    }

    private void setAboutData() {
        String data = readTxt();
        // Cached text that is empty falls into the else branch and is shown as plain text like the
        // bundled copy.
        if (fromNet && data != null && !data.isEmpty()) {
            data = "<html><body><font color=\"white\">" + data + "</font></body></html>";
            browser.loadData(data, "text/html", "UTF-8");
        } else {
            browser.setVisibility(View.GONE);
            scl.setVisibility(View.VISIBLE);
            // Html.fromHtml turns the markup into styled text for the TextView.
            data = "<html><body><font color='white'>" + data + "</font></body></html>";
            dataText.setText(Html.fromHtml(data));
        }


    }

    public void writeText(String data) {
        try {
            // MODE_PRIVATE overwrites any earlier copy. Write errors are ignored,
            // so the read falls back to whatever file or bundled text is left. The view's context
            // is used because the fetch may end after the fragment has left its activity.
            OutputStreamWriter out = new OutputStreamWriter(browser.getContext().openFileOutput("about.txt", Context.MODE_PRIVATE));
            out.write(data);
            out.close();
        } catch (java.io.IOException e) {
        }
    }

    /**
     * Copies the cached file byte by byte and decodes it with the platform default charset; a read
     * error midway keeps the bytes copied so far and still counts as from the network. Without the
     * file it reads the raw resource "about" into a buffer sized by available() in one read call.
     */
    private String readTxt() {
        InputStream inputStream;
        String text = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputStream = getActivity().openFileInput("about.txt");
            byteArrayOutputStream = new ByteArrayOutputStream();
            int ch;
            try {
                while ((ch = inputStream.read()) != -1)
                    byteArrayOutputStream.write(ch);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fromNet = true;
        } catch (FileNotFoundException e) {
            // no downloaded copy yet, fall back to the bundled text
            InputStream in_s = getResources().openRawResource(
                    R.raw.about);
            byte[] b;
            try {
                b = new byte[in_s.available()];
                in_s.read(b);
                text = new String(b);

            } catch (IOException ed) {
                ed.printStackTrace();
            }
            fromNet = false;
            e.printStackTrace();
        }


        if (fromNet)
            text = byteArrayOutputStream.toString();

        return text;
    }
}
