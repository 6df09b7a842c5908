// Stand-in for the Umeng share image: no share service here, so the image URL is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
