/*
 * Exercises the home screen after signing in through the login form: notices, weather and the city
 * picker, failing answers, the carousel, the update dialog, the tile grid, the bottom bar and the
 * QR scanner. Most tests tap a view and then follow the screen it starts, checking its class,
 * title and, for web pages, the loaded url through assertWebPage. Weather and notices arrive
 * asynchronously, so checks on them wait for the text instead of reading it once.
 * emptyOrBrokenAnswersLeaveHomeStanding signs in against the normal backend first and only then
 * points the app at a server that answers every request with one fixed body.
 */
package com.talvovan.caishitong;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvovan.caishitong.activity.CityPickerActivity;
import com.talvovan.caishitong.activity.NJTGActivity;
import com.talvovan.caishitong.activity.NewExpertOnlineActivity;
import com.talvovan.caishitong.activity.NewMainActivity;
import com.talvovan.caishitong.activity.NewMarketQuitationActivity;
import com.talvovan.caishitong.activity.NewNZSCActivity;
import com.talvovan.caishitong.activity.NewProductionListActivity;
import com.talvovan.caishitong.activity.NewUserActivity;
import com.talvovan.caishitong.activity.PriceCollectionListActivity;
import com.talvovan.caishitong.activity.ScannerActivity;
import com.talvovan.caishitong.activity.TalvovanWebActivity;
import com.talvovan.caishitong.activity.TwoButtonActivity;
import com.talvovan.caishitong.adapter.CustomViewPageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页：公告、天气与选城市、版本更新、宫格、底栏、扫一扫 */
public class HomeTest extends JobTest {

    @Test
    public void noticesScrollAndTapOpensTheirPage() {
        final NewMainActivity home = home("grower");
        // The notice bar becomes visible only once the notices have been answered.
        waitFor("notices", () -> home.findViewById(R.id.rl_notice).getVisibility() == View.VISIBLE);
        ViewGroup marquee = home.findViewById(R.id.tv_notice);
        // Each notice is one child of the marquee; three are shown.
        assertEquals(3, marquee.getChildCount());
        TextView second = (TextView) marquee.getChildAt(1);
        assertEquals("寿光蔬菜价格指数本周小幅上涨", second.getText().toString());
        // Tapping one notice opens its own page with the notice as the title.
        second.performClick();
        assertWebPage(home, "寿光蔬菜价格指数本周小幅上涨", "http://www.agri.cn/");
    }

    @Test
    public void weatherOfStoredCityAndOfPickedCity() {
        NewMainActivity home = home("grower");
        // The grower's stored city is 南京 before any weather arrives.
        assertEquals("南京", text(home, R.id.tv_city));
        waitForWeather(home, "晴 东北风3-4级 12 ~ 3℃");

        click(home, R.id.tv_city);
        CityPickerActivity picker = follow(home, CityPickerActivity.class);
        ListView cities = picker.findViewById(R.id.lv_city);
        // The row is found by its text rather than by a fixed index.
        shadowOf(cities).performItemClick(shadowOf(cities).findIndexOfItemContainingText("北京"));
        assertTrue(picker.isFinishing());
        // Hands the picker's result back to home by hand, as the system would after the picker
        // finishes.
        shadowOf(home).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("北京", text(home, R.id.tv_city));
        waitForWeather(home, "晴 西北风4-5级 5 ~ -6℃");

        // A fresh home screen still shows 北京, so the picked city is stored, not only held in the
        // first screen.
        NewMainActivity again = open(new Intent(home, NewMainActivity.class));
        assertEquals("北京", text(again, R.id.tv_city));
        waitForWeather(again, "晴 西北风4-5级 5 ~ -6℃");
    }

    @Test
    public void emptyOrBrokenAnswersLeaveHomeStanding() throws Exception {
        // Signed in once against the normal backend, before the settings are pointed elsewhere.
        Intent intent = signIn("grower");
        // Three failing answers: an empty body, an HTML error page and JSON reporting an error.
        for (String body : new String[]{"", "<html>502 Bad Gateway</html>", "{\"result\":\"0\",\"error\":1}"}) {
            answering(body, () -> {
                NewMainActivity home = open(intent);
                // Waits until every request the screen sent has finished and its callback has run.
                settle();
                // Each failing body ends in the same weather failure text, and home keeps running.
                assertEquals("天气请求失败", text(home, R.id.tv_weather));
            });
        }
    }

    @Test
    public void carouselKeepsOnlyThePagesBesideTheCurrentOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager); // pages are made only in a window
        // Two pictures in the carousel.
        pager.setAdapter(new CustomViewPageAdapter(activity, Arrays.asList(R.drawable.icon_tip, R.drawable.icon_more_action)));
        for (int i = 0; i < 10; i++) {
            pager.setCurrentItem(i, false);
            // Each move is followed by a layout pass, which makes the pager add the needed pages
            // and drop the rest.
            layout(pager);
        }
        // ViewPager's default offscreen limit of one keeps the current page and one page on each
        // side, so 3 children stay however far it moved.
        assertEquals(3, pager.getChildCount());
    }

    private static void waitForWeather(final Activity home, final String weather) {
        // The shown text carries something before the weather, hence ".+ "; Pattern.quote makes
        // "~", "-" and "℃" match literally.
        waitFor("weather " + weather, () -> text(home, R.id.tv_weather).matches(".+ " + Pattern.quote(weather)));
    }

    @Test
    public void updateDialogShowsNewVersionAndOpensDownload() {
        assertUpdateDialogOpensDownload(home("grower"));
    }

    @Test
    public void gridTilesOpenTheirScreensByRank() {
        NewMainActivity home = home("grower");
        // Tile 1 is refused to a grower with a toast, and tile 11 is not built yet.
        tapTile(home, 1);
        waitForToast("只有价格采集员才能使用");
        tapTile(home, 11);
        waitForToast(BUILDING);
        // Indexed like titles; tile 1 is skipped because a grower may not open it.
        Class<?>[] screens = {NewProductionListActivity.class, null, TalvovanWebActivity.class,
                NewMarketQuitationActivity.class, NewNZSCActivity.class, NJTGActivity.class,
                NewExpertOnlineActivity.class, TwoButtonActivity.class, TwoButtonActivity.class,
                TalvovanWebActivity.class, TalvovanWebActivity.class};
        String[] titles = {"生产信息", null, "农业新闻", "市场行情", "农资商城", "农技推广", "请选择专家",
                "物流信息", "我要发布", "农业政策", "精品案例"};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) continue;
            tapTile(home, i);
            assertEquals(titles[i], opened(home, screens[i]));
        }
        // Other ranks see different tiles: for a monitor tile 0 opens 生产监测, for a collector tile 1
        // opens 价格采集.
        NewMainActivity monitor = home("monitor");
        tapTile(monitor, 0);
        assertEquals("生产监测", opened(monitor, TwoButtonActivity.class));
        NewMainActivity collector = home("collector");
        tapTile(collector, 1);
        assertEquals("价格采集", opened(collector, PriceCollectionListActivity.class));
    }

    /** 打开下一个界面，返回它的标题 */
    @SuppressWarnings("unchecked")
    private static String opened(Activity from, Class<?> screen) {
        // Unchecked cast: follow still compares the started screen's class name with screen.
        return text(follow(from, (Class<Activity>) screen), R.id.tv_title);
    }

    /** 下一个界面是网页，标题和加载的地址 */
    static void assertWebPage(Activity from, String title, String url) {
        TalvovanWebActivity web = follow(from, TalvovanWebActivity.class);
        assertEquals(title, text(web, R.id.tv_title));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void bottomBarOpensNavigationNoticeAndPersonalCenter() {
        NewMainActivity home = home("grower");
        // Home starts with its own bottom button selected.
        assertTrue(home.findViewById(R.id.btn_home).isSelected());
        click(home, R.id.btn_nyq);
        waitForToast(BUILDING);
        click(home, R.id.btn_lead);
        // The navigation page is read from caishitong.server, the same setting the app itself
        // reads.
        assertWebPage(home, "网站导航", System.getProperty("caishitong.server") + "/cst_pt/manager/doAgriculture.do");
        click(home, R.id.btn_mine);
        follow(home, NewUserActivity.class);
    }

    @Test
    public void scannerDecodesQrFrameAndOpensItsAddress() throws Exception {
        NewMainActivity home = home("grower");
        click(home, R.id.iv_right);
        // iv_right shows a popup window; its scanner entry starts the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_scanner_qrcode).performClick();
        ScannerActivity scanner = follow(home, ScannerActivity.class);
        // The scanner's camera sits in a private field, read by reflection so preview frames can
        // be fed to it.
        Field field = ScannerActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);

        shadowOf(camera).invokePreviewCallback(qrFrame("CST-2024-0001"));
        // Plain text is only shown in tv_result; no screen is started.
        assertEquals("CST-2024-0001", text(scanner, R.id.tv_result));
        shadowOf(camera).invokePreviewCallback(qrFrame("http://www.example.com/qr"));
        // An http address opens a web page titled 扫一扫.
        assertWebPage(scanner, "扫一扫", "http://www.example.com/qr");
        // After opening the address the scanner has released its camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    /** 640x480的NV21预览帧，中间是二维码 */
    private static byte[] qrFrame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds one luminance byte per pixel and then half as many chroma bytes: 640 × 480 ×
        // 3 / 2 = 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 255 everywhere makes the whole frame white, chroma bytes included.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Black modules set luminance to 0; offsets 170 and 90 centre the 300 × 300 code,
                // as (640 − 300) / 2 = 170 and (480 − 300) / 2 = 90, so the module at (0, 0) lands
                // at index 90 × 640 + 170 = 57770.
                if (matrix.get(x, y)) frame[(y + 90) * 640 + x + 170] = 0;
            }
        }
        return frame;
    }
}
