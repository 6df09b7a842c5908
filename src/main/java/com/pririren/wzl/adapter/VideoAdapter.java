/*
 * Binds Video items into list rows showing the uploader's name, avatar and like count, and an
 * inline JCVideoPlayer whose thumbnail is the cover picture. The constructor attaches a
 * PauseOnScrollListener driven by the is_list_load preference. Each convert call builds a Share
 * from the item's links and attaches it to the share button, which opens a ShareDialog. It also
 * turns the like-count text into a button that posts the video id to the like endpoint through one
 * KJHttp client and toasts the server's message.
 */
package com.pririren.wzl.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.JSONUtils;
import cn.trinea.android.common.util.PreferencesUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pririren.wzl.R;
import com.pririren.wzl.common.ShareDialog;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.domain.Share;
import com.pririren.wzl.domain.Video;
import com.pririren.wzl.net.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class VideoAdapter extends KJAdapter<Video> {
    /**
     * Universal Image Loader singleton; the library requires it to be initialised before the first
     * displayImage call.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One listener for avatars and covers alike; its record of shown URIs is static and shared
     * across instances of this adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    /**
     * 图片异步加载需要的Options配置
     */
    private DisplayImageOptions options=new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.img_default_big) // resource or
            // drawable
            .showImageForEmptyUri(R.mipmap.img_default_big) // resource or
            // drawable
            .showImageOnFail(R.mipmap.img_default_big) // resource or drawable
            .cacheInMemory(true).cacheOnDisk(true)
            .build();
    Context mContext;

    /**
     * A single client per adapter, reused by every like request from any row.
     */
    KJHttp kjHttp;
    /**
     * Kept alongside mContext because ShareDialog is constructed with both.
     */
    Activity mActivity;

    public VideoAdapter(AbsListView view, Collection<Video> mDatas, int itemLayoutId, Context context,Activity activity) {
        super(view, mDatas, itemLayoutId);
        this.mContext = context;
        this.mActivity=activity;
        this.kjHttp=new KJHttp();
        boolean is_list_load=  PreferencesUtils.getBoolean(context,"is_list_load",true);
        // pauseOnScroll is false and pauseOnFling is !is_list_load, so loading pauses during
        // flings only when the preference is false; this replaces any scroll listener on the view.
        view.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, !is_list_load));

    }

    @Override
    public void convert(AdapterHolder helper, Video item, boolean isScrolling, int position) {
        super.convert(helper, item, isScrolling, position);
        helper.setText(R.id.user_name,item.getUser_name());
        // This same text view is made the like button further down.
        helper.setText(R.id.like_count,item.getLikes_count());


        ImageView avatar=helper.getView(R.id.avatar);
        imageLoader.displayImage(item.getUser_avatar(),avatar,options,animateFirstListener);

        JCVideoPlayerStandard playerStandard=helper.getView(R.id.video);
        // Points the player at the video URL with the caption as its title; the cover is then
        // loaded into the player's own thumbnail view, center-cropped to fill it.
        playerStandard.setUp(item.getVideo(),item.getCaption());
        ImageView imageView= playerStandard.thumbImageView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(item.getCover_pic(), imageView,options,animateFirstListener);

        ImageButton share_btn=helper.getView(R.id.share_btn);

        TextView  like_btn=helper.getView(R.id.like_count);

        // A new Share is built on every bind so a recycled row's button carries the current item's
        // data; url takes link while browser_url takes slink.
        Share share=new Share();
        share.setImg(item.getCover_pic());
        share.setTitle(item.getShare_title());
        share.setQq_url(item.getQq_url());
        share.setUc_url(item.getUc_url());
        share.setBrowser_url(item.getSlink());
        share.setShow_wx(item.isShow_wx());
        share.setWxkey(item.getWxkey());
        share.setWxs(item.getWxs());
        share.setText(item.getShare_text());
        share.setUrl(item.getLink());
        itemClick(share_btn,share);

        // Rebinding replaces the earlier listener, so a like from a recycled row goes to this
        // row's video id.
        likeClick(like_btn, item.getVideo_id());

    }

   private  void likeClick(final View view, final String video_id){
       view.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              // The video id is sent as the form parameter id in a POST to AppApi.zanVideo.
              HttpParams params=new HttpParams();
              params.put("id",video_id);
               kjHttp.post(AppApi.zanVideo, params, new HttpCallBack() {
                   @Override
                   public void onSuccess(String t) {
                       super.onSuccess(t);
                       // Response wraps the raw body; its code is compared with "1", and either
                       // branch toasts the message field, or 未知错误 when that field is missing.
                       Response re=new Response(t);
                       String code=re.getCode();
                       final JSONObject joo=re.jSON();
                       if(code.equals("1")){
                           ViewInject.toast(mContext, JSONUtils.getString(joo, "message", "未知错误"));
                       }else{
                           ViewInject.toast(mContext, JSONUtils.getString(joo, "message", "未知错误"));

                       }
                   }
               });
           }
       });

   }



    /**
     * The dialog gets both the context and the activity passed to the constructor.
     */
    private void itemClick(View view,final Share share){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog per click, built from the Share captured when the row was last
                // bound.
                ShareDialog shareDialog=new ShareDialog(mContext,mActivity,share);
                shareDialog.show();
            }
        });
    }
    /**
     * Fades a loaded image in over 500 ms the first time its URI reaches this class's static
     * record; avatars and covers share that record.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap is skipped and not recorded, so the URI can still fade in on a later
            // successful load.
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
}
