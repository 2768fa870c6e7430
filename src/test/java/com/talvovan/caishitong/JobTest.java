package com.talvovan.caishitong;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.talvovan.caishitong.activity.LoginActivity;
import com.talvovan.caishitong.activity.NewMainActivity;
import com.talvovan.caishitong.activity.RegisterActivity;
import com.talvovan.caishitong.activity.TwoButtonActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendStub;
import com.sun.net.httpserver.HttpServer;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: one backend stand-in per test JVM (unless caishitong.server already names
 * one), the app's server settings pointed at it, the permissions the manifest requests granted, and
 * the steps the job tests share (waiting for answers, following started screens, signing in,
 * pickers, lists, straight calls to the backend).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    static final String BUILDING = "该功能正在建设中，敬请期待";
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null && System.getProperty("caishitong.server") == null) {
            backend = BackendStub.start(0);
            String url = "http://127.0.0.1:" + backend.getPort();
            System.setProperty("caishitong.server", url);
            System.setProperty("caishitong.weather", url);
        }
    }

    /** Grants every permission the manifest requests, as the user does when the app asks for them. */
    @Before
    public void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the toast with this text. */
    protected static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the activity starts another screen and returns its intent. */
    protected static Intent waitForNext(final Activity from) {
        final Intent[] next = new Intent[1];
        waitFor("a screen started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Opens the screen of the intent as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Follows the next screen the activity starts, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = waitForNext(from);
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        view.performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 在登录界面填帐号密码并点登录 */
    protected static LoginActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    /** Signs in through the login screen and returns the home screen's intent. */
    protected static Intent signIn(String account) {
        return waitForNext(logIn(account, "123456"));
    }

    /** Signs in and opens the home screen. */
    protected static NewMainActivity home(String account) {
        return open(signIn(account));
    }

    /** 从登录界面的按钮打开注册/忘记密码 */
    protected static RegisterActivity openFromLogin(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, button);
        return follow(login, RegisterActivity.class);
    }

    /** 注册一个新帐号（密码123456），返回帐号 */
    protected static String register(String mobile) {
        String account = "u" + System.nanoTime();
        RegisterActivity register = openFromLogin(R.id.btn_register);
        type(register, R.id.et_account, account);
        type(register, R.id.et_password, "123456");
        type(register, R.id.et_name, "新用户");
        type(register, R.id.et_mobile, mobile);
        click(register, R.id.btn_submit);
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        return account;
    }

    // ------------------------------------------------------------------ the backend, straight

    /** Registers a new grower in 南京 江宁 straight at the backend and returns its account, uid and name. */
    protected static String[] newUser() {
        String account = "t10u" + System.nanoTime();
        assertEquals("0", api("register", "userName", account, "password", "123456", "name", "新用户" + account.substring(9),
                "sex", "女", "mobile", "13900000000", "qq", "123", "provinceId", "32", "cityId", "3201",
                "areaId", "320115", "streetId", "320115001", "address", "东山街道").get("result").getAsString());
        JsonObject detail = api("login", "userName", account, "password", "123456").getAsJsonObject("detail");
        return new String[]{account, detail.get("uid").getAsString(), detail.get("name").getAsString()};
    }

    /** Posts a command (params as name, value pairs) straight to the backend and returns its answer. */
    protected static JsonObject api(String cmd, String... params) {
        JsonObject body = new JsonObject();
        body.addProperty("cmd", cmd);
        JsonObject p = new JsonObject();
        for (int i = 0; i < params.length; i += 2) p.addProperty(params[i], params[i + 1]);
        body.add("params", p);
        Request request = new Request.Builder().url(Constants.server() + "/cst_api/api")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the steps with the app's server and weather settings pointed at a local server that
     * answers every request with this body ("" for an empty one), then points them back.
     */
    protected static void answering(String body, Runnable steps) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        String app = Constants.server(), weather = Constants.weather();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("caishitong.server", url);
        System.setProperty("caishitong.weather", url);
        try {
            steps.run();
        } finally {
            System.setProperty("caishitong.server", app);
            System.setProperty("caishitong.weather", weather);
            server.stop(0);
        }
    }

    /** The newest record of a list answer. */
    protected static JsonObject first(JsonObject answer) {
        JsonArray list = answer.getAsJsonObject("detail").getAsJsonArray("list");
        assertTrue(list.size() > 0);
        return list.get(0).getAsJsonObject();
    }

    /** The bytes the backend serves at this path. */
    protected static byte[] get(String path) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(Constants.server() + path).build()).execute().body().bytes();
    }

    /** Stores n reports of the signed-in user with the backend, as earlier visits would have. */
    protected static void seed(String cmd, int n) {
        String uid = ((MyApplication) RuntimeEnvironment.getApplication()).getPersionDetail().getUid();
        for (int i = 0; i < n; i++) {
            api(cmd, "uid", uid, "varietyId", "1", "subVarietyId", "101", "area", String.valueOf(i), "price", "1", "market", "m" + i);
        }
    }

    /** Waits until every request sent has been answered on the main thread. */
    protected static void settle() {
        final Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor("answers", () -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        idle();
    }

    // ------------------------------------------------------------------ steps on screens

    /** Taps the tile at this position of the screen's recyclerView. */
    protected static void tapTile(Activity from, int position) {
        row(list(from), position).performClick();
        idle();
    }

    /** Taps the tile at this position of the screen's recyclerView and follows the screen it opens. */
    protected static <T extends Activity> T tile(Activity from, int position, Class<T> next) {
        tapTile(from, position);
        return follow(from, next);
    }

    /** Taps one of the two buttons and follows the screen it opens. */
    protected static <T extends Activity> T choose(TwoButtonActivity two, int button, Class<T> next) {
        click(two, button);
        return follow(two, next);
    }

    /** Taps a picker field (focused, as on a device), picks rows in the dialog's wheels in order and confirms. */
    protected static void pick(Activity activity, int field, int... rows) {
        shadowOf(activity).setCurrentFocus(activity.findViewById(field));
        click(activity, field);
        View dialog = dialog(activity);
        List<WheelPicker> wheels = all(dialog, WheelPicker.class);
        for (int i = 0; i < rows.length; i++) {
            shadowOf(wheels.get(i)).performItemClick(rows[i]);
        }
        dialog.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    /** Taps the field while no view holds focus: its picker opens with this many wheels; then cancels it. */
    protected static void opensWithNoFocus(Activity form, int field, int wheels) {
        shadowOf(form).setCurrentFocus(null);
        click(form, field);
        assertEquals(wheels, all(dialog(form), WheelPicker.class).size());
        dialog(form).findViewById(R.id.tv_cancel).performClick();
        idle();
    }

    /** The DialogPlus dialog shown last: it sits on top of the activity's content. */
    protected static View dialog(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** 最近弹出的DialogPlus中的view */
    private static View inDialog(Activity activity, int id) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i > 0; i--) {
            View view = content.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    /** Taps the picture view, picks a new picture in the image picker and hands it back; returns its bytes. */
    protected static byte[] pickPicture(Activity activity, int id) throws IOException {
        byte[] bytes = ("picture " + System.nanoTime()).getBytes("UTF-8");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.nanoTime() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        click(activity, id);
        ImageGridActivity picker = follow(activity, ImageGridActivity.class);
        GridView grid = all(picker.getWindow().getDecorView(), GridView.class).get(0);
        for (int i = 0; i < grid.getCount(); i++) {
            if (file.equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
        }
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return bytes;
    }

    /** 版本更新框显示后台新版本的说明，立即更新用浏览器打开下载地址 */
    protected static void assertUpdateDialogOpensDownload(final Activity activity) {
        waitFor("update dialog", () -> inDialog(activity, R.id.tv_update) != null);
        assertEquals("1. 新增价格采集上报\n2. 优化专家在线与提问\n3. 修复已知问题",
                ((TextView) inDialog(activity, R.id.tv_content)).getText().toString());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, filter);
        inDialog(activity, R.id.tv_update).performClick();
        Intent download = waitForNext(activity);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.example.com/download/caishitong-2.apk", download.getDataString());
    }

    // ------------------------------------------------------------------ views

    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** 点击显示这段文字的view */
    protected static void clickText(Activity activity, String text) {
        for (TextView view : all(activity.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(view.getText())) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no view with text " + text);
    }

    /** Every text under root, each followed by '|'. */
    protected static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        for (TextView view : all(root, TextView.class)) texts.append(view.getText()).append('|');
        return texts.toString();
    }

    protected static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    // ------------------------------------------------------------------ lists

    /** The screen's recyclerView, else its xRecyclerView. */
    @SuppressWarnings("unchecked")
    protected static <T extends RecyclerView> T list(Activity activity) {
        View list = activity.findViewById(R.id.recyclerView);
        return (T) (list != null ? list : activity.findViewById(R.id.xRecyclerView));
    }

    /** Lays the list out around this adapter position and returns its row. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Row i of the caller's adapter (i == rows: the footer), below the refresh row and the headers. */
    protected static View row(XRecyclerView list, int headers, int i) {
        return row(list, i + 1 + headers);
    }

    /** Rows of the caller's adapter: the list's items less the refresh row, the headers and the footer. */
    protected static int rows(XRecyclerView list, int headers) {
        return list.getAdapter().getItemCount() - 2 - headers;
    }

    /** Waits for the list to show a row containing this text and returns it. */
    protected static View row(final RecyclerView list, final String text) {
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

    /** The first text of every row. */
    protected static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(firstText(row(list, i)));
        }
        return names;
    }

    /** Waits until the list has rows and the text of view id in each starts with prefix; returns those texts. */
    protected static List<String> waitForColumn(XRecyclerView list, int headers, int id, String what, String prefix) {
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

    /** The first page shows 50 rows; scrolling to its end loads the rest, then the footer says there is no more. */
    protected static void pagesToTheEnd(final XRecyclerView list, final int total) {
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
}
