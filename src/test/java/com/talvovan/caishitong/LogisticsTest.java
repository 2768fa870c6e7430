/*
 * Tests the logistics screens end to end under Robolectric. A TwoButtonActivity, reached from a
 * home tile or from the personal center, chooses between two NewLogisticsListActivity lists:
 * btn_one for car offers and btn_two for cargo requests. The first test pages the lists to their
 * footer and opens a row into HaveCarActivity or NeedCarActivity, checking that the detail matches
 * the row and cannot be edited. The second test signs up a fresh user, publishes one cargo request
 * and one car offer, and finds each in the user's own list and in the server's list responses. The
 * helpers publish, areaThenProvince and submit hold the steps both forms share.
 */
package com.talvovan.caishitong;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvovan.caishitong.activity.HaveCarActivity;
import com.talvovan.caishitong.activity.NeedCarActivity;
import com.talvovan.caishitong.activity.NewLogisticsListActivity;
import com.talvovan.caishitong.activity.NewMainActivity;
import com.talvovan.caishitong.activity.NewUserActivity;
import com.talvovan.caishitong.activity.TwoButtonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 物流信息 (car offers and cargo requests) from the home screen and 我的物流, against the backend stand-in.
 */
public class LogisticsTest extends JobTest {

    @Test
    public void carOffersAndCargoRequestsListToTheirEndAndOpenReadOnly() {
        // Tile 7 on the collector's home screen must start the two-button chooser; both lists
        // below are opened from this one chooser instance.
        TwoButtonActivity two = tile(home("collector"), 7, TwoButtonActivity.class);
        NewLogisticsListActivity cars = choose(two, R.id.btn_one, NewLogisticsListActivity.class);
        XRecyclerView list = list(cars);
        // The list is awaited until car offer rows show 车型： in txt02, so the footer check below
        // runs on loaded rows.
        waitForColumn(list, 0, R.id.txt02, "car offers", "车型：");
        // Index rows(list, 0) is one past the last data row, and it must be the 没有更多了 footer,
        // meaning the list has paged to its end.
        assertEquals("没有更多了", ((TextView) row(list, 0, rows(list, 0))).getText().toString());
        View row = row(list, 0, 0);
        row.performClick();
        // Tapping the row starts the detail screen, which is opened from the recorded intent so
        // its fields can be compared with the row still held here.
        HaveCarActivity car = open(shadowOf(cars).getNextStartedActivity());
        // The row's fee line must begin with 费用： followed by the detail's et_fee text, which ties
        // the detail to the tapped row.
        assertTrue(((TextView) row.findViewById(R.id.txt03)).getText().toString().startsWith("费用：" + text(car, R.id.et_fee)));
        // Read-only mode hides the tv_right action and leaves the EditText without a key listener,
        // so nothing can be typed.
        assertEquals(View.INVISIBLE, car.findViewById(R.id.tv_right).getVisibility());
        assertNull(((EditText) car.findViewById(R.id.et_fee)).getKeyListener());
        // The row's phone button must start a tel: intent whose number is the one the detail
        // screen shows.
        row.findViewById(R.id.imgBtn_phone).performClick();
        assertEquals("tel:" + text(car, R.id.tv_mobile), shadowOf(cars).getNextStartedActivity().getDataString());

        NewLogisticsListActivity cargo = choose(two, R.id.btn_two, NewLogisticsListActivity.class);
        list = list(cargo);
        waitForColumn(list, 0, R.id.txt02, "cargo requests", "货物：");
        row = row(list, 0, 0);
        row.performClick();
        NeedCarActivity need = open(shadowOf(cargo).getNextStartedActivity());
        // The cargo row's txt02 must begin with 货物： followed by the goods type shown on the opened
        // NeedCarActivity.
        assertTrue(((TextView) row.findViewById(R.id.txt02)).getText().toString().startsWith("货物：" + text(need, R.id.et_goodsType)));
        assertEquals(View.INVISIBLE, need.findViewById(R.id.tv_right).getVisibility());
        assertNull(((EditText) need.findViewById(R.id.et_receiver)).getKeyListener());
    }

    @Test
    public void publishedCargoRequestAndCarOfferShowInMyLogistics() throws IOException {
        // The uses below show how the returned array is read: element 0 signs in at home, element
        // 1 is the uid sent to the list endpoints, and element 2 is the name prefilled on the
        // form.
        String[] user = newUser();
        NewMainActivity home = home(user[0]);
        click(home, R.id.btn_mine);
        NewUserActivity mine = follow(home, NewUserActivity.class);
        click(mine, R.id.tv_wodewuliu);
        TwoButtonActivity two = follow(mine, TwoButtonActivity.class);
        NewLogisticsListActivity page = choose(two, R.id.btn_one, NewLogisticsListActivity.class);
        // A new user has no car offers, so the list shows the 暂无车源信息 toast and holds zero rows.
        waitForToast("暂无车源信息");
        assertEquals(0, rows(list(page), 0));

        NeedCarActivity need = publish(page, NeedCarActivity.class);
        assertEquals(user[2], text(need, R.id.tv_name));
        // Picking area 1 and then province 1 yields 山东省济南市历下区. The province change resets city and
        // area to the first entries and drops the earlier area pick.
        assertEquals("山东省济南市历下区", areaThenProvince(need, R.id.tv_from, 1, 1)); // 江宁区, then 山东省
        pick(need, R.id.tv_from, 1, 1); // 山东省 潍坊市 寿光市
        pick(need, R.id.tv_to, 0, 0); // 江苏省 南京市 玄武区
        assertEquals("江苏省南京市玄武区", text(need, R.id.tv_to));
        type(need, R.id.et_goodsType, "黄瓜");
        type(need, R.id.et_receiver, "张三");
        type(need, R.id.et_date_ask, "2025-3-1");
        // While the server answers with an empty body, tapping submit must leave the form open.
        // settle lets that request finish before isFinishing is checked.
        answering("", () -> {
            click(need, R.id.tv_right);
            settle();
        });
        assertFalse(need.isFinishing());
        submit(need);

        page = choose(two, R.id.btn_two, NewLogisticsListActivity.class);
        // Exactly one row must carry the title 潍坊市寿光市 → 南京市玄武区, which joins the from and to city
        // and area without the province.
        assertEquals(1, waitForColumn(list(page), 0, R.id.txt01, "my cargo request", "潍坊市寿光市 → 南京市玄武区").size());
        // Receiver and date do not appear on the row, so they are checked in the first record of
        // this user's needCarList response.
        JsonObject stored = first(api("needCarList", "uid", user[1], "pageNo", "0", "pageSize", "50"));
        assertEquals("张三", stored.get("receiver").getAsString());
        assertEquals("2025-3-1", stored.get("dateAsk").getAsString());

        HaveCarActivity car = publish(page, HaveCarActivity.class);
        // No from pick is made on the car form. The row title checked below expects 南京市江宁区 as the
        // start.
        assertEquals("山东省济南市历下区", areaThenProvince(car, R.id.tv_to, 1, 1)); // 江宁区, then 山东省
        pick(car, R.id.tv_to, 1, 0); // 山东省 济南市 历下区
        type(car, R.id.et_fee, "900");
        type(car, R.id.et_weight, "8吨");
        answering("", () -> {
            click(car, R.id.tv_right);
            settle();
        });
        assertFalse(car.isFinishing());
        submit(car);

        page = choose(two, R.id.btn_one, NewLogisticsListActivity.class);
        XRecyclerView list = list(page);
        assertEquals(1, waitForColumn(list, 0, R.id.txt01, "my car offer", "南京市江宁区 → 济南市历下区").size());
        assertTrue(((TextView) row(list, 0, 0).findViewById(R.id.txt03)).getText().toString().startsWith("费用：900"));
        // Weight is not on the row either; it is read from the first record of this user's
        // haveCarList response.
        assertEquals("8吨", first(api("haveCarList", "uid", user[1], "pageNo", "0", "pageSize", "50")).get("weight").getAsString());
    }

    /**
     * Taps the 我要发布 text on a list page and returns the form activity of the requested class that
     * it starts.
     */
    private static <T extends Activity> T publish(Activity page, Class<T> form) {
        clickText(page, "我要发布");
        return follow(page, form);
    }

    /** With nothing focused, taps the area field, picks an area of the first city, then another province, and confirms. */
    private static String areaThenProvince(Activity form, int field, int area, int province) {
        // Clearing focus makes the picker open with no focused view, a case the forms must handle.
        shadowOf(form).setCurrentFocus(null);
        click(form, field);
        View dialog = dialog(form);
        // The dialog's wheels are found in layout order. Index 2 is picked as the area wheel and
        // index 0 as the province wheel.
        List<WheelPicker> wheels = all(dialog, WheelPicker.class);
        shadowOf(wheels.get(2)).performItemClick(area);
        shadowOf(wheels.get(0)).performItemClick(province);
        dialog.findViewById(R.id.tv_sure).performClick();
        idle();
        return text(form, field);
    }

    /**
     * Submits a form and waits until it finishes. It then requires the 发布成功 toast and RESULT_OK as
     * the form's result code.
     */
    private static void submit(Activity form) {
        click(form, R.id.tv_right);
        waitFor("the form to close", form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }
}
