package com.pririren.wzl;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pririren.wzl.config.AppApi;

import org.kymjs.kjframe.KJDB;
import org.lzh.framework.updatepluginlib.UpdateConfig;

/**
 * Sets up the image loader, the database (KJDB.create() returns it later) and the update URL before any screen.
 */
public class App extends Application {
    /**
     * Runs once per process before any activity, so every screen finds the image loader, database
     * and update URL ready.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        KJDB.create(this);
        UpdateConfig.getConfig().url(AppApi.ckUpdate);
    }
}
