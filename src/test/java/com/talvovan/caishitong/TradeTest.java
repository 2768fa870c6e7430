/*
 * Exercises the publishing screens reached from home tile 8 and from the personal center's 我的发布.
 * Both lead to a two-button chooser: the first button opens the sell-offer list and the second the
 * buy-request list. Tests filter those lists with the area and variety pickers and open rows as
 * read-only detail screens. They also page and refresh a user's own list, then publish new offers
 * and read the stored record back through api to compare its fields. Data is seeded with api calls
 * such as sellReport and productionReport under a new user's uid, and steps run under
 * answering("") check that the screen shows nothing or stays open.
 */
package com.talvovan.caishitong;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvovan.caishitong.activity.BuyActivity;
import com.talvovan.caishitong.activity.NewMainActivity;
import com.talvovan.caishitong.activity.NewProductionListActivity;
import com.talvovan.caishitong.activity.NewPublishListActivity;
import com.talvovan.caishitong.activity.NewUserActivity;
import com.talvovan.caishitong.activity.PublishResultActivity;
import com.talvovan.caishitong.activity.SellActivity;
import com.talvovan.caishitong.activity.TwoButtonActivity;
import com.talvovan.caishitong.bean.response.BuyListResponse;
import com.talvovan.caishitong.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我要发布 (buy and sell offers) from the home screen and the personal center, against the backend stand-in.
 */
public class TradeTest extends JobTest {

    /**
     * Acting as collector, this narrows the sell offers first by area and then by variety, and
     * checks that each narrowing keeps the earlier filter.
     */
    @Test
    public void buyerFiltersSellOffersAndOpensOneReadOnly() {
        NewPublishListActivity page = choose(tile(home("collector"), 8, TwoButtonActivity.class), R.id.btn_one,
                NewPublishListActivity.class);
        XRecyclerView list = list(page);
        // Any first row starting with 品种： shows that the first page of offers has arrived.
        waitForColumn(list, 1, R.id.txt01, "seed offers", "品种：");

        pick(page, R.id.tv_area, 1, 1); // 山东省 / 潍坊市
        assertEquals("潍坊市", text(page, R.id.tv_area));
        // In each row, column txt05 shows the city and txt01 the variety.
        waitForColumn(list, 1, R.id.txt05, "offers of 潍坊", "潍坊市");
        pick(page, R.id.tv_variety, 1, 0); // 茄果类 / 番茄
        assertEquals("番茄", text(page, R.id.tv_subvariety));
        waitForColumn(list, 1, R.id.txt01, "番茄 offers of 潍坊", "品种：番茄");
        waitForColumn(list, 1, R.id.txt05, "番茄 offers of 潍坊", "潍坊市");

        // The first row opens a SellActivity with the publish action hidden and a price field that
        // cannot be edited.
        View row = row(list, 1, 0);
        row.performClick();
        SellActivity offer = open(shadowOf(page).getNextStartedActivity());
        assertEquals("番茄", text(offer, R.id.tv_subvariety));
        // tv_right is the publish action used in the tests below. INVISIBLE hides it while keeping
        // its space in the layout.
        assertEquals(View.INVISIBLE, offer.findViewById(R.id.tv_right).getVisibility());
        // A null KeyListener means no text can be typed into the price.
        assertNull(((EditText) offer.findViewById(R.id.et_price)).getKeyListener());
        // The row's phone button dials the same number that the detail screen shows.
        row.findViewById(R.id.imgBtn_phone).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:" + text(offer, R.id.tv_mobile), dial.getDataString());

        pick(page, R.id.tv_area, 0, 2); // 江苏省 / 苏州市: no 番茄 offered there
        waitForToast("暂无供应信息");
        // The list is emptied rather than left showing the previous 番茄 results.
        assertEquals(0, rows(list, 1));

        pick(page, R.id.tv_variety, 0, 0); // 叶菜类 / 青菜
        pick(page, R.id.tv_area, 0, 0); // 江苏省 / 南京市: the whole city, not its first district 玄武区
        row(list, "品种：青菜");
        waitForColumn(list, 1, R.id.txt05, "青菜 offers of 南京", "南京市");
    }

    @Test
    public void recreatedOfferListStillFiltersAndItsPickersOpenWithoutFocus() {
        // The list is built through an ActivityController, using the intent the chooser started,
        // so that it can be recreated.
        TwoButtonActivity two = tile(home("collector"), 8, TwoButtonActivity.class);
        click(two, R.id.btn_one);
        ActivityController<NewPublishListActivity> controller =
                Robolectric.buildActivity(NewPublishListActivity.class, waitForNext(two)).setup();
        controller.recreate(); // as after a rotation: the list fragment is restored
        NewPublishListActivity page = controller.get();
        XRecyclerView list = list(page);
        waitForColumn(list, 1, R.id.txt01, "seed offers", "品种：");

        shadowOf(page).setCurrentFocus(null); // tapping a text row focuses nothing
        click(page, R.id.tv_area);
        View dialog = dialog(page);
        // This picks the second province and then its second city directly on the wheels, the same
        // choice as pick(page, R.id.tv_area, 1, 1) in the first test.
        shadowOf(all(dialog, WheelPicker.class).get(0)).performItemClick(1); // 山东省
        shadowOf(all(dialog, WheelPicker.class).get(1)).performItemClick(1); // 潍坊市
        dialog.findViewById(R.id.tv_sure).performClick();
        idle();
        assertEquals("潍坊市", text(page, R.id.tv_area));
        waitForColumn(list, 1, R.id.txt05, "offers of 潍坊", "潍坊市");

        click(page, R.id.tv_variety);
        // Confirming without touching the wheels takes the first entries. Together with the 潍坊
        // area still in force, that finds nothing, hence the toast.
        dialog(page).findViewById(R.id.tv_sure).performClick(); // 叶菜类 / 青菜
        idle();
        assertEquals("青菜", text(page, R.id.tv_subvariety));
        waitForToast("暂无供应信息");
    }

    @Test
    public void anEmptyAnswerLeavesTheOfferListEmpty() throws IOException {
        TwoButtonActivity two = tile(home("collector"), 8, TwoButtonActivity.class);
        settle();
        answering("", () -> {
            for (int button : new int[]{R.id.btn_one, R.id.btn_two}) { // the sell list, then the buy list
                NewPublishListActivity page = choose(two, button, NewPublishListActivity.class);
                settle();
                assertEquals(0, rows(list(page), 1));
            }
        });
    }

    @Test
    public void sellerSeesBuyRequestsAndOpensOneReadOnly() {
        NewPublishListActivity page = choose(tile(home("grower"), 8, TwoButtonActivity.class), R.id.btn_two,
                NewPublishListActivity.class);
        XRecyclerView list = list(page);
        pick(page, R.id.tv_variety, 3, 1); // 根茎类 / 土豆
        waitForColumn(list, 1, R.id.txt01, "土豆 requests", "品种：土豆");
        // No area was picked here, yet the first 土豆 request comes from 济南.
        waitForColumn(list, 1, R.id.txt05, "土豆 requests of 济南", "济南市");

        // This is the same read-only check as for offers, here with the volume field locked.
        View row = row(list, 1, 0);
        row.performClick();
        BuyActivity request = open(shadowOf(page).getNextStartedActivity());
        assertEquals("土豆", text(request, R.id.tv_subvariety));
        assertEquals(View.INVISIBLE, request.findViewById(R.id.tv_right).getVisibility());
        assertNull(((EditText) request.findViewById(R.id.et_voluem)).getKeyListener());
        row.findViewById(R.id.imgBtn_phone).performClick();
        // The dial intent carries tel: plus the mobile shown on the request detail.
        assertEquals("tel:" + text(request, R.id.tv_mobile), shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void myPublishingsPageThroughTheUsersOwnOffersOnly() {
        String[] user = newUser();
        // 51 offers is one more than a 50-row page, so exactly one row is left for the second
        // page. Each offer has sub-variety 302 and its own price from 0 to 50.
        for (int i = 0; i < 51; i++) {
            api("sellReport", "uid", user[1], "varietyId", "3", "subVarietyId", "302", "price", String.valueOf(i));
        }
        NewMainActivity home = home(user[0]);
        click(home, R.id.btn_mine);
        NewUserActivity mine = follow(home, NewUserActivity.class);
        click(mine, R.id.tv_wodefabu);
        TwoButtonActivity two = follow(mine, TwoButtonActivity.class);
        NewPublishListActivity page = choose(two, R.id.btn_one, NewPublishListActivity.class);
        final XRecyclerView list = list(page);
        // This list shows only the new user's own offers, 50 of them on the first page.
        waitFor("the first page", () -> rows(list, 1) == 50);

        // Index 49 is the last row of the first page. Bringing it into view and then reporting an
        // idle scroll asks for more.
        row(list, 1, 49);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // the user's scroll stops at the end
        waitFor("the last page", () -> rows(list, 1) == 51);
        waitForColumn(list, 1, R.id.txt01, "the user's offers", "品种：冬瓜");
        // Once all 51 rows are loaded, index 51 is the footer.
        assertEquals("没有更多了", ((TextView) row(list, 1, 51)).getText().toString());

        // The list returns to the top first, because the pull gesture starts from the top of the
        // list.
        list.scrollToPosition(0);
        layout(list);
        pull(list);
        // Refreshing reloads only the first page, so the row count drops back from 51 to 50.
        waitFor("the first page again", () -> rows(list, 1) == 50);

        // The same user has no buy requests, so the second list stays empty and says so.
        page = choose(two, R.id.btn_two, NewPublishListActivity.class);
        waitForToast("暂无采购信息");
        assertEquals(0, rows(list(page), 1));
    }

    @Test
    public void publishingABuyIsRefusedWithoutVarietyThenRecommendsSellOffers() throws IOException {
        String[] user = newUser();
        NewPublishListActivity page = choose(tile(home(user[0]), 8, TwoButtonActivity.class), R.id.btn_one,
                NewPublishListActivity.class);
        clickText(page, "发布");
        BuyActivity buy = follow(page, BuyActivity.class);
        // The buy form is prefilled with the user's name, user[2], and the user's mobile.
        assertEquals(user[2], text(buy, R.id.tv_name));
        assertEquals("13900000000", text(buy, R.id.tv_mobile));

        // Publishing without a variety is refused first.
        click(buy, R.id.tv_right);
        waitForToast("请选择种类");
        pick(buy, R.id.tv_variety, 0, 0); // 叶菜类 / 青菜
        pick(buy, R.id.tv_trace, 1); // 否
        pick(buy, R.id.tv_packageStyle, 1); // 箱装
        type(buy, R.id.et_voluem, "800");
        // With an empty answer the submission does not go through, and the form stays open.
        answering("", () -> {
            click(buy, R.id.tv_right);
            settle();
        });
        assertFalse(buy.isFinishing());
        click(buy, R.id.tv_right);
        waitForToast("发布成功");
        PublishResultActivity result = follow(buy, PublishResultActivity.class);
        // A successful publish hands RESULT_OK back and then shows recommended sell offers.
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        waitForColumn(list(result), 1, R.id.txt01, "recommended 青菜 offers", "品种：青菜");

        // first() takes the first record of the user's buy list, read as page 0 of size 50, for
        // the field checks.
        JsonObject stored = first(api("buyList", "uid", user[1], "pageNo", "0", "pageSize", "50"));
        // 青菜 is stored as sub-variety 101, and the 否 choice is stored as trace false.
        assertEquals("101", stored.get("subVarietyId").getAsString());
        assertEquals("箱装", stored.get("packageStyle").getAsString());
        assertEquals("800", stored.get("voluem").getAsString());
        assertFalse(stored.get("trace").getAsBoolean());

        // the request opened for editing keeps its variety
        BuyActivity.newIntent(page, true, new Gson().fromJson(stored, BuyListResponse.Buy.class));
        BuyActivity edit = follow(page, BuyActivity.class);
        type(edit, R.id.et_voluem, "900");
        click(edit, R.id.tv_right);
        // The edit screen finishing is what marks the update as sent, and only after that is the
        // record read again.
        waitFor("the edited request to be sent", edit::isFinishing);
        stored = first(api("buyList", "uid", user[1], "pageNo", "0", "pageSize", "50"));
        assertEquals("101", stored.get("subVarietyId").getAsString());
        assertEquals("900", stored.get("voluem").getAsString());
    }

    @Test
    public void publishingASellFromAProductionRecordRecommendsBuyRequests() throws IOException {
        String[] user = newUser();
        // Seeds one production record: sub-variety 201 (番茄), area 12 and price 3.1, marked as
        // traceable.
        api("productionReport", "uid", user[1], "varietyId", "2", "subVarietyId", "201", "area", "12",
                "price", "3.1", "plantingTime", "2024-8-1", "trace", "true");
        NewMainActivity home = home(user[0]);
        // Opening the production list through tile 0 caches the records. The wait holds until
        // SPUtil has a non-empty string under the account name plus &production.
        tile(home, 0, NewProductionListActivity.class);
        waitFor("the cached production records",
                () -> !SPUtil.getSharedStringData(home, user[0] + "&production").isEmpty());

        NewPublishListActivity page = choose(tile(home, 8, TwoButtonActivity.class), R.id.btn_two,
                NewPublishListActivity.class);
        clickText(page, "发布");
        SellActivity sell = follow(page, SellActivity.class);
        // SellActivity opens with a dialog listing the cached production records.
        ListView records = all(dialog(sell), ListView.class).get(0);
        // Each record is shown as sub-variety / area in 亩 / price in 元/斤.
        assertEquals("番茄 / 12亩 / 3.1元/斤", records.getAdapter().getItem(0));
        // Choosing the record fills variety, planting time and price from it.
        shadowOf(records).performItemClick(0);
        idle();
        assertEquals("茄果类", text(sell, R.id.tv_variety));
        assertEquals("2024-8-1", text(sell, R.id.tv_plantingTime));
        assertEquals("3.1", text(sell, R.id.et_price));
        pick(sell, R.id.tv_endTime, 2, 0, 4); // 2018, 1, 5
        assertEquals("2018-1-5", text(sell, R.id.tv_endTime));
        pick(sell, R.id.tv_feature, 1); // 绿色
        // With an empty answer the sell form stays open, and the following submit then succeeds.
        answering("", () -> {
            click(sell, R.id.tv_right);
            settle();
        });
        assertFalse(sell.isFinishing());
        click(sell, R.id.tv_right);
        waitForToast("发布成功");
        PublishResultActivity result = follow(sell, PublishResultActivity.class);
        // The result screen recommends buy requests of the same sub-variety.
        waitForColumn(list(result), 1, R.id.txt01, "recommended 番茄 requests", "品种：番茄");

        // The stored offer keeps the sub-variety, the end time picked above and the feature.
        JsonObject stored = first(api("sellList", "uid", user[1], "pageNo", "0", "pageSize", "50"));
        assertEquals("201", stored.get("subVarietyId").getAsString());
        assertEquals("2018-1-5", stored.get("endTime").getAsString());
        assertEquals("绿色", stored.get("feature").getAsString());
    }

    /** Pulls the list down from its top and lets go. */
    private static void pull(XRecyclerView list) {
        // Touches down near the top at x 500, y 100. All three events share downTime 0.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 100, 0));
        // Drags 900 pixels straight down, 50 ms after the down event.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        // Releases at the dragged point, 100 ms after the down event.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 500, 1000, 0));
    }
}
