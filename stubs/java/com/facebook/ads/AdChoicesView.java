/*
 * Stand-in for the Facebook Audience Network SDK's AdChoicesView. Ads are not rebuilt: a plain View.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
