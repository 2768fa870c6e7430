/*
 * Tests price collection under Robolectric: PriceCollectionListActivity, which the collector
 * reaches from home tile 1, and the PriceCollectionActivity form. One test fills and submits a
 * report, hands the form's result back to the list, finds the new row by a unique market name and
 * opens it read-only. Another submits repeatedly so that each required field is refused in order.
 * The last checks that a new user is turned away, that an empty list shows its toast, and that 51
 * seeded reports page to the end.
 */
package com.talvovan.caishitong;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talvovan.caishitong.activity.NewMainActivity;
import com.talvovan.caishitong.activity.PriceCollectionActivity;
import com.talvovan.caishitong.activity.PriceCollectionListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 价格采集 for the collector (rank 6): the list of the user's reports, a new report through
 * PriceCollectionActivity, and a report opened read-only.
 */
public class PriceCollectionTest extends JobTest {

    @Test
    public void collectorReportsPriceAndOpensItReadOnly() {
        PriceCollectionListActivity list = openList();
        click(list, R.id.tv_right);
        // The started intent is kept so the form's result code can be handed back to the list with
        // receiveResult.
        Intent report = waitForNext(list);
        PriceCollectionActivity form = open(report);
        // The form is prefilled with the signed-in collector's name and mobile.
        assertEquals("赵志强", text(form, R.id.et_name));
        assertEquals("13800000003", text(form, R.id.et_mobile));

        // Adding nanoTime makes the market name unique, so the row found below is this run's
        // report.
        String market = "九龙山批发市场" + System.nanoTime();
        // On the row, variety picks 3,1 appear as 土豆（根茎类） and package pick 2 as 袋装.
        pick(form, R.id.tv_variety, 3, 1);
        pick(form, R.id.tv_package, 2);
        type(form, R.id.et_origin, "寿光");
        type(form, R.id.et_market, market);
        type(form, R.id.et_marketPrice, "2.5");
        type(form, R.id.et_price, "2.1");
        type(form, R.id.et_voluem, "300");
        click(form, R.id.btn_submit);
        waitForToast("上报成功");
        assertTrue(form.isFinishing());
        shadowOf(list).receiveResult(report, shadowOf(form).getResultCode(), null);

        View row = row(list(list), "市场：" + market);
        assertTrue(texts(row), texts(row).contains("品种：土豆（根茎类）|"));
        // The row's 批发价 shows et_price (2.1) and its 市场价 shows et_marketPrice (2.5).
        assertTrue(texts(row), texts(row).contains("批发价：2.1    市场价：2.5|包装：袋装    交易量：300|"));
        row.performClick();
        PriceCollectionActivity shown = follow(list, PriceCollectionActivity.class);
        assertEquals(View.GONE, shown.findViewById(R.id.btn_submit).getVisibility());
        assertNull(((EditText) shown.findViewById(R.id.et_market)).getKeyListener());
        assertEquals(market, text(shown, R.id.et_market));
        assertEquals("土豆", text(shown, R.id.tv_subvariety));
        assertEquals("袋装", text(shown, R.id.tv_package));
        assertEquals("寿光", text(shown, R.id.et_origin));
    }

    @Test
    public void reportRefusesEachMissingFieldInTurn() {
        PriceCollectionListActivity list = openList();
        // Tapping the title also opens the report form.
        click(list, R.id.tv_title);
        PriceCollectionActivity form = follow(list, PriceCollectionActivity.class);
        submitRefused(form, "请选择产品种类");
        pick(form, R.id.tv_variety, 0, 1);
        submitRefused(form, "请选择包装形式");
        pick(form, R.id.tv_package, 0);
        submitRefused(form, "请填写上手菜来源");
        type(form, R.id.et_origin, "寿光");
        submitRefused(form, "请填写市场名称");
        type(form, R.id.et_market, "九龙山");
        submitRefused(form, "请填写本次批发价格");
        type(form, R.id.et_price, "2");
        submitRefused(form, "请填写交易量");

        // After the refusals, the package and variety pickers must still open when no view has
        // focus.
        opensWithNoFocus(form, R.id.tv_package, 1);
        opensWithNoFocus(form, R.id.tv_variety, 2);
    }

    @Test
    public void otherRanksAreRefusedAndTheListPagesToTheEnd() {
        // A new user is not a collector, so tile 1 shows a toast and starts no activity.
        NewMainActivity home = home(newUser()[0]);
        tapTile(home, 1);
        waitForToast("只有价格采集员才能使用");
        assertNull(shadowOf(home).getNextStartedActivity());

        Robolectric.buildActivity(PriceCollectionListActivity.class).setup();
        waitForToast("暂无价格采集信息");
        // All 51 seeded reports must be reached by paging the freshly built list.
        seed("priceCollectionReport", 51);
        pagesToTheEnd(list(Robolectric.buildActivity(PriceCollectionListActivity.class).setup().get()), 51);
    }

    /** Signs in as the collector and taps 价格采集 on the home screen. */
    private static PriceCollectionListActivity openList() {
        // Signs in as the collector, taps tile 1, requires the 价格采集 title, and settles so the list
        // has loaded before it is returned.
        NewMainActivity home = home("collector");
        tapTile(home, 1);
        PriceCollectionListActivity list = follow(home, PriceCollectionListActivity.class);
        assertEquals("价格采集", text(list, R.id.tv_title));
        settle();
        return list;
    }

    /**
     * Taps submit, waits for the given refusal toast, and requires the form to stay open.
     */
    private static void submitRefused(PriceCollectionActivity form, String toast) {
        click(form, R.id.btn_submit);
        waitForToast(toast);
        assertFalse(form.isFinishing());
    }
}
