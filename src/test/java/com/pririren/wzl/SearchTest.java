/*
 * Drives the search tab under Robolectric, with Host.server() called once before the class's
 * tests. The private search helper finds the SearchFragment's view on tab 3 of the main screen the
 * first time a test calls it, and reuses that view afterwards. On each call it types a key, taps
 * the search button and returns the result list. The tests check hits by title and by body text, a
 * failed pull-down, the clear button, and the warnings for an empty key and for a key with no
 * hits.
 */
package com.pririren.wzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.pririren.wzl.ui.fragment.SearchFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    /**
     * JUnit creates a new instance for each test, so each test builds the fragment once, on its
     * first search call.
     */
    private View search;

    /**
     * Each call overwrites the input and taps the button. A call with an empty key therefore takes
     * the warning path rather than clearing the list.
     */
    private ListView search(String key) {
        if (search == null) {
            search = RankingTest.fragmentView(RankingTest.mainOnTab(3).get(), SearchFragment.class);
        }
        ((EditText) search.findViewById(R.id.search_input)).setText(key);
        search.findViewById(R.id.btn_search).performClick();
        return (ListView) search.findViewById(R.id.listview);
    }

    @Test
    public void findsArticlesByTitleOrText() {
        ListView list = search("理财");
        // Hits arrive asynchronously, and the list only becomes visible once they are in, so the
        // test waits before reading titles.
        Host.waitUntil("the hits", () -> list.getVisibility() == View.VISIBLE);
        assertEquals("[年轻人的第一份理财计划]", RankingTest.titles(list).toString());
        // "温水" only appears in the text of 早起的十个小习惯; this time the keyboard's search key sends it.
        EditText input = (EditText) search.findViewById(R.id.search_input);
        input.setText("温水");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitUntil("the new hits", () -> RankingTest.titles(list).contains("早起的十个小习惯"));
        assertEquals(1, RankingTest.titles(list).size());
        // The condition is what the failed refresh must leave behind: a toast carrying the
        // standard HTTP reason phrase for status 503.
        HomeTest.failedPullDownEnds(list, () -> "Service Unavailable".equals(Host.lastToast()));
        search.findViewById(R.id.btn_clear).performClick();
        assertEquals("", input.getText().toString());
        // Clearing hides the list as well as emptying the input.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void warnsOnEmptyKeyAndOnNoHits() {
        ListView list = search("");
        // An empty key raises a dialog instead of searching, and the list stays hidden.
        Host.waitUntil("the warning", () -> Host.latestDialogTexts().contains("请输入搜索内容"));
        assertEquals(View.GONE, list.getVisibility());
        search("没有这样的文章");
        Host.waitUntil("the no-hit warning", () -> Host.latestDialogTexts().contains("无相关内容"));
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(RankingTest.titles(list).isEmpty());

        // An empty key after hits empties the list and its adapter together: the next draw of the list does not throw.
        search("预算");
        Host.waitUntil("the hits", () -> RankingTest.titles(list).size() == 2);
        search("");
        Host.waitUntil("the warning again", () -> Host.latestDialogTexts().contains("请输入搜索内容"));
        // There is no assertion here: the test passes as long as drawing the list into a bitmap of
        // its own size throws nothing.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
