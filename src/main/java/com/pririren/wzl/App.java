package com.pririren.wzl;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pririren.wzl.config.AppApi;

import org.kymjs.kjframe.KJDB;
import org.lzh.framework.updatepluginlib.UpdateConfig;

/**
 * 应用入口：图片加载、数据库（之后 KJDB.create() 取回同一个）和版本升级地址在任何界面之前设好。
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        KJDB.create(this);
        UpdateConfig.getConfig().url(AppApi.ckUpdate);
    }
}
