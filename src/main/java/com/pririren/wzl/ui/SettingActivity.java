/*
 * Shows and edits the app settings: list loading, font size, cache clearing, update check, store
 * rating and logout. initDataFromThread reads the stored values into the fields is_list_load, fs,
 * is_login and cache_size_val. threadDataInited then applies those fields to the views, and
 * initWidget keeps the toggle hidden until that happens. Each choice is written to preferences
 * under "is_list_load" or "fontSize" as soon as the user makes it. Clicks from views bound with
 * click = true arrive in widgetClick, which asks for confirmation before clearing the cache or
 * logging out.
 */
package com.pririren.wzl.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.cengalabs.flatui.FlatUI;
import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatToggleButton;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.github.florent37.viewanimator.ViewAnimator;
import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.R;
import com.pririren.wzl.common.DataCleanManager;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.Member;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.SystemTool;
import org.lzh.framework.updatepluginlib.UpdateBuilder;

public class SettingActivity extends KJActivity{
    @BindView(id = R.id.bar_title)
    TextView bar_title;
    @BindView(id =R.id.btn_back, click = true)
    ImageButton btn_back;

    @BindView(id = R.id.tg_list_load)
    FlatToggleButton tg_list_load;

    @BindView(id = R.id.btn_font_size,click = true)
    View btn_font_size;
    @BindView(id = R.id.cache_size)
    TextView cache_size;
    @BindView(id = R.id.btn_cache,click = true)
    View btn_cache;
    @BindView(id = R.id.btn_version,click = true)
    View btn_version;
    @BindView(id=R.id.btn_haoping,click = true)
    View btn_haoping;
    @BindView(id = R.id.btn_logout,click = true)
    FlatButton btn_logout;
    @BindView(id = R.id.font_type)
    TextView font_type;
    @BindView(id = R.id.font_version)
    TextView font_version;
    private Context mContext=this;
    /**
     * Set in initDataFromThread and read in threadDataInited to pick the toggle state and the
     * logout button's visibility.
     */
    boolean is_login,is_list_load;
    /**
     * Stays null if computing the size in initDataFromThread threw.
     */
    String cache_size_val;
    /**
     * The 16 here is replaced by the stored value, or by 17 when nothing is stored, before
     * threadDataInited reads it; setFontSize later overwrites it with 14, 16, 20 or 22.
     */
    float fs=16;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_setting);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg), 0);

        PushAgent.getInstance(this).onAppStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initDataFromThread() {
        super.initDataFromThread();
        // These defaults apply when nothing has been saved yet: list loading is on and the font
        // size is 17.
        is_list_load=PreferencesUtils.getBoolean(mContext,"is_list_load",true);
        fs= PreferencesUtils.getFloat(mContext,"fontSize",17f);
        is_login= Member.IsLogin(this);

        // A failure while sizing the cache is only printed, which leaves cache_size_val null.
        try {
            cache_size_val= DataCleanManager.getTotalCacheSize(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void threadDataInited() {
        super.threadDataInited();
        // The checked state and the theme are set as a pair: BLOOD when on, SNOW when off. The
        // listener below is attached only after this initial setChecked, so restoring the stored
        // state does not write it back to preferences.
        if(is_list_load){
            tg_list_load.setChecked(true);
            tg_list_load.getAttributes().setTheme(FlatUI.BLOOD, mContext.getResources());
        }else {
            tg_list_load.setChecked(false);
            tg_list_load.getAttributes().setTheme(FlatUI.SNOW, mContext.getResources());
        }
        tg_list_load.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change is saved at once and the toggle is re-themed to keep the same
                // on/off-to-theme pairing.
                if(isChecked){
                    PreferencesUtils.putBoolean(mContext,"is_list_load",true);
                    tg_list_load.setChecked(true);
                    tg_list_load.getAttributes().setTheme(FlatUI.BLOOD, mContext.getResources());
                }else {
                    PreferencesUtils.putBoolean(mContext,"is_list_load",false);
                    tg_list_load.setChecked(false);
                    tg_list_load.getAttributes().setTheme(FlatUI.SNOW, mContext.getResources());
                }
            }
        });
        // Reveals the toggle that initWidget hid, then bounces it in over 500 ms.
        tg_list_load.setVisibility(View.VISIBLE);

        ViewAnimator.animate(tg_list_load).bounceIn().duration(500).start();
        cache_size.setText(cache_size_val);

        // The float is truncated to an int and matched against the four sizes that setFontSize
        // stores; for example, 20.0f becomes 20 and shows 大号字. Any other value, such as the 17
        // default when no size has been chosen, leaves font_type's text unchanged.
        int fontSizeValue=(int)fs;
        switch (fontSizeValue){
            case 14:
                font_type.setText("小号字");
                break;
            case 16:
                font_type.setText("中号字");
                break;
            case 20:
                font_type.setText("大号字");
                break;
            case 22:
                font_type.setText("超大号字");
                break;
        }

        // INVISIBLE hides the button while keeping its space in the layout.
        if(is_login){
            btn_logout.setVisibility(View.VISIBLE);
        }else {
            btn_logout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        bar_title.setText("设置");
        // Hidden here and shown again in threadDataInited, so the toggle appears only once its
        // loaded state has been applied.
        tg_list_load.setVisibility(View.INVISIBLE);

        font_version.setText(SystemTool.getAppVersionName(mContext));
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_font_size:
                setFontSize();
                break;
            case R.id.btn_cache:
                // The first listener belongs to the left button, 取消, and only closes the dialog;
                // the second, 确定, clears the cache.
                final NormalDialog dialog = new NormalDialog(this);
                dialog.content("您确定要清空缓存吗？").style(NormalDialog.STYLE_TWO).btnNum(2).btnText("取消", "确定")
                        .show();
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        try {
                            // Adds the internal cache size and, only when external storage is
                            // mounted, the external cache size. For example, 0 bytes internal with
                            // no mounted storage gives 0, which shows the warning instead of
                            // clearing.
                            long cacheSize = DataCleanManager.getFolderSize(mContext.getCacheDir());
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                cacheSize += DataCleanManager.getFolderSize(mContext
                                        .getExternalCacheDir());
                            }
                            if (cacheSize > 0) {
                                DataCleanManager.clearAllCache(mContext);
                            } else {
                                Hud.showWar(mContext, "暂无缓存");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs after the try block whether clearing succeeded, was skipped or
                        // threw, so the label shows whatever size is read now.
                        setCacheVal();
                    }
                });

                break;
            case R.id.btn_version:
                UpdateBuilder.create().check(this);
                break;
            case R.id.btn_haoping:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Hud.showWar(this, "未找到应用市场");
                }
                break;
            case R.id.btn_logout:
                final NormalDialog logout_dialog = new NormalDialog(this);
                logout_dialog.content("确定要退出登录？").style(NormalDialog.STYLE_TWO).btnNum(2).btnText("取消", "确定")
                        .show();
                logout_dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        logout_dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        logout_dialog.dismiss();
                        // Logging out writes null over the stored auth code and member record,
                        // then hides the button; the screen stays open.
                        PreferencesUtils.putString(mContext,"authcode",null);
                        PreferencesUtils.putString(mContext,"member",null);
                        btn_logout.setVisibility(View.INVISIBLE);

                        Hud.showOk(mContext,"退出成功");

                    }
                });
                break;
        }
    }


    /**
     * Reads the total cache size again and shows it; if reading throws, the label keeps its
     * previous text.
     */
    private void setCacheVal() {
        try {
            String cache_size_val=DataCleanManager.getTotalCacheSize(mContext);
            cache_size.setText(cache_size_val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers four sizes in an action sheet and maps the tapped position to 14, 16, 20 or 22. For
     * example, position 2 sets fs to 20 and the label to 大号字. threadDataInited maps the same four
     * numbers back to labels on the next visit.
     */
    private void setFontSize() {

        final String[] stringItems = { "小号", "中号", "大号", "超大" };

        final ActionSheetDialog dialog = new ActionSheetDialog(mContext, stringItems, null);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        fs=14f;
                        font_type.setText("小号字");
                        break;
                    case 1:
                        fs=16f;
                        font_type.setText("中号字");
                        break;
                    case 2:
                        fs=20f;
                        font_type.setText("大号字");
                        break;
                    case 3:
                        fs=22f;
                        font_type.setText("超大号字");
                        break;
                }

                // The size is saved as soon as it is picked, so it is kept even if the screen is
                // closed right away.
                PreferencesUtils.putFloat(mContext,"fontSize",fs);
                dialog.dismiss();
            }
        });

    }
}
