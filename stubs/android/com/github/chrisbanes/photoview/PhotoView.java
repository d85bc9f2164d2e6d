// Stand-in for PhotoView (not served by a registry here): hands on to the served
// com.github.chrisbanes.photoview:library, the same zoomable image view under its older package.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
