/*
 * Hosts two tabs in its ban_fr_box that switch between the article ranking and the member ranking.
 * Each tab's fragment is created and added on its first selection and is only hidden or shown
 * afterwards, so it keeps its list and state across switches. initWidget sets the tab titles,
 * routes selections to setSelect and selects tab 0 once, so the article list appears first.
 */
package com.pririren.wzl.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pririren.wzl.R;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class BanFragment extends SupportFragment {
    View view;
    @BindView(id = R.id.tl_1)
    SegmentTabLayout segmentTabLayout;
    private SupportFragment mTabFmArticle;
    private SupportFragment mTabFmMember;

    /**
     * The array order sets the indexes used in setSelect: 0 is the article list and 1 the member
     * list.
     */
    private String[] mTitles = {"热点榜", "用户榜"};

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        view = inflater.inflate(R.layout.fragment_ban_main, container, false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        segmentTabLayout.setTabData(mTitles);
        segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setSelect(position);
            }

            // Reselecting the current tab does nothing.
            @Override
            public void onTabReselect(int position) {

            }
        });
        setSelect(0);
    }

    //切换标签
    private void setSelect(int i) {
        // Uses this fragment's child fragment manager, since the tabs live in its ban_fr_box; both
        // are hidden or shown rather than replaced.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding both tabs first and then adding or showing one leaves only the chosen tab visible
        // after the commit.
        hideFragment(transaction);
        switch (i) {
            case 0:
                if (mTabFmArticle == null) {
                    mTabFmArticle = new BanArticleFragmeng();
                    transaction.add(R.id.ban_fr_box, mTabFmArticle);
                } else {
                    transaction.show(mTabFmArticle);
                }
                break;
            case 1:
                if (mTabFmMember == null) {
                    mTabFmMember = new BanMemberFragmeng();
                    transaction.add(R.id.ban_fr_box, mTabFmMember);
                } else {
                    transaction.show(mTabFmMember);
                }
                break;
        }
        // An index outside 0–1 commits only the hides, leaving neither tab visible.
        transaction.commit();
    }

    //隐藏fragment
    private void hideFragment(FragmentTransaction transaction) {
        // The null checks skip tabs that have not been created yet.
        if (mTabFmArticle != null) {
            transaction.hide(mTabFmArticle);
        }
        if (mTabFmMember != null) {
            transaction.hide(mTabFmMember);
        }
    }

}
