/*
 * Shows a paged news list for one category by posting c_id and the page number p to
 * AppApi.getArticleList. The first load waits until initWidget has run and the fragment is
 * visible, and then lazyLoad triggers it once. Pull-to-refresh goes back to page 1, and scrolling
 * down loads the next page. setData parses each reply into News items in the shared datas list; a
 * first-page reply is also stored in preferences under index_data_ plus class_id, and initWidget
 * shows it at once the next time. A reloadNews broadcast, registered in onAttach and removed in
 * onDetach, refreshes the list and scrolls to the top.
 */
package com.pririren.wzl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pririren.wzl.R;
import com.pririren.wzl.adapter.NewsAdapter;
import com.pririren.wzl.common.MyDialog;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.domain.News;
import com.pririren.wzl.entity.ReloadBack;
import com.pririren.wzl.net.Response;
import com.pririren.wzl.ui.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * News list for one category; class_id selects the category, and position is matched against the
 * order extra of reloadNews broadcasts.
 */
@SuppressLint("ValidFragment")
public class HomeContentFragment extends SupportFragment implements XListView.IXListViewListener{
	@BindView(id = R.id.listview)
	XListView listView;
	@BindView(id = R.id.tip)
	TextView tip;
	View view;
	MyDialog myDialog;
	private KJHttp kjHttp;
	private String mTitle;
	private String class_id;
	private NewsAdapter newsAdapter;
	/**
	 * Page of the last request: onLoadMore raises it, onRefresh sets it to 1, and a failed request
	 * steps it back.
	 */
	private int page = 1;
	List<News> datas = new ArrayList<News>();
	/**
	 * Set when the first request ends, whether it succeeded or failed; after that, lazyLoad and
	 * initWidget no longer start a fetch.
	 */
	boolean is_load=false;
	ReloadBack reloadBack;
	private ReceiveBroadCast receiveBroadCast;
	
	int position;
	String cache_t;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		view = inflater.inflate(R.layout.fragment_home_content,container, false);
		return view;
	}

	/**
	 * The values go in the arguments, so they are kept when the system recreates the fragment;
	 * onAttach reads them back.
	 */
	public static HomeContentFragment newInstance(String class_id,String title,int position) {
		HomeContentFragment homeContentFragment = new HomeContentFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("class_id", class_id);
		args.putInt("position", position);
		homeContentFragment.setArguments(args);
		return homeContentFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// Arguments are set only by newInstance; a fragment made another way has null arguments
		// and throws here.
		mTitle=getArguments().getString("title");
		class_id=getArguments().getString("class_id");
		position=getArguments().getInt("position");
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("reloadNews");
		// The receiver is registered with the activity on each attach; onDetach must unregister
		// this same object.
		activity.registerReceiver(receiveBroadCast,filter);
		super.onAttach(activity);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(receiveBroadCast);
	}

	@Override
	protected void initData() {
		super.initData();
		kjHttp = new KJHttp();
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		
		newsAdapter = new NewsAdapter(listView, datas, R.layout.list_news_item,getActivity());
		listView.setAdapter(newsAdapter);
		
		// Shows the cached first page from preferences right away, before the network result
		// arrives; a rebuilt view keeps the rows already loaded.
		String t=PreferencesUtils.getString(getActivity(), "index_data_"+class_id);
		if(!StringUtils.isEmpty(t) && datas.isEmpty()){
			setData(t);
		}
		if (!is_load) {
			// Marks the view as ready; whichever comes second, this or a visible hint, starts the
			// first fetch.
			isPrepared=true;
			lazyLoad();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (this.getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
	}
	
	boolean isPrepared;
	boolean isVisible;
	/**
	 * Example: a pager calls setUserVisibleHint(true) before the view exists, so isPrepared is
	 * false and nothing runs; initWidget then sets isPrepared and calls this method, and the fetch
	 * starts. Once is_load is true, later visibility changes do nothing.
	 */
	protected void lazyLoad() {
		if (isPrepared && isVisible && !is_load) {
			listView.autoRefresh();
			getData();
		}

	}
	
	  private void getData() {
		  HttpParams params = new HttpParams();
		  // A null class_id becomes "0", which also changes the preference key that setData writes
		  // afterwards.
		  if(class_id==null){
			  class_id="0";
		  }
		  params.put("c_id",class_id);
		  params.put("p",page);
			kjHttp.post(AppApi.getArticleList, params, new HttpCallBack() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// An empty reply is skipped; onFinish still stops the animations.
					if(!StringUtils.isEmpty(t)){
						setData(t);
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					// Undoes the step that onLoadMore made: if page 3 fails, page goes back to 2
					// and the next load asks for 3 again; page 1 stays 1.
					if (page > 1) {
						page--;
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					is_load=true;
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			});
		}
	  
	  private void setData(String t) {
			// Page 1 replaces the list and turns loading more back on; its raw reply is saved as
			// the cache that initWidget reads, and a NullPointerException while saving is only
			// logged.
			if (page == 1) {
				datas.clear();
				listView.setPullLoadEnable(true);
				try{
					PreferencesUtils.putString(getActivity(), "index_data_"+class_id, t);
				}catch(NullPointerException e){
					KJLoger.debug("index_data:null");
				}
				
			}

			if (t != null) {
				try {
					Response j = new Response(t);
					JSONArray jsonArray = j.jSONArrayFromData();
                   
					// An empty array means there are no further pages, so loading more is turned
					// off.
					if (jsonArray.length() <= 0) {
						listView.setPullLoadEnable(false);
					} else {
						for (int i = 0; i < jsonArray.length(); i++) {
							News data = new News();
							JSONObject obj = jsonArray.getJSONObject(i);
							data.setId(obj.getString("id"));
							data.setTitle(obj.getString("title"));
							data.setAddtime(obj.getString("addtime"));
							data.setDuotu(obj.getInt("duotu"));
							data.setThumb(obj.getString("thumb"));
							data.setView_count(obj.getString("view_count"));
							data.setIs_hot(obj.getInt("is_hot"));
							data.setIs_rec(obj.getInt("is_rec"));
							
                            // Only items with duotu equal to 1 read the img array; a missing array
                            // throws, the rest of the page is skipped and the items before it are shown.
                            if(obj.getInt("duotu")==1){
                            	JSONArray img_arr=obj.getJSONArray("img");
                            	List<String> img=new ArrayList<String>();
                            	for (int ii = 0; ii < img_arr.length(); ii++) {
									img.add(img_arr.getString(ii));
								}
                            	data.setImg(img);
                            }
							datas.add(data);
						}

						newsAdapter.refresh(datas);
					}
				} catch (JSONException e) {
					// Items parsed before the bad entry are still shown.
					e.printStackTrace();
					newsAdapter.refresh(datas);
				}
			}else{
				// A null reply turns off load-more and stops the list animations.
				listView.setPullLoadEnable(false);
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}
	  
		//获取当前时间
		private String getTime() {  
			// Formats the current time as month-day hour:minute.
			return StringUtils.getDataTime("MM-dd HH:mm");
		}
		
		@Override
		public void onRefresh() {
		  // Going back to page 1 makes setData clear the list and rewrite the cache.
		  page=1;
			  getData();
		  
		}

		@Override
		public void onLoadMore() {
			 // Moves forward a page; a failed request moves it back.
			 page++;
			 getData();
			  
		}
		
		public class ReceiveBroadCast extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				int order=intent.getIntExtra("order", 0);
				// Only the fragment whose position equals the order extra reacts; order defaults to
				// 0 when the extra is absent.
				if(order==position){
					listView.autoRefresh();
					newsAdapter.notifyDataSetChanged();
					listView.setSelection(0);
				}
			}}
}
