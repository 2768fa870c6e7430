/*
 * Checks three screens reached from home tiles: 农技推广 (tile 5), 市场行情 (tile 3) and 农资商城 (tile 4).
 * Each tap goes through opens, which expects either a screen of a given class (for web pages also
 * their title and the url the WebView loaded) or, for a null class, the building toast and no
 * started screen. The farming test pairs its ten tiles with two parallel arrays of expected titles
 * and screens; the market test walks four page layouts and five unbuilt ones.
 */
package com.talvovan.caishitong;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvovan.caishitong.activity.AgricultureVideoActivity;
import com.talvovan.caishitong.activity.MyQuestionsActivity;
import com.talvovan.caishitong.activity.NJTGActivity;
import com.talvovan.caishitong.activity.NewExpertOnlineActivity;
import com.talvovan.caishitong.activity.NewMainActivity;
import com.talvovan.caishitong.activity.NewMarketQuitationActivity;
import com.talvovan.caishitong.activity.NewNZSCActivity;
import com.talvovan.caishitong.activity.TalvovanWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页的农技推广、市场行情、农资商城。
 */
public class FarmingMarketTest extends JobTest {

    @Test
    public void farmingShowsBannerAndTenTilesThatOpenTheirScreens() {
        NJTGActivity farming = tile(home("grower"), 5, NJTGActivity.class);
        assertEquals("农技推广", text(farming, R.id.tv_title));
        // The ViewPager sits as the first child inside svp_ad; its page count must match the
        // activity's bannerImgs array.
        ViewPager banner = (ViewPager) ((ViewGroup) farming.findViewById(R.id.svp_ad)).getChildAt(0);
        assertEquals(farming.bannerImgs.length, banner.getAdapter().getCount());
        String[] tiles = {"技术在线", "品种信息", "高效模式", "农业装备", "行业资讯", "农业视频", "视频展示", "专家在线", "我要提问", "更多内容"};
        RecyclerView list = list(farming);
        assertEquals(Arrays.asList(tiles), names(list));

        // Indexed like tiles: null at 农业装备 and 更多内容 expects the building notice instead of a
        // screen.
        Class<?>[] opens = {TalvovanWebActivity.class, TalvovanWebActivity.class, TalvovanWebActivity.class, null,
                TalvovanWebActivity.class, AgricultureVideoActivity.class, TalvovanWebActivity.class,
                NewExpertOnlineActivity.class, MyQuestionsActivity.class, null};
        for (int i = 0; i < tiles.length; i++) {
            opens(farming, row(list, i), opens[i], tiles[i], "http://");
        }
    }

    @Test
    public void marketOpensFourPagesAndBuildingNotices() {
        NewMarketQuitationActivity market = tile(home("grower"), 3, NewMarketQuitationActivity.class);
        assertEquals("市场行情", text(market, R.id.tv_title));
        int[] pages = {R.id.ll_mrhq, R.id.ll_gdbj, R.id.ll_sczs, R.id.ll_qsfx};
        String[] titles = {"每日行情", "各地报价", "市场走势", "趋势分析"};
        for (int i = 0; i < pages.length; i++) {
            // Each of the four pages is a web page under the server's /cst_pt/ path, titled in the
            // order of titles.
            opens(market, market.findViewById(pages[i]), TalvovanWebActivity.class, titles[i], Constants.server() + "/cst_pt/");
        }
        for (int id : new int[]{R.id.ll_ljfx, R.id.ll_jgyc, R.id.ll_zdyj, R.id.ll_hqzx, R.id.ll_jsjy}) {
            // These five entries are not built yet: each gives the notice and opens nothing.
            opens(market, market.findViewById(id), null, null, null);
        }
    }

    @Test
    public void farmSupplyShowsHeaderEightTilesAndNotice() {
        NewMainActivity home = home("grower");
        // Reset before the tap so the check below sees only toasts raised while opening 农资商城.
        ShadowToast.reset();
        NewNZSCActivity supply = tile(home, 4, NewNZSCActivity.class);
        // showedToast searches every toast since the reset, not only the latest one.
        assertTrue(ShadowToast.showedToast("此页面所有功能暂未开放,敬请期待!"));
        assertEquals("农资商城", text(supply, R.id.tv_title));
        RecyclerView list = list(supply);
        // The first row holds no text, so firstText gives null for it; eight named tiles follow.
        assertEquals(Arrays.asList(null, "种子种苗", "农业保险", "化肥", "金融信贷", "设施装备", "农药", "农资资讯", "更多"), names(list));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // The first row spans both columns; the tiles take one column each.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
    }

    /**
     * Taps the view: a page class expects that screen (a web page titled and loading its url under
     * urlStart), none the building notice and no screen.
     */
    private static void opens(Activity from, View view, Class<?> page, String title, String urlStart) {
        // Without the reset, a building toast left by the previous tap would satisfy waitForToast
        // before this tap had any effect.
        ShadowToast.reset();
        view.performClick();
        if (page == null) {
            waitForToast(from.getString(R.string.building));
            // No screen is started at all, not just no screen of some class.
            assertNull(shadowOf(from).getNextStartedActivity());
            return;
        }
        Activity next = follow(from, page.asSubclass(Activity.class));
        // Only web pages get their title and url checked; other screens are checked by class in
        // follow alone.
        if (next instanceof TalvovanWebActivity) {
            String url = next.getIntent().getStringExtra(TalvovanWebActivity.URL);
            assertTrue(url, url.startsWith(urlStart));
            assertEquals(title, text(next, R.id.tv_title));
            // The url passed in the intent must be the one the WebView loaded last.
            assertEquals(url, shadowOf((WebView) next.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
