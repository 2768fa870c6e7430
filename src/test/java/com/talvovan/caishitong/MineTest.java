/*
 * Tests the personal center (NewUserActivity), the profile editor (MineActivity), and the settings
 * screen with its feedback form, under Robolectric. Most tests enter through personalCenter, which
 * signs in, taps the mine tab on the home screen and follows the started activity; the settings
 * tests open SettingActivity directly. They check which screen each entry starts and the extras it
 * carries, and that unfinished entries show the BUILDING toast. They also check that profile edits
 * are cancelled or saved and survive a fresh sign-in, and they cover the update check, the
 * feedback checks and cache clearing.
 */
package com.talvovan.caishitong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.talvovan.caishitong.activity.FeedbackActivity;
import com.talvovan.caishitong.activity.MineActivity;
import com.talvovan.caishitong.activity.MyQuestionsActivity;
import com.talvovan.caishitong.activity.NewLogisticsListActivity;
import com.talvovan.caishitong.activity.NewMainActivity;
import com.talvovan.caishitong.activity.NewPublishListActivity;
import com.talvovan.caishitong.activity.NewUserActivity;
import com.talvovan.caishitong.activity.PhotoViewActivity;
import com.talvovan.caishitong.activity.SettingActivity;
import com.talvovan.caishitong.activity.ShareActivity;
import com.talvovan.caishitong.activity.TwoButtonActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人中心、个人资料、设置 */
public class MineTest extends JobTest {

    private static NewUserActivity personalCenter(String account) {
        NewMainActivity home = home(account);
        click(home, R.id.btn_mine);
        return follow(home, NewUserActivity.class);
    }

    @Test
    public void personalCenterShowsUserAndOpensEntries() {
        NewUserActivity user = personalCenter("grower");
        assertEquals("王建国", text(user, R.id.tv_name));
        click(user, R.id.img_avatar);
        // The avatar's PhotoViewActivity must receive exactly the caishitong.server property
        // followed by /.
        assertEquals(System.getProperty("caishitong.server") + "/",
                follow(user, PhotoViewActivity.class).getIntent().getStringExtra("url"));
        click(user, R.id.rl_mine);
        follow(user, MineActivity.class);
        click(user, R.id.tv_wodetiwen);
        follow(user, MyQuestionsActivity.class);
        // Both list entries start TwoButtonActivity. The clazz extra carries the list screen
        // class, and uid is the signed-in grower's id, "1".
        int[] lists = {R.id.tv_wodefabu, R.id.tv_wodewuliu};
        Class<?>[] screens = {NewPublishListActivity.class, NewLogisticsListActivity.class};
        for (int i = 0; i < lists.length; i++) {
            click(user, lists[i]);
            Intent intent = follow(user, TwoButtonActivity.class).getIntent();
            assertEquals(screens[i], intent.getSerializableExtra("clazz"));
            assertEquals("1", intent.getStringExtra("uid"));
        }
        click(user, R.id.iv_right);
        follow(user, SettingActivity.class);
        int[] building = {R.id.tv_wodeshoucang, R.id.tv_wodetiezi, R.id.tv_wodeguanzhu, R.id.tv_wodepengyouquan,
                R.id.tv_baoxian, R.id.tv_daikuan, R.id.tv_jifenshangchen, R.id.tv_jifenyue, R.id.tv_jifenshuoming,
                R.id.tv_more};
        for (int id : building) {
            // Resetting toasts before each click ensures the BUILDING toast checked comes from
            // this entry, not from the one before it.
            ShadowToast.reset();
            click(user, id);
            assertEquals(BUILDING, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareAndShareForGiftHandTheAppToTheChooser() {
        NewUserActivity user = personalCenter("grower");
        click(user, R.id.tv_woyaofenxiang);
        // 我要分享 must start a chooser directly. 分享有礼 first opens ShareActivity, whose share button
        // then starts the same kind of chooser.
        assertSharesApp(waitForNext(user));
        click(user, R.id.tv_fenxiangyouli);
        ShareActivity share = follow(user, ShareActivity.class);
        assertEquals("分享有礼", text(share, R.id.tv_title));
        click(share, R.id.btn_share);
        assertSharesApp(waitForNext(share));
    }

    /**
     * Requires an ACTION_CHOOSER intent that wraps an ACTION_SEND with subject 菜市通 and a text
     * beginning “菜市通”是.
     */
    private static void assertSharesApp(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("菜市通", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("“菜市通”是"));
    }

    @Test
    public void profileEditSavesThroughModifyInfoAndCancelRestores() {
        // A freshly registered account starts with the name 新用户 and an empty sex, area and street.
        String account = register("13900000003");
        NewUserActivity user = personalCenter(account);
        click(user, R.id.rl_mine);
        MineActivity mine = follow(user, MineActivity.class);
        assertProfile(mine, "新用户", "", "", "");
        assertFalse(mine.findViewById(R.id.et_name).isEnabled());

        // tv_right toggles edit mode and reads 取消 while editing. The second tap below discards the
        // typed name and picked sex and hides btn_submit.
        click(mine, R.id.tv_right);
        assertEquals("取消", text(mine, R.id.tv_right));
        type(mine, R.id.et_name, "改了不交");
        pick(mine, R.id.tv_sex, 0);
        click(mine, R.id.tv_right);
        assertProfile(mine, "新用户", "", "", "");
        assertEquals(View.GONE, mine.findViewById(R.id.btn_submit).getVisibility());

        click(mine, R.id.tv_right);
        type(mine, R.id.et_name, "李四");
        pick(mine, R.id.tv_sex, 1);
        pick(mine, R.id.tv_area, 0, 0, 1); // 江苏省南京市江宁区
        pick(mine, R.id.tv_street, 0);
        pick(mine, R.id.tv_area, 1); // 只滚省：济南市的第一个区县，街道要重选
        assertEquals("山东省济南市历下区", text(mine, R.id.tv_area));
        assertEquals("", text(mine, R.id.tv_street));
        // Province 1 and city 1, with the first area kept, give 山东省潍坊市寿光市. Street index 1 then
        // gives 古城街道, as the reloads below require.
        pick(mine, R.id.tv_area, 1, 1);
        pick(mine, R.id.tv_street, 1);
        click(mine, R.id.btn_submit);
        waitForToast("修改成功");
        assertTrue(mine.isFinishing());

        // The saved values must show in a new MineActivity both before and after signing in again,
        // so they must persist beyond the edited screen.
        assertProfile(open(new Intent(mine, MineActivity.class)), "李四", "女", "山东省潍坊市寿光市", "古城街道");
        assertEquals(NewMainActivity.class.getName(), signIn(account).getComponent().getClassName());
        assertProfile(open(new Intent(mine, MineActivity.class)), "李四", "女", "山东省潍坊市寿光市", "古城街道");
    }

    private static void assertProfile(MineActivity mine, String name, String sex, String area, String street) {
        assertEquals(name, text(mine, R.id.et_name));
        assertEquals(sex, text(mine, R.id.tv_sex));
        assertEquals(area, text(mine, R.id.tv_area));
        assertEquals(street, text(mine, R.id.tv_street));
    }

    @Test
    public void checkUpdateShowsDialogWhenNewerElseLatestNotice() throws Exception {
        // With the installed version as first set up, 检查更新 must show the update dialog whose
        // action starts a download.
        SettingActivity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        clickText(settings, "检查更新");
        assertUpdateDialogOpensDownload(settings);
        // Raising the installed versionCode to 2 turns the same check into the 已经是最新版本了 toast.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 2;
        clickText(settings, "检查更新");
        waitForToast("已经是最新版本了");
        // An empty body and a result of "0" are each answered in turn. No assertion follows, so
        // the test only requires that neither throws while settling.
        for (String body : new String[]{"", "{\"result\":\"0\"}"}) {
            answering(body, () -> {
                clickText(settings, "检查更新");
                settle();
            });
        }
    }

    @Test
    public void feedbackRefusesEmptyFieldsThenSends() {
        SettingActivity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        clickText(settings, "意见反馈");
        FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
        // Content is checked before contact, and while either is missing no loading dialog is
        // shown.
        clickText(feedback, "提交");
        waitForToast("请填写意见和反馈，谢谢！");
        type(feedback, R.id.et_content, "希望增加更多城市的行情");
        clickText(feedback, "提交");
        waitForToast("请填写联系方式");
        assertNull("nothing sent, no loading shown", ShadowDialog.getLatestDialog());
        type(feedback, R.id.et_contact, "13900000009");
        clickText(feedback, "提交");
        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void cleanUpClearsGlideMemoryAndServiceCallIsBuilding() {
        SettingActivity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // A bitmap put into Glide's pool comes back for the same 20×20 ARGB_8888 request. It is
        // put back, and after 清除缓存 the same request must return null.
        BitmapPool pool = Glide.get(settings).getBitmapPool();
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        pool.put(bitmap);
        assertSame(bitmap, pool.get(20, 20, Bitmap.Config.ARGB_8888));
        pool.put(bitmap);
        clickText(settings, "清除缓存");
        assertNull(pool.get(20, 20, Bitmap.Config.ARGB_8888));
        clickText(settings, "客服电话");
        waitForToast(BUILDING);
    }
}
