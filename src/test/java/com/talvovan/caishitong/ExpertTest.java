/*
 * Drives the expert screens as a user would, using the steps shared through JobTest: it signs in,
 * opens 专家在线 from home tile 6, and reaches a category's grouped experts and the first expert's
 * profile. The category test checks the grid, where section headers span all three columns and the
 * first section unfolds one more expert. The profile test checks the shown fields, the avatar
 * viewer and which accounts see 提问. The ask test fills the form in the order the screen demands
 * and submits it, then reads the question back straight from the backend to compare content,
 * variety and picture bytes.
 */
package com.talvovan.caishitong;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvovan.caishitong.activity.AskActivity;
import com.talvovan.caishitong.activity.NewExpertInfoActivity;
import com.talvovan.caishitong.activity.NewExpertListActivity;
import com.talvovan.caishitong.activity.NewExpertOnlineActivity;
import com.talvovan.caishitong.activity.PhotoViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 专家在线：分类 → 分组的专家 → 专家介绍 → 提问。
 */
public class ExpertTest extends JobTest {

    @Test
    public void categoryShowsExpertsInSectionsThatOpenAndClose() {
        NewExpertOnlineActivity online = tile(home("grower"), 6, NewExpertOnlineActivity.class);
        // Cleared first, so the toast checked next can only come from the tap on row 10.
        ShadowToast.reset();
        row(list(online), 10).performClick();
        assertEquals(online.getString(R.string.building), ShadowToast.getTextOfLatestToast());
        // The building notice is the only effect: no screen is started.
        assertNull(shadowOf(online).getNextStartedActivity());

        RecyclerView list = list(vegetableExperts(online));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // Three columns per row: a section header takes all 3 spans, each expert takes 1.
        assertEquals(3, grid.getSpanCount());
        // Folded, 设施蔬菜 shows three experts; 7 items are two headers plus five experts.
        assertEquals(Arrays.asList("设施蔬菜", "陈立农", "周明华", "吴晓燕", "露地蔬菜", "刘桂芳", "马德胜"), names(list));
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));

        TextView action = (TextView) row(list, 0).findViewById(R.id.tv_action);
        assertEquals("展开", action.getText().toString());
        action.performClick();
        // Unfolding adds 孙建军 under 设施蔬菜, so the count goes from 7 to 8 items.
        assertEquals(Arrays.asList("设施蔬菜", "陈立农", "周明华", "吴晓燕", "孙建军", "露地蔬菜", "刘桂芳", "马德胜"), names(list));
        // Looked up again from the freshly laid-out header row rather than reusing the reference
        // taken before the tap.
        action = (TextView) row(list, 0).findViewById(R.id.tv_action);
        assertEquals("关闭", action.getText().toString());
        action.performClick();
        // Closing brings the list back to the folded 7 items.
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
        // The viewer receives the avatar address in the "url" extra, here the server address
        // followed by "/".
        assertEquals(Constants.server() + "/", photo.getIntent().getStringExtra("url"));
        assertNotNull(photo.findViewById(R.id.photoView));

        // An expert's own profile keeps 提问 INVISIBLE rather than GONE, so the bar's layout keeps
        // its space.
        assertEquals(View.INVISIBLE, profile("expert").findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void askRefusesEmptyFieldsThenUploadsPictureAndReachesTheExpert() throws Exception {
        NewExpertInfoActivity info = profile("grower");
        click(info, R.id.tv_right);
        AskActivity ask = follow(info, AskActivity.class);
        // Submit checks the title first, then the content, so each empty field is refused in turn.
        click(ask, R.id.btn_submit);
        waitForToast("请填写标题");
        // The nanoTime suffix makes the title unique, so the later lookup cannot match a question
        // left by an earlier run.
        String title = "番茄叶片发黄" + System.nanoTime();
        type(ask, R.id.et_title, title);
        click(ask, R.id.btn_submit);
        waitForToast("请填写内容");
        type(ask, R.id.et_content, "下部叶片发黄卷曲");

        // Even with no focused view the variety field opens its picker, here with two wheels,
        // which is then cancelled.
        opensWithNoFocus(ask, R.id.tv_variety, 2);
        // Row 1 of the first wheel and row 2 of the second give 茄果类 and 辣椒.
        pick(ask, R.id.tv_variety, 1, 2);
        assertEquals("茄果类", text(ask, R.id.tv_variety));
        assertEquals("辣椒", text(ask, R.id.tv_subvariety));
        byte[] picture = pickPicture(ask, R.id.img);
        ImageView box = ask.findViewById(R.id.img);
        // Glide loads the picture asynchronously, so the box only holds a GlideDrawable once the
        // looper has run.
        waitFor("the picked picture in its box", () -> box.getDrawable() instanceof GlideDrawable);

        click(ask, R.id.btn_submit);
        waitForToast("提问成功");
        // On success the form closes itself.
        assertTrue(ask.isFinishing());

        JsonObject asked = null;
        // Queried straight at the backend with a page size of 1000, so all of this expert's
        // questions arrive in one page.
        for (JsonElement q : api("questionList", "uid", "4", "rank", "7", "pageNo", "0", "pageSize", "1000")
                .getAsJsonObject("detail").getAsJsonArray("list")) {
            if (title.equals(q.getAsJsonObject().get("title").getAsString())) asked = q.getAsJsonObject();
        }
        assertNotNull("the expert's questions hold the new one", asked);
        JsonObject stored = api("questionInfo", "id", asked.get("id").getAsString()).getAsJsonObject("detail");
        assertEquals("下部叶片发黄卷曲", stored.get("content").getAsString());
        assertEquals("203", stored.get("subVarietyId").getAsString());
        // imgs holds a path under the server; the bytes served there must equal the file picked
        // above.
        assertArrayEquals(picture, get(stored.get("imgs").getAsString()));
    }

    private static NewExpertListActivity vegetableExperts(NewExpertOnlineActivity online) {
        NewExpertListActivity experts = tile(online, 0, NewExpertListActivity.class);
        // Experts arrive from the backend after the screen opens, so the list is empty until the
        // answer is bound.
        waitFor("experts", () -> list(experts).getAdapter().getItemCount() > 0);
        return experts;
    }

    /** 专家在线 → 蔬菜 → the first expert's 专家介绍. */
    private static NewExpertInfoActivity profile(String account) {
        NewExpertListActivity experts = vegetableExperts(tile(home(account), 6, NewExpertOnlineActivity.class));
        // Row 1, because row 0 is the 设施蔬菜 section header.
        row(list(experts), 1).performClick();
        return follow(experts, NewExpertInfoActivity.class);
    }
}
