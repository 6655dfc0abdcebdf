/*
 * Shows one streaming's thumbnail, title, description and author, and opens the player when the
 * video area is tapped. onCreate prepares the image loader and analytics, sets up the toolbar,
 * reads the "streaming" extra and looks up views, then fills them; setInfo depends on
 * initVariables having run first. The up arrow closes the screen.
 */
package br.com.qx3.sunset.view.fragment.streaming;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.streaming.Streaming;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ViewUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StreamingDetailActivity extends AppCompatActivity {
    private Streaming streaming;
    private TextView txtDescription;
    private TextView txtAuthor;
    private TextView txtTitle;

    private ImageView imgVideo;
    private View viewVideo;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_streaming_detail);

        imageLoader = ImageLoader.getInstance();
        // Memory and disk caching lets the thumbnail be shown again without another download.
        imageLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_streaming_detail));


        // Order matters: getSupportActionBar() only returns the toolbar after setSupportActionBar,
        // and setInfo reads both streaming and the views that initVariables assigns.
        configActionBar();
        initVariables();
        setInfo();
    }

    private void configActionBar() {
        Toolbar toolbar = getToolBar();
        // An empty title keeps the activity label off the toolbar, leaving only the up arrow.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
    }

    private void initVariables() {
        // The caller must put a Streaming under the key "streaming", as
        // StreamingFragment.onClickStreamingItem does.
        streaming = (Streaming) getIntent().getSerializableExtra("streaming");
        txtTitle = (TextView) findViewById(R.id.txt_streaming_detail_title);
        txtDescription = (TextView) findViewById(R.id.txt_streaming_detail_description);
        txtAuthor = (TextView) findViewById(R.id.txt_streaming_detail_author);
        imgVideo = (ImageView) findViewById(R.id.img_streaming_detail);
        viewVideo = findViewById(R.id.view_streaming_detail_video);

    }

    private Toolbar getToolBar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    private void setInfo() {
        setImage();
        setDescription();
    }

    private void setImage() {
        imageLoader.displayImage(streaming.thumb, imgVideo, imageLoaderOptions);
        // The tap target is the overlay view, not the image; the same Streaming is forwarded to
        // ViewStreaming under the same key.
        viewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StreamingDetailActivity.this, ViewStreaming.class);
                intent.putExtra("streaming", streaming);
                startActivity(intent);
            }
        });
    }

    private void setDescription() {
        ViewUtils.setTextValue(txtTitle, streaming.title);
        ViewUtils.setTextValue(txtDescription, streaming.description);

        // A null or empty author hides the field with GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(streaming.author)) {
            txtAuthor.setText(streaming.author);
            txtAuthor.setVisibility(View.VISIBLE);
        } else
            txtAuthor.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The home id is the up arrow enabled in configActionBar; finishing returns to the
            // previous screen.
            case android.R.id.home:
                finish();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything lets the menu be displayed, but it has no
        // items.
        return true;
    }

}
