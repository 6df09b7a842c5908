// Replacement for the KJFrame class KJBitmap, written from the app's calls.
package org.kymjs.kjframe;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

/** Shows images from URLs through Universal Image Loader (initialised by the Application). */
public class KJBitmap {

    public KJBitmap() {
        this(new BitmapConfig());
    }

    public KJBitmap(BitmapConfig config) {
    }

    /** With no URL the view keeps what it shows. */
    public void display(ImageView imageView, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (BitmapConfig.isDEBUG) {
            KJLoger.debug("KJBitmap display: " + url);
        }
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
