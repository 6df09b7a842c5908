// Replacement for the KJFrame class SupportFragment, written from the app's calls.
package org.kymjs.kjframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * onCreateView takes the view from inflaterView(), fills the @BindView fields from it, then runs
 * initData() and initWidget(view). Clicks of @BindView(click = true) views go to widgetClick(View).
 */
public abstract class SupportFragment extends Fragment {

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflaterView(inflater, container, savedInstanceState);
        ViewBinder.bind(this, view, SupportFragment.class, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                widgetClick(v);
            }
        });
        initData();
        initWidget(view);
        return view;
    }

    protected void initData() {
    }

    protected void initWidget(View parentView) {
    }

    protected void widgetClick(View v) {
    }
}
