/*
 * Tests production records under Robolectric. NewProductionListActivity lists 生产信息 for growers
 * and, through TwoButtonActivity, 信息采集 for the monitor, whose ProductionIIActivity form can hand
 * off to Production2Activity. Forms are opened from the intents the lists start, and their result
 * codes are passed back with receiveResult before the new row is found by a unique area. Other
 * tests cover required-field messages, pickers opened with nothing focused, lists rebuilt after
 * recreation, and paging through 51 seeded records. publishII stores the form it opens in lastForm
 * for the calling test to inspect.
 */
package com.talvovan.caishitong;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.talvovan.caishitong.activity.NewMainActivity;
import com.talvovan.caishitong.activity.NewProductionListActivity;
import com.talvovan.caishitong.activity.PhotoViewActivity;
import com.talvovan.caishitong.activity.Production2Activity;
import com.talvovan.caishitong.activity.ProductionActivity;
import com.talvovan.caishitong.activity.ProductionIIActivity;
import com.talvovan.caishitong.activity.ProductionInfoActivity;
import com.talvovan.caishitong.activity.TwoButtonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 生产监测: 生产信息 (publishing a record with a picture, viewing it read-only and its photo) and,
 * for the monitor (rank 5), 信息采集 with the backend's price comparison.
 */
public class ProductionTest extends JobTest {

    @Test
    public void growerPublishesRecordWithPictureAndViewsIt() throws Exception {
        NewMainActivity home = home("grower");
        tapTile(home, 0);
        NewProductionListActivity list = follow(home, NewProductionListActivity.class);
        assertEquals("生产信息", text(list, R.id.tv_title));
        settle();
        clickText(list, "发布");
        Intent publish = waitForNext(list);
        ProductionActivity form = open(publish);

        // nanoTime modulo 1,000,000 gives an area unique to this run, so the row can be found by
        // 面积：…亩.
        String area = String.valueOf(System.nanoTime() % 1000000);
        // Variety picks 1,2 show as 茄果类 辣椒, and planting-time picks 0,2,4 show as 2016-3-5 on the
        // info screen.
        pick(form, R.id.tv_variety, 1, 2);
        pick(form, R.id.tv_plantingTime, 0, 2, 4);
        // Picking start time with no indexes keeps today's date, which is checked in yyyy-M-d
        // form.
        pick(form, R.id.tv_startTime);
        pick(form, R.id.tv_trace, 0);
        pick(form, R.id.tv_feature, 2);
        type(form, R.id.et_area, area);
        type(form, R.id.et_price, "4.5");
        byte[] picture = pickPicture(form, R.id.img);
        click(form, R.id.btn_submit);
        waitForToast("发布成功");
        assertTrue(form.isFinishing());
        shadowOf(list).receiveResult(publish, shadowOf(form).getResultCode(), null);

        row(list(list), "面积：" + area + "亩").performClick();
        ProductionInfoActivity info = follow(list, ProductionInfoActivity.class);
        assertEquals("茄果类 辣椒", text(info, R.id.tv_variety));
        assertEquals("2016-3-5", text(info, R.id.tv_plantingTime));
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(new Date()), text(info, R.id.tv_startTime));
        assertEquals("是", text(info, R.id.tv_trace));
        assertEquals("有机", text(info, R.id.tv_feature));
        assertEquals(area, text(info, R.id.tv_area));
        click(info, R.id.img);
        PhotoViewActivity photo = follow(info, PhotoViewActivity.class);
        String url = photo.getIntent().getStringExtra("url");
        assertTrue(url, url.contains("/upload/"));
        // The photo URL is the server followed by a path under /upload/. Fetching that path must
        // return the very bytes that were picked.
        assertArrayEquals(picture, get(url.substring(Constants.server().length())));
    }

    @Test
    public void monitorCollectsNearPriceAtOnceAndFarPriceWithExplanation() {
        NewMainActivity home = home("monitor");
        tapTile(home, 0);
        TwoButtonActivity two = follow(home, TwoButtonActivity.class);
        click(two, R.id.btn_two);
        Intent listIntent = waitForNext(two);
        NewProductionListActivity list = open(listIntent);
        assertEquals("信息采集", text(list, R.id.tv_title));
        // Waiting for a 番茄 row shows the list has loaded before anything is published.
        row(list(list), "品种：番茄");
        settle();

        // 番茄 was 3.2 ten days ago and 3.0 a year ago: 3.3 is near both
        String nearArea = String.valueOf(System.nanoTime() % 1000000);
        // A 3.3 report gets 上报成功 at once, with no comparison screen.
        Intent near = publishII(list, nearArea, "3.3");
        waitForToast("上报成功");
        assertTrue(lastForm.isFinishing());
        shadowOf(list).receiveResult(near, shadowOf(lastForm).getResultCode(), null);
        row(list(list), "面积：" + nearArea + "亩");

        String farArea = String.valueOf(System.nanoTime() % 1000000);
        Intent far = publishII(list, farArea, "50");
        ProductionIIActivity farForm = lastForm;
        // A price of 50 instead starts Production2Activity. Last price 3.3 is the report just
        // made, and the difference is 50 − 3.3 = 46.7.
        Intent compare = waitForNext(farForm);
        Production2Activity explain = open(compare);
        assertEquals("50", text(explain, R.id.tv_price));
        assertEquals("3.3", text(explain, R.id.tv_lastPrice));
        assertEquals("46.7", text(explain, R.id.tv_lastDiff));
        assertEquals("3", text(explain, R.id.tv_lastYearPrice));
        click(explain, R.id.btn_submit);
        waitForToast("请填写说明");
        type(explain, R.id.et_explain, "产地暴雨减产");
        click(explain, R.id.btn_submit);
        waitForToast("上报成功");
        assertTrue(explain.isFinishing());
        // The explanation's result must reach the far form first; only then does that form finish,
        // and its own result goes to the list.
        shadowOf(farForm).receiveResult(compare, shadowOf(explain).getResultCode(), null);
        assertTrue(farForm.isFinishing());
        shadowOf(list).receiveResult(far, shadowOf(farForm).getResultCode(), null);
        row(list(list), "面积：" + farArea + "亩");
    }

    @Test
    public void formsRefuseMissingInput() {
        signIn("monitor");
        ProductionActivity production = Robolectric.buildActivity(ProductionActivity.class).setup().get();
        type(production, R.id.et_area, "10");
        click(production, R.id.btn_submit);
        waitForToast("请选择种类");

        ProductionIIActivity form = Robolectric.buildActivity(ProductionIIActivity.class,
                new Intent().putExtra("isEditable", true)).setup().get();
        click(form, R.id.btn_submit);
        waitForToast("请填写面积");
        type(form, R.id.et_area, "10");
        click(form, R.id.btn_submit);
        waitForToast("请填写总产量");
        type(form, R.id.et_all_yield, "500");
        click(form, R.id.btn_submit);
        waitForToast("请填写价格");
        // A non-numeric price is refused only after area and total yield pass, and the form stays
        // open.
        type(form, R.id.et_price, "三元");
        click(form, R.id.btn_submit);
        waitForToast("价格须为数字");
        assertFalse(form.isFinishing());
    }

    @Test
    public void pickersOpenWithNoFocusedView() {
        signIn("monitor");
        ProductionActivity production = Robolectric.buildActivity(ProductionActivity.class).setup().get();
        opensWithNoFocus(production, R.id.tv_variety, 2);
        opensWithNoFocus(production, R.id.tv_trace, 1);
        opensWithNoFocus(production, R.id.tv_feature, 1);
        opensWithNoFocus(Robolectric.buildActivity(ProductionIIActivity.class,
                new Intent().putExtra("isEditable", true)).setup().get(), R.id.tv_variety, 2);
    }

    @Test
    public void listsSurviveRecreation() {
        signIn("monitor");
        for (boolean isII : new boolean[]{false, true}) {
            // In each mode a recreated list must hold exactly one child in fl_content. 发布 must
            // then start ProductionIIActivity when isII is true and ProductionActivity otherwise.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewProductionListActivity.class).putExtra("isII", isII);
            ActivityController<NewProductionListActivity> screen = Robolectric.buildActivity(NewProductionListActivity.class, intent).setup();
            screen.recreate();
            settle();
            assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fl_content)).getChildCount());
            clickText(screen.get(), "发布");
            assertEquals(isII ? ProductionIIActivity.class.getName() : ProductionActivity.class.getName(),
                    waitForNext(screen.get()).getComponent().getClassName());
        }
    }

    @Test
    public void productionListStartsEmptyThenPagesToTheEnd() {
        NewMainActivity home = home(newUser()[0]);
        tapTile(home, 0);
        Intent listIntent = waitForNext(home);
        // The list intent is opened twice: first empty, giving 暂无生产信息, then again after seeding,
        // paging through all 51 records.
        open(listIntent);
        waitForToast("暂无生产信息");
        seed("productionReport", 51);
        pagesToTheEnd(list((NewProductionListActivity) open(listIntent)), 51);
    }

    /**
     * Set by publishII to the form it opened, so the calling test can await its result or its
     * follow-up screen.
     */
    private ProductionIIActivity lastForm;

    /** Taps 发布 on the 信息采集 list and reports 番茄 with this area and price; returns the form's intent. */
    private Intent publishII(Activity list, String area, String price) {
        clickText(list, "发布");
        Intent publish = waitForNext(list);
        lastForm = open(publish);
        // Variety picks 1,0 are the ones used for 番茄, whose earlier prices drive the comparison.
        pick(lastForm, R.id.tv_variety, 1, 0);
        type(lastForm, R.id.et_area, area);
        type(lastForm, R.id.et_all_yield, "6000");
        type(lastForm, R.id.et_price, price);
        // Returns straight after submit. The caller then waits either for the toast or for the
        // comparison screen.
        click(lastForm, R.id.btn_submit);
        return publish;
    }
}
