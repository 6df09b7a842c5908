/*
 * Shows the paged comment list for one article, whose id, title and url arrive as intent extras,
 * and opens a CommentDialog for a new top-level comment or a reply. initData sends the first
 * request. getData posts article_id and the current page, and setData parses the reply into
 * Comment objects that are appended to datas, which the adapter renders. The page field is state
 * shared by these methods: onRefresh resets it to 1 and onLoadMore increments it before each
 * request, and setData treats page 1 as a fresh list. Pull-to-load is switched on when page 1
 * arrives and off when a page has ten or fewer entries.
 */
package com.pririren.wzl.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.R;
import com.pririren.wzl.adapter.CommentAdapter;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.MyDialog;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.domain.Comment;
import com.pririren.wzl.net.Response;
import com.pririren.wzl.ui.dialog.CommentDialog;
import com.pririren.wzl.ui.widget.XListView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class CommentActivity extends KJActivity implements XListView.IXListViewListener {

    @BindView(id = R.id.bar_title)TextView bar_title;
    @BindView(click = true,id= R.id.btn_back) ImageButton btn_back;
    @BindView(click = true,id = R.id.comment_btn) TextView comment_btn;
    @BindView(id= R.id.no_data_view) RelativeLayout no_data_view;
    Context mContext = this;
    @BindView(id= R.id.listview) XListView listView;
    KJHttp kjHttp;
    MyDialog myDialog;
    /**
     * Backing list handed to the adapter; it is cleared only when page 1 arrives and grows with
     * each later page.
     */
    List<Comment> datas = new ArrayList<Comment>();
    CommentAdapter commentAdapter;
    /**
     * Page asked for by the next getData call; starts at 1.
     */
    private int page =1;
    private String article_id;
    private String title,url;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_comment_main);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg),0);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void initData() {
        super.initData();
        article_id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        kjHttp = new KJHttp();
        // Kept in a field so the request's onFinish can dismiss it whether the request succeeded
        // or failed.
        myDialog = Hud.showMyDialog(mContext, "评论加载中");
        getData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        bar_title.setText("评论列表");
        commentAdapter = new CommentAdapter(listView,datas,R.layout.list_comment_item,mContext);
        // A reply reuses the article's title, url and id but passes the tapped comment's post_id
        // as the parent and puts the user name in the hint.
        commentAdapter.setOnRePlayClick(new CommentAdapter.OnRePlayClick() {
            @Override
            public void click(String user_name,String post_id) {
                String hint = "回复："+user_name;
                CommentDialog commentDialog = new CommentDialog(mContext,title,url,article_id,post_id,hint);
                commentDialog.show();
            }
        });
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);
        listView.setAdapter(commentAdapter);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.comment_btn:
                // A new top-level comment passes "0" as the parent post id, where a reply passes
                // the tapped comment's post_id.
                CommentDialog commentDialog = new CommentDialog(mContext,title,url,article_id,"0","请文明发言，遵守评论规则。优质评论将会优先展示哦...");
                commentDialog.show();
                break;
        }
    }

    private void getData()
    {
        HttpParams params = new HttpParams();
        params.put("article_id",article_id);
        params.put("page",page);
        kjHttp.post(AppApi.GetCommentList, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                setData(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(mContext, "数据请求失败");
                // Rolls back the increment made by onLoadMore, so the next load-more asks for the
                // same page again; for example, a failed request for page 3 leaves page at 2. Page
                // 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the loading dialog and both list indicators
                // always stop.
                super.onFinish();
                myDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    private void setData(String t)
    {
        // A first page replaces everything: old comments are dropped and load-more is turned back
        // on, because an earlier short page may have turned it off.
        if(page==1) {
            datas.clear();
            listView.setPullLoadEnable(true);
        }
        try {
            Response j = new Response(t);
            JSONArray joo = j.jSONArrayFromData();
            // An empty first page swaps the list for the no-data view; an empty later page leaves
            // the list shown.
            if(page==1) {
                if (joo.length() <= 0) {
                    no_data_view.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            // Ten or fewer entries is treated as the last page. For example, a page with 7
            // comments appends them and turns off load-more, while a page with 20 keeps it on.
            if(joo.length()<=10) {
                listView.stopLoadMore();
                listView.setPullLoadEnable(false);
            }

            if(joo.length()<=0)
            {
                commentAdapter.refresh(datas);
                listView.stopLoadMore();
                listView.setPullLoadEnable(false);
            }else{
                // The strict getters throw on a missing or mistyped key, which stops the loop and
                // leaves comments already added from this page in datas.
                for(int i=0;i<joo.length();i++)
                {
                    JSONObject obj = joo.getJSONObject(i);
                    Comment data = new Comment();
                    data.setCreated_at(obj.getString("created_at"));
                    data.setDislikes(obj.getInt("dislikes"));
                    data.setLikes(obj.getInt("likes"));
                    data.setMessage(obj.getString("message"));
                    data.setPost_id(obj.getString("post_id"));
                    data.setThread_id(obj.getString("thread_id"));
                    data.setUser_name(obj.getString("user_name"));
                    data.setUser_avatar(obj.getString("user_avatar"));
                    datas.add(data);
                }
                commentAdapter.refresh(datas);
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // After a parse error the adapter is still refreshed, so rows added before the failure
            // are shown.
            commentAdapter.refresh(datas);
            ViewInject.toast(mContext, "数据请求失败");
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes setData clear datas before the new results are added.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }
}
