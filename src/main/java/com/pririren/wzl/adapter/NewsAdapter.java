/*
 * Binds News items into recycled list rows, choosing per item between a three-image box and a
 * single-thumbnail box. The constructor reads the font size and is_list_load preferences once. It
 * also hooks a PauseOnScrollListener onto the list, so image loading can pause during flings. For
 * each row, convert fills both copies of the title, time and view count, toggles the hot and
 * recommended tags, and makes both boxes open the article by id. It passes image URLs to the
 * shared ImageLoader, whose first completed load of each URI fades in through a static record of
 * URIs already shown.
 */
package com.pririren.wzl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Common;
import com.pririren.wzl.domain.News;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class NewsAdapter extends KJAdapter<News> {
    /**
     * Process-wide singleton from Universal Image Loader; the library requires it to be
     * initialised with a configuration before the first displayImage call.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One listener serves every image request from this adapter; its URI record is static, so
     * every NewsAdapter instance shares it.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    /**
     * 图片异步加载需要的Options配置
     */
    private DisplayImageOptions options;
    Context mContext;
    KJDB kjdb;
    /**
     * Title text size in sp, defaulting to 17; the constructor replaces it from preferences and
     * every convert call applies it to both title views.
     */
    private float fs = 17;

    public NewsAdapter(AbsListView view, Collection<News> mDatas, int itemLayoutId, Context context) {
        super(view, mDatas, itemLayoutId);
        this.mContext = context;
        // 图片初始化参数设定
        options = new DisplayImageOptions.Builder()
                                        .showImageOnLoading(R.mipmap.img_default_big) // resource or
                                                                        // drawable
                                        .showImageForEmptyUri(R.mipmap.img_default_big) // resource or
                                                                       // drawable
                                        .showImageOnFail(R.mipmap.img_default_big) // resource or drawable
                                        .cacheInMemory(true).cacheOnDisk(true)
                                        .build(); // 创建配置过的DisplayImageOption对象
        // Read only once here, so a changed fontSize preference takes effect only in adapters
        // created afterwards.
        fs=PreferencesUtils.getFloat(context,"fontSize",17);
        kjdb=KJDB.create(context);
        boolean is_list_load=  PreferencesUtils.getBoolean(context,"is_list_load",true);
        // Arguments are pauseOnScroll=false and pauseOnFling=!is_list_load: with the default true,
        // loading never pauses; with false, requests are held while the list flings and resume
        // when it settles. This replaces any scroll listener already set on the view.
        view.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, !is_list_load));

    }

    @Override
    public void convert(AdapterHolder helper, News item, boolean isScrolling, int position) {
        super.convert(helper, item, isScrolling, position);
        final TextView title=helper.getView(R.id.title);
        final TextView title_l=helper.getView(R.id.title_l);
        // Rows are recycled, so every field is reset on each call; both title copies are filled so
        // whichever box ends up visible shows the same text and size.
        title.setText(item.getTitle());
        title_l.setText(item.getTitle());
        title.setTextSize(fs);
        title_l.setTextSize(fs);

        TextView hot_tag=helper.getView(R.id.remen);
        TextView hot_tag_1=helper.getView(R.id.remen_l);
        TextView rec_tag=helper.getView(R.id.tuijian);
        TextView rec_tag_1=helper.getView(R.id.tuijian_1);

        // Only the value 1 shows a tag; any other value, such as 0 or 2, hides it with GONE so it
        // takes no space.
        hot_tag.setVisibility(item.getIs_hot()==1?View.VISIBLE:View.GONE);
        hot_tag_1.setVisibility(item.getIs_hot()==1?View.VISIBLE:View.GONE);
        rec_tag.setVisibility(item.getIs_rec()==1?View.VISIBLE:View.GONE);
        rec_tag_1.setVisibility(item.getIs_rec()==1?View.VISIBLE:View.GONE);
        helper.setText(R.id.addtime,item.getAddtime());
        helper.setText(R.id.addtime_l,item.getAddtime());
        helper.setText(R.id.view_count,"阅读 "+item.getView_count());
        helper.setText(R.id.view_count_1,"阅读 "+item.getView_count());

        final LinearLayout duotu_box=helper.getView(R.id.duotu_box);
        final LinearLayout dantu_box=helper.getView(R.id.dantu_box);
        // Listeners are rebound on every call so a recycled row opens the current item's article
        // rather than the one it showed before.
        itemClick(duotu_box,item.getId(),item);
        itemClick(dantu_box,item.getId(),item);
        // Multi-image mode: img must hold at least three URLs, since indices 0 to 2 are read
        // without a check; any extra entries are ignored.
        if(item.getDuotu()==1){
            final  ImageView duotu1=helper.getView(R.id.duotu1);
                   final ImageView duotu2=helper.getView(R.id.duotu2);
                    final ImageView duotu3=helper.getView(R.id.duotu3);
                   String url_1=item.getImg().get(0);
                   String url_2=item.getImg().get(1);
                   String url_3=item.getImg().get(2);
            // Passing false tells the loader not to use the view's measured size when working out
            // the decode target, so it falls back to layout params and limits.
            ImageViewAware imageViewAware_1=new ImageViewAware(duotu1,false);
            ImageViewAware imageViewAware_2=new ImageViewAware(duotu2,false);
            ImageViewAware imageViewAware_3=new ImageViewAware(duotu3,false);
            imageLoader.displayImage(url_1,imageViewAware_1,options,animateFirstListener);
            imageLoader.displayImage(url_2,imageViewAware_2,options,animateFirstListener);
            imageLoader.displayImage(url_3,imageViewAware_3,options,animateFirstListener);
            // Both boxes are set every time because a recycled row may last have shown the other
            // layout.
            dantu_box.setVisibility(View.GONE);
            duotu_box.setVisibility(View.VISIBLE);

        }
        else{
            final ImageView thumb=helper.getView(R.id.thumb);
            String thumb_url=item.getThumb();
            ImageViewAware thumb_s=new ImageViewAware(thumb,false);
            // A null or empty thumb URL shows img_default_big through showImageForEmptyUri.
            imageLoader.displayImage(thumb_url, thumb_s, options, animateFirstListener);
            duotu_box.setVisibility(View.GONE);
            dantu_box.setVisibility(View.VISIBLE);
        }

    }
    private void itemClick(View view,final String article_id,final News news){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.openArticleInfo(v.getContext(),article_id);


            }
        });
    }
    /**
     * Fades an image in over 500 ms only the first time its URI completes loading; later loads of
     * the same URI, in any row, appear without animation.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized because completions for many rows and adapter instances all go
         * through this list; entries are only added, so it grows by one per distinct URI shown.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap is skipped and not recorded, so that URI can still fade in on a later
            // successful load.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                    KJLoger.debug("imageUri:"+imageUri);

                }
            }
        }
    }
}
