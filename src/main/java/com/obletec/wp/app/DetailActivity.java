/*
 * Builds its only view in code, an ImageView that becomes the whole content, and has Glide, bound
 * to this activity, load into it the string from the launching intent's "image" extra.
 */
package com.obletec.wp.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the image named by the extra "image", full screen.
 */
public class DetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        Glide.with(this).load(getIntent().getStringExtra("image")).into(imageView);
    }
}
