// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A zoomable ImageView; the zooming is photoview 1.2.4's (setMaxScale, setScale come from it;
 * a scale above the maximum is ignored there).
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
