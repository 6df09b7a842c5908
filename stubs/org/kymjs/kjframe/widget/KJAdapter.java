// Replacement for the KJFrame class KJAdapter, written from the app's calls.
package org.kymjs.kjframe.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a collection: each row is inflated from itemLayoutId once and reused, and
 * convert() fills it for the item at that position. The list view argument is not needed here.
 */
public abstract class KJAdapter<T> extends BaseAdapter {

    protected final int mItemLayoutId;
    protected List<T> mDatas;

    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
        this.mItemLayoutId = itemLayoutId;
        setData(mDatas);
    }

    /** Shows the given data in place of the current data. */
    public void refresh(Collection<T> datas) {
        setData(datas);
        notifyDataSetChanged();
    }

    private void setData(Collection<T> datas) {
        if (datas == null) {
            mDatas = new ArrayList<T>();
        } else {
            mDatas = datas instanceof List ? (List<T>) datas : new ArrayList<T>(datas);
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof AdapterHolder)) {
            View row = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
            holder = new AdapterHolder(row);
        } else {
            holder = (AdapterHolder) convertView.getTag();
        }
        convert(holder, getItem(position), false, position);
        return holder.getConvertView();
    }

    /** Fills the row of item; isScrolling is always false here (no caller reads it). */
    public void convert(AdapterHolder helper, T item, boolean isScrolling, int position) {
    }
}
