/*
 * Binds each friend's nickname, add time, remaining money, description and avatar into a row,
 * colouring the description by whether is_inviter_re is "0". Avatars load through the shared
 * ImageLoader with the default head icon as placeholder and fade in the first time each URL
 * finishes loading. The constructor also installs a scroll listener on the list that pauses image
 * loading during flings.
 */
package com.pririren.wzl.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pririren.wzl.R;
import com.pririren.wzl.domain.MyFriend;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;
import org.kymjs.kjframe.widget.RoundImageView;

public class MyFriendAdapter extends KJAdapter<MyFriend> {

    private DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    public MyFriendAdapter(AbsListView view, Collection<MyFriend> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.headicon_default)
                .showImageForEmptyUri(R.mipmap.headicon_default)
                .showImageOnFail(R.mipmap.headicon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // With these flags, loading keeps running while the list scrolls and pauses only during a
        // fling. This replaces any scroll listener the list already had, since AbsListView holds
        // one.
        view.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
    }

    @Override
    public void convert(AdapterHolder helper, final MyFriend item, boolean isScrolling, int position) {
        super.convert(helper, item, isScrolling, position);
        helper.setText(R.id.nickname, item.getNickname());
        helper.setText(R.id.addtime, item.getAddtime());
        helper.setText(R.id.residue_money, item.getResidue_money());
        helper.setText(R.id.desc, item.getDesc());
        TextView desc = (TextView) helper.getView(R.id.desc);
        // "0" gives red (#e74c3c) and any other value gives green (#1abc9c). Both branches set a
        // colour, so a recycled row never keeps its previous item's colour.
        if (item.getIs_inviter_re().equals("0")) {
            desc.setTextColor(Color.parseColor("#e74c3c"));
        } else {
            desc.setTextColor(Color.parseColor("#1abc9c"));
        }
        RoundImageView avatar = (RoundImageView) helper.getView(R.id.avatar);
        imageLoader.displayImage(item.getAvatar(), avatar, options, animateFirstListener);
    }


    /**
     * 图片首次加载完成时淡入显示
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Separate from CommentAdapter's list of the same name but likewise static: it is shared
         * by all adapters of this class, grows with each distinct URL and is not cleared here.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                    // Logs each URL once, on its first fade-in.
                    KJLoger.debug("imageUri:" + imageUri);
                }
            }
        }
    }

}
