/*
 * History screen listing articles recorded locally through KJDB, newest first by addtime. initData
 * loads every ReadLog row into datas and builds the adapter, and initWidget attaches it to the
 * list. Tapping a row title opens that article by its id. The cancel view asks for confirmation in
 * a two-button dialog; the second button deletes every ReadLog row and empties the list, and when
 * there are no records a warning is shown instead.
 */
package com.pririren.wzl.ui.Member;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Common;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.domain.ReadLog;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ReadLogActivity extends KJActivity {


    @BindView(id = R.id.bar_title)
    TextView bar_title;

    @BindView(id = R.id.listview)
    ListView listView;

    @BindView(id = R.id.cancel, click = true)
    TextView cancel;


    ReadLogAdapter readLogAdapter;


    @BindView(id = R.id.btn_back, click = true)
    ImageButton btn_back;
    private KJDB db;

    List<ReadLog> datas = new ArrayList<ReadLog>();

    @Override
    public void setRootView() {
        this.setContentView(R.layout.activity_read_log_main);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg), 0);
        PushAgent.getInstance(this).onAppStart();
    }


    @Override
    public void initData() {
        super.initData();
        db = KJDB.create();
        // Replaces the initial empty list with the query result; this same list goes to the
        // adapter, so later clearing it and calling refresh empties the view.
        datas = db.findAll(ReadLog.class, "addtime DESC");
        readLogAdapter = new ReadLogAdapter(listView, datas, R.layout.list_favorite_item);
        readLogAdapter.refresh(datas);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        bar_title.setText("历史阅读");
        listView.setAdapter(readLogAdapter);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.cancel:
                // Stops the dialog from opening when there is nothing to clear.
                if (datas.size() <= 0) {
                    Hud.showWar(this, "暂无记录");
                    return;
                }

                final NormalDialog dialog = new NormalDialog(this);
                dialog.content("您确定要清空历史记录吗？")
                        .style(NormalDialog.STYLE_TWO)
                        .btnNum(2)
                        .btnText("取消", "确定")
                        .show();

                // Listeners match the button texts in order: the first button only dismisses, the
                // second one clears.
                dialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // The where clause "1" matches every row, so the whole history is
                                // deleted, not just the rows shown.
                                db.deleteByWhere(ReadLog.class, "1");
                                // Clearing the in-memory list as well keeps the screen and the
                                // later empty-check in step with the database.
                                datas.clear();
                                readLogAdapter.refresh(datas);
                            }
                        });
                break;

        }
    }

    /**
     * Binds each ReadLog to the item layout, showing its title and making the title open the
     * article.
     */
    class ReadLogAdapter extends KJAdapter<ReadLog> {

        public ReadLogAdapter(AbsListView view, Collection<ReadLog> mDatas, int itemLayoutId) {
            super(view, mDatas, itemLayoutId);
        }

        @Override
        public void convert(AdapterHolder helper, ReadLog item, boolean isScrolling, int position) {
            super.convert(helper, item, isScrolling, position);

            helper.setText(R.id.title, item.getTitle());
            // Set again on every convert, so a recycled row view always opens the article of the
            // item it now shows.
            itemClick(helper.getView(R.id.title), item.getId());
        }

        /**
         * article_id is final so the anonymous listener can capture it.
         */
        private void itemClick(View view, final String article_id) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Common.openArticleInfo(ReadLogActivity.this, article_id);

                }
            });
        }
    }
}
