/*
 * Robolectric tests for the ranking tab, plus helpers that other test classes use to start
 * MainActivity on a tab and find a fragment's view. mainOnTab starts MainActivity with an "aid"
 * extra of "0", clicks the bottom-bar child at the given index and waits for the update offer
 * dialog. fragmentView searches the activity's fragments and, recursively, their child fragment
 * managers, retrying until the fragment's view exists. The test walks the article ranking through
 * its two orders and a class filter chosen from a popup grid, then checks that a failed pull-down
 * ends. It then switches to the member ranking and its month and all-time lists.
 */
package com.pririren.wzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pririren.wzl.domain.News;
import com.pririren.wzl.ui.fragment.BanArticleFragmeng;
import com.pririren.wzl.ui.fragment.BanFragment;
import com.pririren.wzl.ui.fragment.BanMemberFragmeng;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ranking tab, articles by order and class, and the member ranking. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    /** Starts MainActivity as SplashActivity does, selects a bottom tab (0..4) with a click and waits for the update offer. */
    static ActivityController<MainActivity> mainOnTab(int tab) {
        // As in MainScreenTest.openMain, the earlier dialog lets the wait recognise the new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("aid", "0")).setup();
        ((ViewGroup) main.get().findViewById(R.id.tl_1)).getChildAt(tab).performClick();
        Host.waitUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return main;
    }

    /** The view of the added fragment of that type, once the transactions have run. */
    static View fragmentView(MainActivity main, Class<?> type) {
        // A one-element array lets the lambda hand the found view out, since a lambda may capture
        // only effectively final locals.
        View[] found = new View[1];
        Host.waitUntil(type.getSimpleName(), () -> (found[0] = fragmentView(main.getSupportFragmentManager(), type)) != null);
        return found[0];
    }

    /** The view of the fragment of that type in the manager or in its fragments' own managers, or null. */
    private static View fragmentView(FragmentManager manager, Class<?> type) {
        // A null fragment list is treated as empty so the loop never dereferences null.
        for (Fragment f : manager.getFragments() == null ? List.<Fragment>of() : manager.getFragments()) {
            // Null entries are skipped. A fragment of the wanted type yields its view, which is
            // null until that view is created, and any other fragment is searched through its
            // child manager depth first; the first non-null view wins.
            View view = f == null ? null : type.isInstance(f) ? f.getView() : fragmentView(f.getChildFragmentManager(), type);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // Only News items are collected; adapter items of other types are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof News) {
                out.add(((News) item).getTitle());
            }
        }
        return out;
    }

    @Test
    public void articlesByOrderAndClassThenMemberRanking() {
        MainActivity main = mainOnTab(0).get();
        // The class picker uses the classes the home tab cached under nav_item, so the ranking tab
        // is opened only after that key exists.
        Host.waitUntil("the classes cached by the home tab",
                () -> PreferencesUtils.getString(main, "nav_item") != null);
        ((ViewGroup) main.findViewById(R.id.tl_1)).getChildAt(2).performClick();
        View ban = fragmentView(main, BanArticleFragmeng.class);
        ListView list = (ListView) ban.findViewById(R.id.listview);
        Host.waitUntil("the ranked articles", () -> titles(list).size() == 10);
        // 人气榜 (views) is the default: the 6th is 信用卡分期 (610 views), by 收益榜 (money) it is 记账 (55).
        assertEquals("信用卡分期真的划算吗", titles(list).get(5));
        assertTrue(titles(list).contains("十分钟拉伸缓解久坐"));
        ban.findViewById(R.id.ban_money).performClick();
        Host.waitUntil("the money order", () -> titles(list).size() == 10
                && titles(list).get(5).equals("记账一个月后我发现的事"));
        // The selected order button takes the nav_bg colour and the other button does not.
        int active = main.getResources().getColor(R.color.nav_bg);
        assertEquals(active, ((TextView) ban.findViewById(R.id.ban_money)).getCurrentTextColor());
        assertFalse(active == ((TextView) ban.findViewById(R.id.band_read)).getCurrentTextColor());

        ban.findViewById(R.id.btn_class_s).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.class_view);
        // The adapter count is known at once, but the child views exist only after layout, hence
        // the wait for the same count of 3.
        assertEquals(3, grid.getAdapter().getCount());
        Host.waitUntil("the class grid", () -> grid.getChildCount() == 3);
        // The third cell is 财经. Clicking it must set the picker label, close the popup and reload
        // the list.
        View finance = grid.getChildAt(2);
        assertEquals("财经", ((TextView) finance).getText().toString());
        finance.performClick();
        TextView picker = (TextView) ban.findViewById(R.id.btn_class_s);
        assertEquals("财经", picker.getText().toString());
        assertFalse(popup.isShowing());
        // Waiting for the list to be visible and to lose an article from outside 财经 shows the
        // filtered load has replaced the earlier rows.
        Host.waitUntil("the 财经 articles", () -> list.getVisibility() == View.VISIBLE
                && !titles(list).contains("十分钟拉伸缓解久坐"));
        assertEquals("房租和房贷怎么选", titles(list).get(0));
        assertTrue(titles(list).contains("旅行预算这样做不超支"));
        // The lambda tells HomeTest.failedPullDownEnds when the failure has been reported, which
        // is when the toast reads Service Unavailable.
        HomeTest.failedPullDownEnds(list, () -> "Service Unavailable".equals(Host.lastToast()));

        // The segment bar inside BanFragment has the same id tl_1 as the bottom bar, so it is
        // looked up in that fragment's view rather than the activity.
        ViewGroup segments = (ViewGroup) fragmentView(main, BanFragment.class)
                .findViewById(R.id.tl_1);
        segments.getChildAt(1).performClick();
        View members = fragmentView(main, BanMemberFragmeng.class);
        ListView ranking = (ListView) members.findViewById(R.id.listview);
        assertTrue(members.isShown());
        // Switching segments hides the article ranking while the member ranking is shown.
        assertFalse(ban.isShown());
        // 月榜 first: income of the last 30 days, 小红 800 before 小明 130.
        Host.waitUntil("the month ranking", () -> rows(ranking).size() >= 3);
        assertEquals("1 小红 800", rows(ranking).get(0));
        members.findViewById(R.id.zonb).performClick();
        // The all-time list puts 小明 first, which moves 小红's 800 to second place.
        Host.waitUntil("the all-time ranking", () -> rows(ranking).get(0).startsWith("1 小明 "));
        assertEquals("2 小红 800", rows(ranking).get(1));
    }

    /** Each ranking row on screen as "num nickname points". */
    private static List<String> rows(ListView list) {
        // Rows are read from the laid-out children rather than the adapter, so only rows on screen
        // are returned; children without a num view are skipped.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.isShown() && row.findViewById(R.id.num) != null) {
                out.add(text(row, R.id.num) + " " + text(row, R.id.nickname) + " " + text(row, R.id.jifen));
            }
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
