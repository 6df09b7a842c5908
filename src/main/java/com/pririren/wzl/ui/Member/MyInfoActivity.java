/*
 * Shows the avatar and nickname read through Member.getUserInfo and lets the user change the
 * nickname or the password through dialogs. The fields are bound by KJFrame annotations. Views
 * marked click = true send their taps to widgetClick, which dispatches on the view id.
 */
package com.pririren.wzl.ui.Member;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.ui.dialog.EditNicknameDialog;
import com.pririren.wzl.ui.dialog.EditPasswordDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * My info: avatar and nickname, with changing the nickname and the password.
 */
public class MyInfoActivity extends KJActivity {
    @BindView(id = R.id.bar_title)
    TextView bar_title;
    @BindView(click = true, id = R.id.btn_back)
    ImageButton btn_back;
    @BindView(id = R.id.avatar)
    RoundImageView avatar;
    @BindView(id = R.id.nickname)
    TextView nickname;
    @BindView(click = true, id = R.id.btn_nickname)
    View btn_nickname;
    @BindView(click = true, id = R.id.btn_password)
    View btn_password;
    /**
     * A single KJBitmap instance loads the avatar for this screen.
     */
    KJBitmap kjBitmap = new KJBitmap();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_my_info);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg), 0);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        bar_title.setText("我的资料");
        // The stored values are read once, when the widgets are set up, so a change made elsewhere
        // shows only when this activity is created again; the nickname callback below is the
        // exception.
        nickname.setText(Member.getUserInfo(this, "nickname"));
        // Uses the "avatar_100" value as the image source for the round avatar view.
        kjBitmap.display(avatar, Member.getUserInfo(this, "avatar_100"));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_nickname:
                EditNicknameDialog nicknameDialog = new EditNicknameDialog(this);
                // The callback only writes the returned name into this screen's label; this
                // activity itself stores nothing.
                nicknameDialog.setEditNickNameCallBack(new EditNicknameDialog.EditNickNameCallBack() {
                    @Override
                    public void editOk(String name) {
                        nickname.setText(name);
                    }
                });
                nicknameDialog.show();
                break;
            case R.id.btn_password:
                // No callback is set for the password dialog, so nothing on this screen changes
                // after it closes.
                new EditPasswordDialog(this).show();
                break;
        }
    }
}
