// Stand-in for the ad service's banner view, which no registry here serves: it shows no ad, only
// tells its listener, on the main thread after the request, that the ad loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        this.post(new Runnable() {

            @Override
            public void run() {
                if (AdView.this.adListener != null) {
                    AdView.this.adListener.onAdLoaded();
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
