// Stand-in for the ad service's banner view, which can't be had here: a plain, empty View that
// a layout can hold. No ad is ever filled, so loadAd shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The real AdView is a ViewGroup that reads its ad size and unit id from attrs; this plain View
 * ignores them.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
