/*
 * Stand-in for the ad SDK's banner view (an ad service that cannot be had here).
 * It is an empty banner: it shows no ad and reports onAdFailed once a listener is set.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	public AdView(Context context, String placeId) {
		super(context);
	}

	public void setListener(AdViewListener listener) {
		listener.onAdFailed("stand-in banner: no ad service");
	}
}
