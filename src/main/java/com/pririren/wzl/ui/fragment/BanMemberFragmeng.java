/*
 * Shows a member ranking fetched with a GET to AppApi.getBanMember, where four tab views pick the
 * order_type that is sent. A tab click or a pull-to-refresh calls getData, and its callback passes
 * the reply to setData only if the tab has not changed since the request. setData parses the data
 * array into BanMember rows in the shared datas list and refreshes BanMemberAdapter. onFinish then
 * closes the loading dialog, marks the first load done and stops the list animations. The adapter
 * colors the top three ranks and loads avatars through the image loader, fading each URL in only
 * the first time it loads.
 */
package com.pririren.wzl.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.MyDialog;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.domain.BanMember;
import com.pririren.wzl.net.Response;
import com.pririren.wzl.ui.widget.XListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;
import org.kymjs.kjframe.widget.RoundImageView;

public class BanMemberFragmeng extends SupportFragment implements
		XListView.IXListViewListener {

	@BindView(id = R.id.listview)
	XListView listView;
	/**
	 * Backs the adapter directly: setData clears and refills this same list, then passes it to
	 * refresh.
	 */
	List<BanMember> datas = new ArrayList<BanMember>();
	@BindView(id = R.id.rb,click=true)
	TextView rb;
	@BindView(id = R.id.zb,click=true)
	TextView zb;
	@BindView(id = R.id.yb,click=true)
	TextView yb;
	@BindView(id = R.id.zonb,click=true)
	TextView zonb;
	View view;
	KJHttp kjHttp;
	MyDialog myDialog;
	BanMemberAdapter banMemberAdapter;
	/**
	 * Set in onFinish after the first request ends, whether it succeeded or failed; while it is
	 * true, initWidget skips the fetch, so a rebuilt view shows the rows already in datas.
	 */
	boolean is_load = false;
	/**
	 * Only ever set to 1 in this class, so setData treats every reply as a first page and replaces
	 * the list.
	 */
	int page=1;
	/**
	 * The active tab: 1 to 4 map to rb, zb, yb and zonb in widgetClick and setOrderTextColor; it
	 * starts at 3, so yb is highlighted and fetched first.
	 */
	private int ban_order=3;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		view = inflater.inflate(R.layout.fragmeng_ban_member_main, container,
				false);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
		kjHttp = new KJHttp();
		myDialog = Hud.showMyDialog(getActivity(), "加载中");
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);

		banMemberAdapter = new BanMemberAdapter(listView, datas,
				R.layout.list_ban_member_item);
		listView.setAdapter(banMemberAdapter);

		// The dialog made in initData is dismissed here and shown again only when the first fetch
		// actually starts.
		myDialog.dismiss();
		if (!is_load) {
			myDialog.show();
			getData();
		}
		setOrderTextColor();
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		// Each case follows one pattern: tapping the active tab only repaints the labels, while
		// tapping another tab stores its order, resets page to 1 and fetches again.
		switch (v.getId()) {
		case R.id.rb:
			 if (ban_order == 1) {
             } else{
            	 ban_order=1;
	 			page=1;
	 			myDialog.show();
	 			getData();
             }
			 setOrderTextColor();
			break;
		case R.id.zb:
			 if (ban_order == 2) {
	         } else {
	        	ban_order = 2;
	        	page=1;
	 			myDialog.show();
	 			getData();
	         }
			 setOrderTextColor();
			break;
		case R.id.yb:
			 if (ban_order == 3) {

	         } else {
	        	 ban_order = 3;
	        	page=1;
	 			myDialog.show();
	 			getData();
	         }
			 setOrderTextColor();
			break;
		case R.id.zonb:
			 if (ban_order == 4) {
	         } else {
	        	ban_order = 4;
	        	page=1;
	        	// This case puts a new dialog in myDialog instead of showing the existing one;
	        	// onFinish dismisses whichever dialog the field holds when it runs.
	        	myDialog = Hud.showMyDialog(getActivity(), "加载中");
	 			getData();
	         }
			 setOrderTextColor();
			break;
		}
	}

	private void getData() {
		HttpParams params = new HttpParams();
		params.put("order_type", ban_order);
		// The order at request time is kept for the check below: tapping zb (2) and then rb (1)
		// before the first reply lands makes that reply compare 2 with 1, so it is dropped.
		final int order = ban_order;
		kjHttp.get(AppApi.getBanMember, params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// A reply for a tab that is no longer active is dropped.
				if (order == ban_order) {
					setData(t);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(getActivity(), "网络请求失败");
			}

			// Runs after success or failure, so the dialog closes and the pull header and footer
			// stop either way.
			@Override
			public void onFinish() {
				super.onFinish();
				myDialog.dismiss();
				is_load = true;
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}

	private void setData(String t) {
		// With page always 1 here, the old rows are removed and pull-load stays off before parsing
		// starts.
		if (page == 1) {
			datas.clear();
			listView.setPullLoadEnable(false);
		}

		if (t != null) {
			try {
				Response j = new Response(t);
				JSONArray jsonArray = j.jSONArrayFromData();

				// An empty array leaves the list cleared and shown empty.
				if (jsonArray.length() <= 0) {
					listView.setPullLoadEnable(false);
					banMemberAdapter.refresh(datas);
				} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						BanMember data = new BanMember();
						JSONObject obj = jsonArray.getJSONObject(i);
						// getInt and getString throw JSONException when a key is missing; the rows
						// already added are shown.
						data.setNum(obj.getInt("num"));
						data.setNickname(obj.getString("nickname"));
						data.setJifen(obj.getString("jifen"));
						data.setAvatar(obj.getString("avatar"));

						datas.add(data);
					}

					banMemberAdapter.refresh(datas);

				}
			} catch (JSONException e) {
				// Rows parsed before the bad entry stay in datas and are shown, along with a
				// toast.
				e.printStackTrace();
				banMemberAdapter.refresh(datas);
				ViewInject.toast(getActivity(), "数据请求失败");
			}
		}else{
			// A null reply only turns off pull-load and stops the list animations.
			listView.setPullLoadEnable(false);
			listView.stopRefresh();
			listView.stopLoadMore();
		}

	}

	@Override
	public void onRefresh() {
		// Refetches the current tab; the reply replaces the list because page stays 1.
		getData();
	}

	/**
	 * Left empty: pull-load is switched off in initWidget and in setData and is not switched on
	 * anywhere in this class, so the footer does not ask for more.
	 */
	@Override
	public void onLoadMore() {

	}

	/**
	 * Fades an avatar in over 500 ms the first time its URI finishes loading. The static
	 * synchronized list remembers URIs across all instances, so scrolling back to a row shows the
	 * image without the fade.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
					KJLoger.debug("imageUri:" + imageUri);
				}
			}
		}
	}

	// ==================自定义Adapter==================//
	class BanMemberAdapter extends KJAdapter<BanMember> {
		ImageLoader imageLoader = ImageLoader.getInstance();
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		/**
		 * The default head icon stands in while loading, for an empty URI and on failure; images
		 * are cached in memory and on disk.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.headicon_default)
				.showImageForEmptyUri(R.mipmap.headicon_default)
				.showImageOnFail(R.mipmap.headicon_default).cacheInMemory(true)
				.cacheOnDisk(true).build();

		public BanMemberAdapter(AbsListView view, Collection<BanMember> mDatas,
				int itemLayoutId) {
			super(view, mDatas, itemLayoutId);
			// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the
			// list is flung.
			view.setOnScrollListener(new PauseOnScrollListener(imageLoader,
					false, true));
		}

		@Override
		public void convert(AdapterHolder helper, BanMember item,
				boolean isScrolling, int position) {
			super.convert(helper, item, isScrolling, position);
			TextView num = (TextView) helper.getView(R.id.num);
			// Ranks 1 to 3 get their own colors, ban_1 to ban_3; any other number is grey.
			switch (item.getNum()) {
			case 1:
				num.setTextColor(getActivity().getResources().getColor(
						R.color.ban_1));
				break;
			case 2:
				num.setTextColor(getActivity().getResources().getColor(
						R.color.ban_2));
				break;
			case 3:
				num.setTextColor(getActivity().getResources().getColor(
						R.color.ban_3));
				break;
			default:
				num.setTextColor(getActivity().getResources().getColor(
						R.color.c999999));
				break;
			}
			helper.setText(R.id.num, String.valueOf(item.getNum()));
			helper.setText(R.id.nickname, item.getNickname());
			helper.setText(R.id.jifen, item.getJifen());
			
			RoundImageView avatar = (RoundImageView) helper.getView(R.id.avatar);
			// An empty avatar URL starts no load.
			if(!StringUtils.isEmpty(item.getAvatar())){
				imageLoader.displayImage(item.getAvatar(), avatar,
						options, animateFirstListener);
			}
		}
	}
	
	/**
	 * All four labels are reset to grey first, then the one matching ban_order gets nav_bg; a
	 * value outside 1 to 4 leaves every label grey.
	 */
	private void setOrderTextColor(){
		rb.setTextColor(getActivity().getResources().getColor(R.color.c666666));
		zb.setTextColor(getActivity().getResources().getColor(R.color.c666666));
		yb.setTextColor(getActivity().getResources().getColor(R.color.c666666));
		zonb.setTextColor(getActivity().getResources().getColor(R.color.c666666));
		switch (ban_order) {
		case 1:
			rb.setTextColor(getActivity().getResources().getColor(
					R.color.nav_bg));
			break;
		case 2:
			zb.setTextColor(getActivity().getResources().getColor(
					R.color.nav_bg));
			break;
		case 3:
			yb.setTextColor(getActivity().getResources().getColor(
					R.color.nav_bg));
			break;
		case 4:
			zonb.setTextColor(getActivity().getResources().getColor(
					R.color.nav_bg));
			break;
		}
	}
}
