package com.talvovan.caishitong;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import com.talvovan.caishitong.util.SPUtil;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我要发布 (buy and sell offers) from the home screen and the personal center, against the backend stand-in.
 * The helpers here are shared with LogisticsTest.
 */
public class TradeTest extends JobTest {

    @Test
    public void buyerFiltersSellOffersAndOpensOneReadOnly() {
        NewPublishListActivity page = choose(grid(home("collector"), 8), R.id.btn_one, NewPublishListActivity.class);
        XRecyclerView list = list(page);
        waitForColumn(list, 1, R.id.txt01, "seed offers", "品种：");

        tap(page, R.id.tv_area);
        pick(page, 1, 1); // 山东省 / 潍坊市
        assertEquals("潍坊市", text(page, R.id.tv_area));
        waitForColumn(list, 1, R.id.txt05, "offers of 潍坊", "3707");
        tap(page, R.id.tv_variety);
        pick(page, 1, 0); // 茄果类 / 番茄
        assertEquals("番茄", text(page, R.id.tv_subvariety));
        waitForColumn(list, 1, R.id.txt01, "番茄 offers of 潍坊", "品种：番茄");
        waitForColumn(list, 1, R.id.txt05, "番茄 offers of 潍坊", "3707");

        View row = row(list, 1, 0);
        row.performClick();
        SellActivity offer = open(shadowOf(page).getNextStartedActivity());
        assertEquals("番茄", text(offer, R.id.tv_subvariety));
        assertEquals(View.INVISIBLE, offer.findViewById(R.id.tv_right).getVisibility());
        assertNull(((EditText) offer.findViewById(R.id.et_price)).getKeyListener());
        row.findViewById(R.id.imgBtn_phone).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:" + text(offer, R.id.tv_mobile), dial.getDataString());

        tap(page, R.id.tv_area);
        pick(page, 0, 2); // 江苏省 / 苏州市: no 番茄 offered there
        waitForToast("暂无供应信息");
        assertEquals(0, rows(list, 1));
    }

    @Test
    public void sellerSeesBuyRequestsAndOpensOneReadOnly() {
        NewPublishListActivity page = choose(grid(home("grower"), 8), R.id.btn_two, NewPublishListActivity.class);
        XRecyclerView list = list(page);
        tap(page, R.id.tv_variety);
        pick(page, 3, 1); // 根茎类 / 土豆
        waitForColumn(list, 1, R.id.txt01, "土豆 requests", "品种：土豆");

        View row = row(list, 1, 0);
        row.performClick();
        BuyActivity request = open(shadowOf(page).getNextStartedActivity());
        assertEquals("土豆", text(request, R.id.tv_subvariety));
        assertEquals(View.INVISIBLE, request.findViewById(R.id.tv_right).getVisibility());
        assertNull(((EditText) request.findViewById(R.id.et_voluem)).getKeyListener());
        row.findViewById(R.id.imgBtn_phone).performClick();
        assertEquals("tel:" + text(request, R.id.tv_mobile), shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void myPublishingsPageThroughTheUsersOwnOffersOnly() {
        String[] user = newUser();
        for (int i = 0; i < 51; i++) {
            api("sellReport", json("uid", user[1], "varietyId", "3", "subVarietyId", "302", "price", String.valueOf(i)));
        }
        NewMainActivity home = home(user[0]);
        click(home, R.id.btn_mine);
        NewUserActivity mine = follow(home, NewUserActivity.class);
        click(mine, R.id.tv_wodefabu);
        TwoButtonActivity two = follow(mine, TwoButtonActivity.class);
        NewPublishListActivity page = choose(two, R.id.btn_one, NewPublishListActivity.class);
        final XRecyclerView list = list(page);
        waitFor("the first page", () -> rows(list, 1) == 50);

        row(list, 1, 49);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // the user's scroll stops at the end
        waitFor("the last page", () -> rows(list, 1) == 51);
        waitForColumn(list, 1, R.id.txt01, "the user's offers", "品种：冬瓜");
        assertEquals("没有更多了", ((TextView) row(list, 1, 51)).getText().toString());

        list.scrollToPosition(0);
        layout(list);
        pull(list);
        waitFor("the first page again", () -> rows(list, 1) == 50);

        page = choose(two, R.id.btn_two, NewPublishListActivity.class);
        waitForToast("暂无采购信息");
        assertEquals(0, rows(list(page), 1));
    }

    @Test
    public void publishingABuyIsRefusedWithoutVarietyThenRecommendsSellOffers() {
        String[] user = newUser();
        NewPublishListActivity page = choose(grid(home(user[0]), 8), R.id.btn_one, NewPublishListActivity.class);
        buttonWithText(page, "发布").performClick();
        BuyActivity buy = follow(page, BuyActivity.class);
        assertEquals(user[2], text(buy, R.id.tv_name));
        assertEquals("13900000000", text(buy, R.id.tv_mobile));

        click(buy, R.id.tv_right);
        waitForToast("请选择种类");
        tap(buy, R.id.tv_variety);
        pick(buy, 0, 0); // 叶菜类 / 青菜
        tap(buy, R.id.tv_trace);
        pick(buy, 1); // 否
        tap(buy, R.id.tv_packageStyle);
        pick(buy, 1); // 箱装
        type(buy, R.id.et_voluem, "800");
        click(buy, R.id.tv_right);
        waitForToast("发布成功");
        PublishResultActivity result = follow(buy, PublishResultActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        waitForColumn(list(result), 1, R.id.txt01, "recommended 青菜 offers", "品种：青菜");

        JsonObject stored = first(api("buyList", json("uid", user[1], "pageNo", "0", "pageSize", "50")));
        assertEquals("101", stored.get("subVarietyId").getAsString());
        assertEquals("箱装", stored.get("packageStyle").getAsString());
        assertEquals("800", stored.get("voluem").getAsString());
        assertFalse(stored.get("trace").getAsBoolean());
    }

    @Test
    public void publishingASellFromAProductionRecordRecommendsBuyRequests() {
        String[] user = newUser();
        api("productionReport", json("uid", user[1], "varietyId", "2", "subVarietyId", "201", "area", "12",
                "price", "3.1", "plantingTime", "2024-8-1", "trace", "true"));
        NewMainActivity home = home(user[0]);
        grid(home, 0, NewProductionListActivity.class);
        waitFor("the cached production records",
                () -> !SPUtil.getSharedStringData(home, user[0] + "&production").isEmpty());

        NewPublishListActivity page = choose(grid(home, 8), R.id.btn_two, NewPublishListActivity.class);
        buttonWithText(page, "发布").performClick();
        SellActivity sell = follow(page, SellActivity.class);
        ListView records = views(dialog(sell), ListView.class).get(0);
        assertEquals("番茄 / 12亩 / 3.1元/斤", records.getAdapter().getItem(0));
        shadowOf(records).performItemClick(0);
        idle();
        assertEquals("茄果类", text(sell, R.id.tv_variety));
        assertEquals("2024-8-1", text(sell, R.id.tv_plantingTime));
        assertEquals("3.1", text(sell, R.id.et_price));
        tap(sell, R.id.tv_endTime);
        pick(sell, 2, 0, 4); // 2018, 1, 5
        assertEquals("2018-1-5", text(sell, R.id.tv_endTime));
        tap(sell, R.id.tv_feature);
        pick(sell, 1); // 绿色
        click(sell, R.id.tv_right);
        waitForToast("发布成功");
        PublishResultActivity result = follow(sell, PublishResultActivity.class);
        waitForColumn(list(result), 1, R.id.txt01, "recommended 番茄 requests", "品种：番茄");

        JsonObject stored = first(api("sellList", json("uid", user[1], "pageNo", "0", "pageSize", "50")));
        assertEquals("201", stored.get("subVarietyId").getAsString());
        assertEquals("2018-1-5", stored.get("endTime").getAsString());
        assertEquals("绿色", stored.get("feature").getAsString());
    }

    // ------------------------------------------------------------------ shared helpers

    static NewMainActivity home(String account) {
        return open(signIn(account));
    }

    /** Taps the home grid's item and follows the screen it opens (two buttons for 7 物流信息 and 8 我要发布). */
    static <T extends Activity> T grid(NewMainActivity home, int position, Class<T> next) {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyclerView);
        layout(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return follow(home, next);
    }

    static TwoButtonActivity grid(NewMainActivity home, int position) {
        return grid(home, position, TwoButtonActivity.class);
    }

    static <T extends Activity> T choose(TwoButtonActivity two, int button, Class<T> next) {
        click(two, button);
        return follow(two, next);
    }

    /** Taps a picker field the way the device has it: focused first. */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        shadowOf(activity).setCurrentFocus(view);
        click(activity, id);
    }

    /** The DialogPlus dialog shown last: it sits on top of the activity's content. */
    static View dialog(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Picks a row on each wheel of the last dialog, left to right, and confirms. */
    static void pick(Activity activity, int... positions) {
        View dialog = dialog(activity);
        List<WheelPicker> wheels = views(dialog, WheelPicker.class);
        for (int i = 0; i < positions.length; i++) {
            shadowOf(wheels.get(i)).performItemClick(positions[i]);
        }
        dialog.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static View buttonWithText(Activity activity, String label) {
        for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (label.equals(view.getText().toString())) return view;
        }
        throw new AssertionError("no " + label);
    }

    static XRecyclerView list(Activity activity) {
        return (XRecyclerView) activity.findViewById(R.id.xRecyclerView);
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Rows of the caller's adapter: the list's items less the refresh row, the headers and the footer. */
    static int rows(XRecyclerView list, int headers) {
        return list.getAdapter().getItemCount() - 2 - headers;
    }

    /** Scrolls to row i of the caller's adapter (i == rows: the footer) and returns its view. */
    static View row(XRecyclerView list, int headers, int i) {
        int position = i + 1 + headers;
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the list has rows and the text of view id in each starts with prefix; returns those texts. */
    static List<String> waitForColumn(XRecyclerView list, int headers, int id, String what, String prefix) {
        List<String> texts = new ArrayList<>();
        waitFor(what, () -> {
            texts.clear();
            for (int i = 0; i < rows(list, headers); i++) {
                String t = ((TextView) row(list, headers, i).findViewById(id)).getText().toString();
                if (!t.startsWith(prefix)) return false;
                texts.add(t);
            }
            return !texts.isEmpty();
        });
        list.scrollToPosition(0);
        layout(list);
        return texts;
    }

    /** Pulls the list down from its top and lets go. */
    static void pull(XRecyclerView list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 500, 1000, 0));
    }

    /** Registers a new grower in 南京 江宁 and returns its account, uid and name. */
    static String[] newUser() {
        String account = "t10u" + System.nanoTime();
        api("register", json("userName", account, "password", "123456", "name", "新用户" + account.substring(9),
                "sex", "女", "mobile", "13900000000", "qq", "123", "provinceId", "32", "cityId", "3201",
                "areaId", "320115", "streetId", "320115001", "address", "东山街道"));
        JsonObject detail = api("login", json("userName", account, "password", "123456")).getAsJsonObject("detail");
        return new String[]{account, detail.get("uid").getAsString(), detail.get("name").getAsString()};
    }

    static JsonObject json(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
        return o;
    }

    /** Sends a command to the backend stand-in as the app does. */
    static JsonObject api(String cmd, JsonObject params) {
        JsonObject body = json("cmd", cmd);
        body.add("params", params);
        Request request = new Request.Builder().url(System.getProperty("caishitong.server") + "/cst_api/api")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The newest record of a list answer. */
    static JsonObject first(JsonObject answer) {
        JsonArray list = answer.getAsJsonObject("detail").getAsJsonArray("list");
        assertTrue(list.size() > 0);
        return list.get(0).getAsJsonObject();
    }
}
