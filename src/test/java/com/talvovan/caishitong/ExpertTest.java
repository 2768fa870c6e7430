package com.talvovan.caishitong;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.talvovan.caishitong.activity.AskActivity;
import com.talvovan.caishitong.activity.NewExpertInfoActivity;
import com.talvovan.caishitong.activity.NewExpertListActivity;
import com.talvovan.caishitong.activity.NewExpertOnlineActivity;
import com.talvovan.caishitong.activity.NewMainActivity;
import com.talvovan.caishitong.activity.PhotoViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 专家在线：分类 → 分组的专家 → 专家介绍 → 提问。也放着问答、农技各测试共用的几步。
 */
public class ExpertTest extends JobTest {

    @Test
    public void categoryShowsExpertsInSectionsThatOpenAndClose() {
        NewExpertOnlineActivity online = tile(home("grower"), 6, NewExpertOnlineActivity.class);
        ShadowToast.reset();
        row(list(online), 10).performClick();
        assertEquals(online.getString(R.string.building), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(online).getNextStartedActivity());

        RecyclerView list = list(vegetableExperts(online));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(3, grid.getSpanCount());
        assertEquals(Arrays.asList("设施蔬菜", "陈立农", "周明华", "吴晓燕", "露地蔬菜", "刘桂芳", "马德胜"), names(list));
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));

        TextView action = (TextView) row(list, 0).findViewById(R.id.tv_action);
        assertEquals("展开", action.getText().toString());
        action.performClick();
        assertEquals(Arrays.asList("设施蔬菜", "陈立农", "周明华", "吴晓燕", "孙建军", "露地蔬菜", "刘桂芳", "马德胜"), names(list));
        action = (TextView) row(list, 0).findViewById(R.id.tv_action);
        assertEquals("关闭", action.getText().toString());
        action.performClick();
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("展开", ((TextView) row(list, 0).findViewById(R.id.tv_action)).getText().toString());
    }

    @Test
    public void profileShowsTheExpertAndAvatarOpensViewer_askHiddenForExperts() {
        NewExpertInfoActivity info = profile("grower");
        assertEquals("专家介绍", text(info, R.id.tv_title));
        assertEquals("陈立农", text(info, R.id.tv_name));
        assertEquals("南京农业大学园艺学院", text(info, R.id.tv_company));
        assertEquals("设施蔬菜栽培", text(info, R.id.tv_study));
        assertEquals("从事设施蔬菜栽培与病害防治研究二十余年。", text(info, R.id.tv_description));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_right).getVisibility());
        assertEquals("提问", text(info, R.id.tv_right));

        click(info, R.id.img_avatar);
        PhotoViewActivity photo = follow(info, PhotoViewActivity.class);
        assertEquals(Constants.server() + "/", photo.getIntent().getStringExtra("url"));
        assertNotNull(photo.findViewById(R.id.photoView));

        assertEquals(View.INVISIBLE, profile("expert").findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void askRefusesEmptyFieldsThenUploadsPictureAndReachesTheExpert() throws Exception {
        NewExpertInfoActivity info = profile("grower");
        click(info, R.id.tv_right);
        AskActivity ask = follow(info, AskActivity.class);
        click(ask, R.id.btn_submit);
        waitForToast("请填写标题");
        String title = "番茄叶片发黄" + System.nanoTime();
        type(ask, R.id.et_title, title);
        click(ask, R.id.btn_submit);
        waitForToast("请填写内容");
        type(ask, R.id.et_content, "下部叶片发黄卷曲");

        pickVariety(ask, 1, 2);
        assertEquals("茄果类", text(ask, R.id.tv_variety));
        assertEquals("辣椒", text(ask, R.id.tv_subvariety));
        byte[] picture = pickPicture(ask, R.id.img);

        click(ask, R.id.btn_submit);
        waitForToast("提问成功");
        assertTrue(ask.isFinishing());

        JsonObject asked = null;
        for (JsonElement q : api("questionList", "{\"uid\":\"4\",\"rank\":7,\"pageNo\":0,\"pageSize\":1000}")
                .getAsJsonObject("detail").getAsJsonArray("list")) {
            if (title.equals(q.getAsJsonObject().get("title").getAsString())) asked = q.getAsJsonObject();
        }
        assertNotNull("the expert's questions hold the new one", asked);
        JsonObject stored = api("questionInfo", "{\"id\":\"" + asked.get("id").getAsString() + "\"}").getAsJsonObject("detail");
        assertEquals("下部叶片发黄卷曲", stored.get("content").getAsString());
        assertEquals("203", stored.get("subVarietyId").getAsString());
        assertArrayEquals(picture, get(stored.get("imgs").getAsString()));
    }

    // ------------------------------------------------------------ steps shared by the job tests

    /** Signs in and opens the home screen, the permissions asked for already granted. */
    static NewMainActivity home(String account) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return open(signIn(account));
    }

    /** Taps the tile at this position of the screen's recyclerView and follows the screen it opens. */
    static <T extends Activity> T tile(Activity from, int position, Class<T> next) {
        row(list(from), position).performClick();
        return follow(from, next);
    }

    static RecyclerView list(Activity activity) {
        View list = activity.findViewById(R.id.recyclerView);
        return (RecyclerView) (list != null ? list : activity.findViewById(R.id.xRecyclerView));
    }

    /** Lays the list out around this adapter position and returns its row. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The first text of every row. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(firstText(row(list, i)));
        }
        return names;
    }

    static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    /** Picks in the two-wheel variety dialog the screen opens from its tv_variety, and confirms. */
    static void pickVariety(Activity activity, int variety, int subVariety) {
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.tv_variety));
        click(activity, R.id.tv_variety);
        View decor = activity.getWindow().getDecorView();
        shadowOf((ListView) decor.findViewById(R.id.wheel_picker_left)).performItemClick(variety);
        shadowOf((ListView) decor.findViewById(R.id.wheel_picker_right)).performItemClick(subVariety);
        decor.findViewById(R.id.tv_sure).performClick();
    }

    /** Taps the picture view and hands back a new picture as the image picker does; returns its bytes. */
    static byte[] pickPicture(Activity activity, int id) throws IOException {
        click(activity, id);
        Intent picker = waitForNext(activity);
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        byte[] bytes = ("picture " + System.nanoTime()).getBytes("UTF-8");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.nanoTime() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        ArrayList<ImageItem> items = new ArrayList<>(Arrays.asList(item));
        shadowOf(activity).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        return bytes;
    }

    /** Posts a command straight to the backend and returns its answer. */
    static JsonObject api(String cmd, String params) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"cmd\":\"" + cmd + "\",\"params\":" + params + "}");
        Request request = new Request.Builder().url(Constants.server() + "/cst_api/api").post(body).build();
        return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    static byte[] get(String path) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(Constants.server() + path).build()).execute().body().bytes();
    }

    private static NewExpertListActivity vegetableExperts(NewExpertOnlineActivity online) {
        NewExpertListActivity experts = tile(online, 0, NewExpertListActivity.class);
        waitFor("experts", () -> list(experts).getAdapter().getItemCount() > 0);
        return experts;
    }

    /** 专家在线 → 蔬菜 → the first expert's 专家介绍. */
    private static NewExpertInfoActivity profile(String account) {
        NewExpertListActivity experts = vegetableExperts(tile(home(account), 6, NewExpertOnlineActivity.class));
        row(list(experts), 1).performClick();
        return follow(experts, NewExpertInfoActivity.class);
    }
}
