/*
 * Drives the question screens end to end: questions are posted to the backend with ask, a picture
 * is sent first with upload, and then a signed-in user opens 我的提问 and 问题详情 so the test can read
 * rows off their lists. question() walks the list to the row with a given title, checks its state
 * text and waits for the detail to load, so the caller must have signed in first. In both lists,
 * item 0 and the last item are not questions or replies. In the detail list, row 1 is the question
 * itself and row 2 is its first reply.
 */
package com.talvovan.caishitong;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvovan.caishitong.activity.MyQuestionsActivity;
import com.talvovan.caishitong.activity.PhotoViewActivity;
import com.talvovan.caishitong.activity.QuestionInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/**
 * 我的提问：分页、按品种筛选；问题详情；专家回复。提问记录直接向后台提交，各测试用自己新注册的提问人。
 */
public class QuestionTest extends JobTest {

    /**
     * Posts 51 questions and expects the newest first. The first page holds 50 of them, and the
     * scroll at the end loads the last one.
     */
    @Test
    public void myQuestionsPageAndFilterByVariety() throws Exception {
        String[] user = newUser();
        // i runs from 0 to 50 inclusive. Only 问题25 gets sub-variety 201 (variety 2), so it alone
        // survives the 番茄 filter below.
        for (int i = 0; i <= 50; i++) {
            ask(user[1], "问题" + i, i == 25 ? "201" : "101", "", System.nanoTime());
        }
        signIn(user[0]);
        MyQuestionsActivity mine = myQuestions();
        RecyclerView list = list(mine);
        // 52 items means 50 question rows plus item 0 and the footer.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 52);
        assertEquals("问题50", firstText(row(list, 1)));
        assertEquals("未回复", ((TextView) row(list, 1).findViewById(R.id.tv_state)).getText().toString());
        // Row 50 holds 问题1, which leaves 问题0 for the second page.
        assertEquals("问题1", firstText(row(list, 50)));

        // Bringing the last item into view and then reporting an idle scroll imitates a user
        // stopping at the end of the list.
        row(list, 51);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 53);
        assertEquals("问题0", firstText(row(list, 51)));
        // Row 52 is now the footer, and it says there is nothing more.
        assertEquals("没有更多了", firstText(row(list, 52)));

        pick(mine, R.id.tv_variety, 1, 0);
        assertEquals("番茄", text(mine, R.id.tv_subvariety));
        // 3 items means 问题25 alone sits between the two non-question items.
        waitFor("番茄 questions", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("问题25", firstText(row(list, 1)));

        // No question has this variety, so the toast shows and only the two non-question items
        // remain.
        pick(mine, R.id.tv_variety, 2, 0);
        waitForToast("暂无提问");
        assertEquals(2, list.getAdapter().getItemCount());

        opensWithNoFocus(mine, R.id.tv_variety, 2);
    }

    @Test
    public void refreshedReplyWithoutAvatarDropsTheOldOne() throws Exception {
        signIn("grower");
        // The %s is filled twice: first with an avatar path, then with an empty string for the
        // refresh.
        String info = "{\"result\":\"0\",\"detail\":{\"title\":\"问\",\"list\":[{\"name\":\"陈立农\",\"avatar\":\"%s\"}]}}";
        // A one-element array lets the lambda hand the opened activity out, because a local
        // variable captured by the lambda would have to be effectively final.
        QuestionInfoActivity[] question = new QuestionInfoActivity[1];
        answering(String.format(info, "upload/a.jpg"), () -> {
            question[0] = open(new Intent(RuntimeEnvironment.getApplication(), QuestionInfoActivity.class).putExtra("id", "1"));
            waitFor("the avatar", () -> avatar(question[0]) instanceof RoundedBitmapDrawable);
        });
        // The refresh is answered with the same reply but an empty avatar, so the rounded image
        // loaded before must not stay on the row.
        answering(String.format(info, ""), () -> {
            ((XRecyclerView) list(question[0])).setRefreshing(true);
            settle();
        });
        assertFalse(avatar(question[0]) instanceof RoundedBitmapDrawable);
    }

    /**
     * Row 2 of the detail list is the first reply, so this returns that reply's avatar image.
     */
    private static Drawable avatar(QuestionInfoActivity info) {
        return ((ImageView) row(list(info), 2).findViewById(R.id.img_avatar)).getDrawable();
    }

    @Test
    public void expertRepliesAndTheAskerSeesTextPictureAndReply() throws Exception {
        String[] asker = newUser();
        // The same timeStamp goes to both upload and ask. The picture bytes embed it, so each run
        // uploads content different from earlier runs.
        long timeStamp = System.nanoTime();
        byte[] picture = ("picture " + timeStamp).getBytes("UTF-8");
        upload(timeStamp, picture);
        String title = "黄瓜霜霉病" + timeStamp;
        // The question is sent with sub-variety 301 (variety 3) and expertId 4. It starts out 未回复.
        ask(asker[1], title, "301", "4", timeStamp);

        signIn("expert");
        QuestionInfoActivity info = question(title, "未回复");
        View header = row(list(info), 1);
        assertEquals("叶背有灰黑色霉层", ((TextView) header.findViewById(R.id.tv_content)).getText().toString());
        header.findViewById(R.id.img).performClick();
        PhotoViewActivity photo = follow(info, PhotoViewActivity.class);
        // The photo screen receives a full URL. Cutting off the server prefix leaves the path that
        // get fetches, and the fetched bytes must equal the uploaded picture.
        assertArrayEquals(picture, get(photo.getIntent().getStringExtra("url").substring(Constants.server().length())));

        click(info, R.id.btn_revert);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_revert).getVisibility());
        // Submitting with the reply text still empty is refused with a toast.
        click(info, R.id.btn_submit);
        waitForToast("请填写回复内容");
        type(info, R.id.et_revert, "用百菌清喷叶背");
        pickPicture(info, R.id.img_upload);
        click(info, R.id.btn_submit);
        waitForToast("回复成功");
        // 4 items means the question at 1, the new reply at 2, and the two non-question items.
        waitFor("the reply", () -> list(info).getAdapter().getItemCount() == 4);
        checkReply(row(list(info), 2));
        // After a successful reply the reply panel is hidden again.
        assertEquals(View.GONE, info.findViewById(R.id.ll_revert).getVisibility());

        signIn(asker[0]);
        QuestionInfoActivity seen = question(title, "已回复");
        // On the asker's side the question header shows no reply button.
        assertEquals(View.GONE, row(list(seen), 1).findViewById(R.id.btn_revert).getVisibility());
        waitFor("the reply", () -> list(seen).getAdapter().getItemCount() == 4);
        checkReply(row(list(seen), 2));
    }

    private static void checkReply(View reply) {
        assertEquals("陈立农", firstText(reply));
        assertEquals("用百菌清喷叶背", ((TextView) reply.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.img).getVisibility());
    }

    private static MyQuestionsActivity myQuestions() {
        return open(new Intent(RuntimeEnvironment.getApplication(), MyQuestionsActivity.class));
    }

    /** 我的提问 → the question with this title (checking its state) → 问题详情, loaded. */
    private static QuestionInfoActivity question(String title, String state) {
        MyQuestionsActivity mine = myQuestions();
        RecyclerView list = list(mine);
        // More than 2 items means at least one question row is present besides the two
        // non-question items.
        waitFor("questions", () -> list.getAdapter().getItemCount() > 2);
        // The loop skips item 0 and the last item, which is the footer.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            View row = row(list, i);
            if (title.equals(firstText(row))) {
                assertEquals(state, ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
                row.performClick();
                QuestionInfoActivity info = follow(mine, QuestionInfoActivity.class);
                waitFor("question " + title, () -> title.equals(firstText(row(list(info), 1))));
                return info;
            }
        }
        // fail throws, so the return statement only satisfies the compiler.
        fail("no question " + title);
        return null;
    }

    /** Puts a question straight to the backend, variety taken from the sub-variety id's first digit. */
    private static void ask(String uid, String title, String subVarietyId, String expertId, long timeStamp) {
        // substring(0, 1) turns 101 into variety 1 and 301 into variety 3. An empty subVarietyId
        // would throw StringIndexOutOfBoundsException here.
        api("ask", "uid", uid, "title", title, "content", "叶背有灰黑色霉层", "varietyId", subVarietyId.substring(0, 1),
                "subVarietyId", subVarietyId, "expertId", expertId, "timeStamp", String.valueOf(timeStamp));
    }

    private static void upload(long timeStamp, byte[] picture) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("pic", "leaf.jpg", RequestBody.create(MediaType.parse("image/jpeg"), picture)).build();
        new OkHttpClient().newCall(new Request.Builder()
                .url(Constants.server() + "/cst_api/api/OnePicUpload?timeStamp=" + timeStamp).post(body).build()).execute().close();
    }
}
