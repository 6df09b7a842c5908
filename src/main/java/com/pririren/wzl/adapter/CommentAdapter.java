/*
 * Binds each comment's user name, time, message and avatar into a list row. Taps on the reply
 * button pass the comment's user name and post id to the OnRePlayClick set through
 * setOnRePlayClick. Avatars load through the shared ImageLoader with the default head icon as
 * placeholder, and they fade in only the first time each URL finishes loading.
 */
package com.pririren.wzl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pririren.wzl.R;
import com.pririren.wzl.domain.Comment;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;
import org.kymjs.kjframe.widget.RoundImageView;

public class CommentAdapter extends KJAdapter<Comment> {

    Context mContext;
    OnRePlayClick onRePlayClick;
    /**
     * The shared ImageLoader instance must have been initialised with a configuration before
     * displayImage is called.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    public CommentAdapter(AbsListView view, Collection<Comment> mDatas,
                          int itemLayoutId, Context context) {
        super(view, mDatas, itemLayoutId);
        mContext = context;
        // The default head icon covers loading, an empty URL and a failed load; loaded images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.headicon_default)
                .showImageForEmptyUri(R.mipmap.headicon_default)
                .showImageOnFail(R.mipmap.headicon_default).cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public void convert(AdapterHolder helper, final Comment item, boolean isScrolling, int position) {
        super.convert(helper, item, isScrolling, position);
        helper.setText(R.id.user_name, item.getUser_name());
        helper.setText(R.id.time, item.getCreated_at());
        helper.setText(R.id.message, item.getMessage());
        RoundImageView avatar_img = (RoundImageView) helper.getView(R.id.avatar);
        imageLoader.displayImage(item.getUser_avatar(), avatar_img, options, animateFirstListener);
        TextView btn_re_play = (TextView) helper.getView(R.id.btn_re_play);
        itemClick(btn_re_play, item.getUser_name(), item.getPost_id());
    }

    /**
     * Called on every bind, so a recycled row's button carries the current comment's values. The
     * callback is read at tap time and must be set before the first tap.
     */
    private void itemClick(View view, final String user_name, final String post_id) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRePlayClick.click(user_name, post_id);
            }
        });
    }

    public void setOnRePlayClick(OnRePlayClick onRePlayClick) {
        this.onRePlayClick = onRePlayClick;
    }

    /**
     * 图片首次加载完成时淡入显示
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static, so one list is shared by every adapter instance; it gains each distinct URL and
         * nothing here removes entries. Example: the same avatar in two rows fades in over 500 ms
         * for the first row and appears at once for the second.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    // 声明接口
    public interface OnRePlayClick {
        void click(String user_name, String post_id);
    }
}
