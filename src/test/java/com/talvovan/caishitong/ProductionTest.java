package com.talvovan.caishitong;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okhttputils.OkHttpUtils;
import com.talvovan.caishitong.activity.NewMainActivity;
import com.talvovan.caishitong.activity.NewProductionListActivity;
import com.talvovan.caishitong.activity.PhotoViewActivity;
import com.talvovan.caishitong.activity.Production2Activity;
import com.talvovan.caishitong.activity.ProductionActivity;
import com.talvovan.caishitong.activity.ProductionIIActivity;
import com.talvovan.caishitong.activity.ProductionInfoActivity;
import com.talvovan.caishitong.activity.TwoButtonActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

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
        tapGrid(home, 0);
        NewProductionListActivity list = follow(home, NewProductionListActivity.class);
        assertEquals("生产信息", text(list, R.id.tv_title));
        settle();
        withText(list, "发布").performClick();
        Intent publish = waitForNext(list);
        ProductionActivity form = open(publish);

        String area = String.valueOf(System.nanoTime() % 1000000);
        choose(form, R.id.tv_variety, 1, 2);
        choose(form, R.id.tv_plantingTime, 0, 2, 4);
        choose(form, R.id.tv_startTime);
        choose(form, R.id.tv_trace, 0);
        choose(form, R.id.tv_feature, 2);
        type(form, R.id.et_area, area);
        type(form, R.id.et_price, "4.5");
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), area + ".jpg");
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        out.write(("picture " + area).getBytes("UTF-8"));
        out.close();
        click(form, R.id.img);
        pickPicture(form, picture);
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
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(("picture " + area).getBytes("UTF-8"), served);
    }

    @Test
    public void monitorCollectsNearPriceAtOnceAndFarPriceWithExplanation() {
        NewMainActivity home = home("monitor");
        tapGrid(home, 0);
        TwoButtonActivity two = follow(home, TwoButtonActivity.class);
        click(two, R.id.btn_two);
        Intent listIntent = waitForNext(two);
        NewProductionListActivity list = open(listIntent);
        assertEquals("信息采集", text(list, R.id.tv_title));
        row(list(list), "品种：番茄");
        settle();

        // 番茄 was 3.2 ten days ago and 3.0 a year ago: 3.3 is near both
        String nearArea = String.valueOf(System.nanoTime() % 1000000);
        Intent near = publishII(list, nearArea, "3.3");
        waitForToast("上报成功");
        assertTrue(lastForm.isFinishing());
        shadowOf(list).receiveResult(near, shadowOf(lastForm).getResultCode(), null);
        row(list(list), "面积：" + nearArea + "亩");

        String farArea = String.valueOf(System.nanoTime() % 1000000);
        publishII(list, farArea, "50");
        ProductionIIActivity farForm = lastForm;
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
        shadowOf(farForm).receiveResult(compare, shadowOf(explain).getResultCode(), null);
        assertTrue(farForm.isFinishing());
        row(list((NewProductionListActivity) open(listIntent)), "面积：" + farArea + "亩");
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
        type(form, R.id.et_price, "三元");
        click(form, R.id.btn_submit);
        waitForToast("价格须为数字");
        assertFalse(form.isFinishing());
    }

    @Test
    public void productionListStartsEmptyThenPagesToTheEnd() throws Exception {
        NewMainActivity home = home(newAccount());
        tapGrid(home, 0);
        Intent listIntent = waitForNext(home);
        open(listIntent);
        waitForToast("暂无生产信息");
        seed("productionReport", 51);
        pagesToTheEnd(list((NewProductionListActivity) open(listIntent)), 51);
    }

    private ProductionIIActivity lastForm;

    /** Taps 发布 on the 信息采集 list and reports 番茄 with this area and price; returns the form's intent. */
    private Intent publishII(Activity list, String area, String price) {
        withText(list, "发布").performClick();
        Intent publish = waitForNext(list);
        lastForm = open(publish);
        choose(lastForm, R.id.tv_variety, 1, 0);
        type(lastForm, R.id.et_area, area);
        type(lastForm, R.id.et_all_yield, "6000");
        type(lastForm, R.id.et_price, price);
        click(lastForm, R.id.btn_submit);
        return publish;
    }

    /** Picks the picture in the image picker the form started and hands it back as the picker does. */
    private static void pickPicture(Activity form, File picture) {
        Intent pick = waitForNext(form);
        ImageGridActivity picker = open(pick);
        GridView grid = all(picker.getWindow().getDecorView(), GridView.class).get(0);
        for (int i = 0; i < grid.getCount(); i++) {
            if (picture.equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
        }
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    // ------------------------------------------------ steps shared with PriceCollectionTest

    /** Signs in and opens the home screen, dropping the permission request it starts (answers come later). */
    static NewMainActivity home(String account) {
        NewMainActivity home = open(signIn(account));
        while (shadowOf(home).getNextStartedActivity() != null) continue;
        return home;
    }

    /** Taps the home screen's grid item at this position. */
    static void tapGrid(Activity home, int position) {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyclerView);
        layout(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a picker field (focused, as on a device), picks rows in the dialog's wheels in order and confirms. */
    static void choose(Activity activity, int field, int... rows) {
        shadowOf(activity).setCurrentFocus(activity.findViewById(field));
        click(activity, field);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View dialog = content.getChildAt(content.getChildCount() - 1);
        List<WheelPicker> wheels = all(dialog, WheelPicker.class);
        for (int i = 0; i < rows.length; i++) {
            shadowOf(wheels.get(i)).performItemClick(rows[i]);
        }
        dialog.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until every request sent has been answered on the main thread. */
    static void settle() {
        final Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor("answers", () -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static XRecyclerView list(Activity activity) {
        return (XRecyclerView) activity.findViewById(R.id.xRecyclerView);
    }

    /** Waits for the list to show a row containing this text and returns it. */
    static View row(final RecyclerView list, final String text) {
        final View[] row = new View[1];
        waitFor("a row with " + text, () -> {
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The first page shows 50 rows; scrolling to its end loads the rest, then the footer says there is no more. */
    static void pagesToTheEnd(final XRecyclerView list, final int total) {
        // the wrapping adapter adds the refresh row and the footer
        waitFor("the first page", () -> list.getAdapter().getItemCount() - 2 == 50);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor("the second page", () -> list.getAdapter().getItemCount() - 2 == total);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        row(list, "没有更多了");
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        assertEquals(total, list.getAdapter().getItemCount() - 2);
    }

    /** Registers a new account (rank 4) with the backend and returns its name. */
    static String newAccount() throws Exception {
        String account = "u" + System.nanoTime();
        assertEquals("0", post("register", new JSONObject().put("userName", account).put("password", "123456")).getString("result"));
        return account;
    }

    /** Stores n reports of the signed-in user with the backend, as earlier visits would have. */
    static void seed(String cmd, int n) throws Exception {
        String uid = ((MyApplication) RuntimeEnvironment.getApplication()).getPersionDetail().getUid();
        for (int i = 0; i < n; i++) {
            post(cmd, new JSONObject().put("uid", uid).put("varietyId", "1").put("subVarietyId", "101")
                    .put("area", String.valueOf(i)).put("price", "1").put("market", "m" + i));
        }
    }

    private static JSONObject post(String cmd, JSONObject params) throws Exception {
        String body = new JSONObject().put("cmd", cmd).put("params", params).toString();
        Request request = new Request.Builder().url(Constants.server() + "/cst_api/api")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    static View withText(Activity activity, String text) {
        for (TextView view : all(activity.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(view.getText())) return view;
        }
        throw new AssertionError("no view with text " + text);
    }

    static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        for (TextView view : all(root, TextView.class)) texts.append(view.getText()).append('|');
        return texts.toString();
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
