package com.pririren.wzl.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.pririren.wzl.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * hud状态
 */
public class Hud {

    /**
     * 显示加载中自定义对话框
     * @param context
     * @param data
     * @return
     */
    public static MyDialog showMyDialog(Context context, String data) {
        MyDialog dialog = new MyDialog(context, data);
        dialog.show();
        return dialog;
    }

    /**
     * 隐藏加载中自定义对话框
     * @param dialog
     */
    public static void hideMyDialog(MyDialog dialog) {
        dialog.dismiss();
    }

    /**
     * 显示警告
     * @param context
     * @param data
     */
    public static void showWar(Context context, String data) {
        // Warning, error and success share one layout and differ only in icon; the default
        // lifetime is 2000 ms.
        show(context, data, 2000, R.mipmap.show_tishi);
    }

    /**
     * 自定义警告
     * @param context
     * @param data
     * @param millisInFuture
     */
    public static void showWar(Context context, String data, long millisInFuture) {
        show(context, data, millisInFuture, R.mipmap.show_tishi);
    }

    /**
     * 显示错误
     * @param context
     * @param data
     */
    public static void showErr(Context context, String data) {
        show(context, data, 2000, R.mipmap.show_no);
    }

    /**
     * 自定义错误
     * @param context
     * @param data
     * @param millisInFuture
     */
    public static void showErr(Context context, String data, long millisInFuture) {
        show(context, data, millisInFuture, R.mipmap.show_no);
    }

    /**
     * 显示成功
     * @param context
     * @param data
     */
    public static void showOk(Context context, String data) {
        show(context, data, 2000, R.mipmap.show_ok);
    }

    /**
     * 自定义成功
     * @param context
     * @param data
     * @param millisInFuture
     */
    public static void showOk(Context context, String data, long millisInFuture) {
        show(context, data, millisInFuture, R.mipmap.show_ok);
    }

    /**
     * 显示加载中
     * @param context
     * @return
     */
    public static KProgressHUD showLoad(Context context) {
        // Cancellable so the back key can close it; the caller still holds the HUD and must pass
        // it to hideLoad.
        KProgressHUD hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.1f)
                .show();
        return hud;
    }

    /**
     * 显示加载中
     * @param context
     * @param data
     * @return
     */
    public static KProgressHUD showLoad(Context context, String data) {
        KProgressHUD hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel(data)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.1f)
                .show();
        return hud;
    }

    /**
     * Passing a null hud fails here, so callers should keep the reference returned by showLoad.
     */
    public static void hideLoad(KProgressHUD hud) {
        hud.dismiss();
    }

    /**
     * 显示信息
     * @param context
     * @param data
     */
    public static void toast(Context context, String data) {
        show(context, data, 2000);
    }

    /**
     * 显示信息和加载动画
     * @param context
     * @param data
     * @param millisInFuture
     */
    private static void show(Context context, String data, long millisInFuture) {
        TextView textView = new TextView(context);
        textView.setText(data);
        textView.setTextColor(context.getResources().getColor(R.color.ffffff));
        textView.setTextSize(16);

        // Each call creates a new single-thread scheduler, shut down once its one task has run.
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        final KProgressHUD hud = KProgressHUD.create(context)
                .setCustomView(textView)
                .show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // This runs on the scheduler thread, not the main thread, after millisInFuture ms
                // (for example 2000 ms).
                hud.dismiss();
            }
        };
        // The delay is in milliseconds; a value of 0 or less runs the dismiss as soon as possible.
        executor.schedule(runnable, millisInFuture, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }

    /**
     * 显示图标和信息，到时自动隐藏
     * @param context
     * @param data
     * @param millisInFuture
     * @param r_id
     */
    private static void show(Context context, String data, long millisInFuture, int r_id) {
        // Same auto-hide pattern as the text-only overload, using an icon view with data as the
        // label.
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        ImageView img = new ImageView(context);
        img.setImageResource(r_id);

        final KProgressHUD hud = KProgressHUD.create(context)
                .setCustomView(img)
                .setLabel(data)
                .show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        };
        executor.schedule(runnable, millisInFuture, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }
}
