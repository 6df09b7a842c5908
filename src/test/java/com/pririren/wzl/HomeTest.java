/*
 * Checks the home screen's category pager: tab names, each category's list, load more, pull-down
 * refresh, the reload button, failed requests, and a cached category reply that is not JSON. Its
 * static helpers are shared with other tests. page() finds the pager's visible page and rows()
 * counts data rows. loadMore() and pullDown() act as a finger would, and failedPullDownEnds() runs
 * a refresh while the server is down. List data arrives over HTTP, so every check on it goes
 * through Host.waitUntil.
 */
package com.pririren.wzl;

import static com.pririren.wzl.Host.click;
import static com.pririren.wzl.Host.settle;
import static com.pririren.wzl.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pririren.wzl.domain.News;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home categories, the article list of each, refresh and load more. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    /** The pager's current page (laid out at its index times the pager's width). */
    static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pager children sit side by side, so the visible one has its left edge at currentItem
            // times width; for example, item 2 on a 480-pixel pager is the child with left 960.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        // Fails when no child sits at that offset, for example before layout.
        throw new AssertionError("no page in view");
    }

    /** Rows of the list that hold data (header and footer left out). */
    static int rows(View page) {
        ListView list = page.findViewById(R.id.listview);
        // getCount includes header and footer views, so both are subtracted: 12 items with one
        // header and one footer give 14 - 1 - 1 = 12.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls the page's list to its last data row and taps "load more" there. */
    static void loadMore(View page) {
        ListView list = page.findViewById(R.id.listview);
        // With one footer after the data, count - 2 is the last data row; selecting it brings the
        // 加载更多 footer into the laid-out children, where click can find it.
        list.setSelection(list.getCount() - 2);
        settle(100);
        click(page, "加载更多");
    }

    /** Scrolls the list to its top, pulls it down by a finger and lets go. */
    static void pullDown(ListView list) {
        list.setSelection(0);
        settle(100);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at 100 and moves in growing steps to 450, 350 pixels below the
        // first touch.
        int[] ys = {100, 130, 160, 250, 350, 450};
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, ys[0], 0));
        for (int y : ys) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        // Lifting at the last y ends the pull; whether it refreshes is up to the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 450, 0));
    }

    /** Pulls the list down while every request fails: once the failure shows, the header's hint has ended the refresh. */
    static void failedPullDownEnds(ListView list, BooleanSupplier failureShown) {
        // The failure must show while the server is down; whileDown brings the server back even if
        // the wait times out.
        Host.whileDown(() -> {
            pullDown(list);
            Host.waitUntil("the failure shown", failureShown);
        });
        // Builds adapter view 0 fresh and reads the first text of its first child group, where the
        // refresh hint sits; it must read 下拉刷新 again.
        ViewGroup header = (ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        assertEquals("下拉刷新", ((TextView) header.getChildAt(0)).getText().toString());
    }

    @Test
    public void categoriesListsRefreshAndLoadMore() {
        MainActivity main = MainScreenTest.openMain(null);
        View root = main.getWindow().getDecorView();
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_vp);
        // A category's first page holds 10 rows; one load more brings 财经 to 12.
        Host.waitUntil("the recommended list", () -> rows(page(pager)) == 10);
        List<String> first = shown(page(pager));
        assertTrue(shown(main.findViewById(R.id.nav_tab)).containsAll(List.of("推荐", "生活", "财经")));
        assertTrue(first.contains("城市骑行路线推荐"));
        assertTrue(first.contains("阅读 820"));

        click(main.findViewById(R.id.nav_tab), "财经");
        // Also waiting for the recommended title to disappear ensures the page now shows 财经 and
        // not the previous tab.
        Host.waitUntil("the finance list", () -> shown(page(pager)).contains("保险买对不买贵")
                && !shown(page(pager)).contains("城市骑行路线推荐"));
        View finance = page(pager);
        assertEquals(10, rows(finance));

        loadMore(finance);
        Host.waitUntil("the second finance page", () -> rows(finance) == 12);
        // Scrolling reuses rows: each row's tags follow its own article's flags.
        ListView list = finance.findViewById(R.id.listview);
        // Steps by 3 positions so that every row is visited while views are recycled; header and
        // footer items are not News and are skipped.
        for (int top = 0; top < list.getCount(); top += 3) {
            list.setSelection(top);
            settle(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Maps child i to its adapter position by adding the first visible position.
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (item instanceof News) {
                    List<String> row = shown(list.getChildAt(i));
                    assertEquals(((News) item).getIs_hot() == 1, row.contains("热门"));
                    assertEquals(((News) item).getIs_rec() == 1, row.contains("推荐"));
                }
            }
        }
        // A further load more brings nothing: the loading text goes away, 加载更多 disappears and the
        // count stays at 12.
        loadMore(finance);
        Host.waitUntil("the end of the list", () -> !shown(finance).contains("正在加载..."));
        assertFalse(shown(finance).contains("加载更多"));
        assertEquals(12, rows(finance));

        pullDown(finance.findViewById(R.id.listview));
        // A refresh replaces the loaded rows with the first page again, going from 12 rows back to
        // 10.
        Host.waitUntil("the refreshed first page", () -> rows(finance) == 10);
        loadMore(finance);
        Host.waitUntil("the second finance page again", () -> rows(finance) == 12);
        // reload_btn also brings the list back to its first page, and afterwards no 正在刷新... may
        // remain.
        main.findViewById(R.id.reload_btn).performClick();
        Host.waitUntil("the reloaded first page", () -> rows(finance) == 10);
        settle(500);
        assertNull(Host.find(finance, "正在刷新..."));
    }

    @Test
    public void failedLoadMoreKeepsThePageAndARebuiltTabRepeatsNoRows() {
        MainActivity main = MainScreenTest.openMain(null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_vp);
        Host.waitUntil("the recommended list", () -> rows(page(pager)) == 10);
        click(main.findViewById(R.id.nav_tab), "财经");
        Host.waitUntil("the finance list", () -> shown(page(pager)).contains("保险买对不买贵"));
        View finance = page(pager);
        int at = pager.getCurrentItem();
        // A load more with the server down must leave 加载更多 shown, so the retry after the server is
        // back can add the second page.
        Host.whileDown(() -> {
            loadMore(finance);
            Host.waitUntil("the failed load more", () -> shown(finance).contains("加载更多"));
        });
        loadMore(finance);
        Host.waitUntil("the second finance page", () -> rows(finance) == 12);

        // Far tabs lose their views; coming back rebuilds the finance list from the rows it holds.
        pager.setCurrentItem(0);
        settle(500);
        pager.setCurrentItem(at);
        settle(500);
        // The rebuilt page must hold the same 12 rows, with no page repeated.
        assertEquals(12, rows(page(pager)));
    }

    @Test
    public void cachedCategoriesThatAreNotJsonShowNoTabsUntilTheNextStart() {
        Context app = RuntimeEnvironment.getApplication();
        // Stores a non-JSON nav_item value, an HTML error page, before the main screen starts.
        PreferencesUtils.putString(app, "nav_item", "<html><body>502 Bad Gateway</body></html>");
        MainActivity main = MainScreenTest.openMain(null);
        // The screen still fetches the categories and stores a JSON reply, yet shows no tabs this
        // time.
        Host.waitUntil("the categories reply kept", () -> PreferencesUtils.getString(app, "nav_item").startsWith("{"));
        assertTrue(shown(main.findViewById(R.id.nav_tab)).isEmpty());

        // A second start reads the stored JSON and builds the three tabs.
        MainActivity again = MainScreenTest.openMain(null);
        assertTrue(shown(again.findViewById(R.id.nav_tab)).containsAll(List.of("推荐", "生活", "财经")));
    }
}
