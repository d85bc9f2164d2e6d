/*
 * Shows one image in a zoomable PhotoView, loaded by Picasso from the intent's "link" extra, with
 * the "title" extra as the toolbar title.
 */
package com.galratia.sgtraffic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

public class ViewImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        final Toolbar toolbar = findViewById(R.id.empty_toolbar);
        getSupportActionBar();

        String link = getIntent().getStringExtra("link");

        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);

        PhotoView photoView = findViewById(R.id.image_view_fullsize);
        // Picasso shows the loading drawable until the image is fetched and decoded into the view.
        Picasso.get().load(link).placeholder(R.drawable.loading).into(photoView);
    }
}
