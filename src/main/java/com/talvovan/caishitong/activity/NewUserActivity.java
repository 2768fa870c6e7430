/*
 * Shows the signed-in user's profile screen. It reads the stored login detail from the application
 * object, shows the name, and loads the avatar from the server as a circular image. Taps on the
 * avatar, the header row, each menu entry and the title bar's right image button go to other
 * screens or to a toast. onCreate must run initView before setListener and fillInData, because
 * both use the view fields that initView fills. fillInData sets uid and avatar, and onClick later
 * passes them to the screens it opens; if no detail is stored, both stay empty strings.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.response.LoginResponse;
import com.google.gson.JsonSyntaxException;

public class NewUserActivity extends TalvovanActivity implements View.OnClickListener {
    private RelativeLayout rlMine;
    private ImageView imgAvatar;
    private TextView tvName;
    private TextView tvPoint;
    private TextView tvWodefabu;
    private TextView tvWodewuliu;
    private TextView tvWodetiwen;
    private TextView tvWoyaofenxiang;
    private TextView tvWodeshoucang;
    private TextView tvWodetiezi;
    private TextView tvWodeguanzhu;
    private TextView tvWodepengyouquan;
    private TextView tvBaoxian;
    private TextView tvDaikuan;
    private TextView tvJifenshangchen;
    private TextView tvJifenyue;
    private TextView tvJifenshuoming;
    private TextView tvFenxiangyouli;
    private TextView tvMore;
    /**
     * Both start as empty strings so that onClick can pass them along even when fillInData found
     * no stored detail.
     */
    private String uid= "";
    private String avatar="";
    /**
     * The launcher puts no extras in the intent, because this screen reads the user from the
     * application object instead.
     */
    public static void newIntent(Context context) {
        context.startActivity(new Intent(context, NewUserActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new);

        // The right image button gets this activity as its listener, so its clicks reach onClick;
        // the text button beside it is hidden.
        initTitleBarBack();
        setTitle("我的");
        setTitleBarRightBtnSrc(R.drawable.icon_setting);
        setTitleBarRightImgBtnVisibility(View.VISIBLE);
        setTitleBarRightTxtBtnVisibility(View.GONE);
        setTitleBarRightImgBtnListener(this);

        // Order matters here: setListener and fillInData dereference the views, so calling either
        // before initView would throw a NullPointerException.
        initView();
        setListener();
        fillInData();
    }

    @Override
    protected void initView() {
        rlMine = (RelativeLayout) findViewById(R.id.rl_mine);
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPoint = (TextView) findViewById(R.id.tv_point);
        tvWodefabu = (TextView) findViewById(R.id.tv_wodefabu);
        tvWodewuliu = (TextView) findViewById(R.id.tv_wodewuliu);
        tvWodetiwen = (TextView) findViewById(R.id.tv_wodetiwen);
        tvWoyaofenxiang = (TextView) findViewById(R.id.tv_woyaofenxiang);
        tvWodeshoucang = (TextView) findViewById(R.id.tv_wodeshoucang);
        tvWodetiezi = (TextView) findViewById(R.id.tv_wodetiezi);
        tvWodeguanzhu = (TextView) findViewById(R.id.tv_wodeguanzhu);
        tvWodepengyouquan = (TextView) findViewById(R.id.tv_wodepengyouquan);
        tvBaoxian = (TextView) findViewById(R.id.tv_baoxian);
        tvDaikuan = (TextView) findViewById(R.id.tv_daikuan);
        tvJifenshangchen = (TextView) findViewById(R.id.tv_jifenshangchen);
        tvJifenyue = (TextView) findViewById(R.id.tv_jifenyue);
        tvJifenshuoming = (TextView) findViewById(R.id.tv_jifenshuoming);
        tvFenxiangyouli = (TextView) findViewById(R.id.tv_fenxiangyouli);
        tvMore = (TextView) findViewById(R.id.tv_more);
    }

    /**
     * Every view shares this one listener, so onClick tells them apart by id; a new entry needs a
     * line here and a case in the switch.
     */
    private void setListener() {
        imgAvatar.setOnClickListener(this);
        rlMine.setOnClickListener(this);
        tvWodefabu.setOnClickListener(this);
        tvWodewuliu.setOnClickListener(this);
        tvWodetiwen.setOnClickListener(this);
        tvWoyaofenxiang.setOnClickListener(this);
        tvWodeshoucang.setOnClickListener(this);
        tvWodetiezi.setOnClickListener(this);
        tvWodeguanzhu.setOnClickListener(this);
        tvWodepengyouquan.setOnClickListener(this);
        tvBaoxian.setOnClickListener(this);
        tvDaikuan.setOnClickListener(this);
        tvJifenshangchen.setOnClickListener(this);
        tvJifenyue.setOnClickListener(this);
        tvJifenshuoming.setOnClickListener(this);
        tvFenxiangyouli.setOnClickListener(this);
        tvMore.setOnClickListener(this);
    }

    /**
     * When a stored detail exists, this sets uid, the name text and the avatar URL, then starts an
     * asynchronous Glide load into imgAvatar; with no detail, the views keep their layout
     * defaults.
     */
    private void fillInData() {
        try {
            LoginResponse.Detail detail = getMyApplication().getPersionDetail();
            if (detail != null) {
                uid = detail.getUid();
                tvName.setText(detail.getName());
                // The URL is the server base plus a slash plus the stored avatar path; for
                // example, base S and path a.png give S/a.png.
                avatar =  Constants.server() + "/" + detail.getAvatar();
                // The image loads as a bitmap, center-cropped and source-cached on disk, and the
                // blank avatar drawable shows both while loading and on error.
                Glide.with(mContext)
                        .load(avatar)
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.img_avatar_blank)
                        .error(R.drawable.img_avatar_blank)
                        .into(new BitmapImageViewTarget(imgAvatar) {
                            // The bitmap Glide delivers is wrapped in a circular
                            // RoundedBitmapDrawable before it is set, so the avatar appears round
                            // instead of square.
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable roundedBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                roundedBitmapDrawable.setCircular(true);
                                imgAvatar.setImageDrawable(roundedBitmapDrawable);
                            }
                        });
            }
        }catch (JsonSyntaxException e){
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Each id maps to one action; an unmatched id does nothing.
        switch (view.getId()){
            case R.id.img_avatar:
                // This passes the URL built in fillInData, with the blank avatar as the fallback
                // drawable; if avatar is still empty, PhotoViewActivity skips loading.
                PhotoViewActivity.newIntent(mContext,avatar,R.drawable.img_avatar_blank);
                break;
            case R.id.rl_mine:
                MineActivity.newIntent(mContext);
                break;
            case R.id.tv_wodefabu:
                // TwoButtonActivity gets a title, two button labels, the list activity class and
                // uid, which is empty when no detail was stored.
                TwoButtonActivity.newIntent(mContext,"我的发布","我要买","我要卖", NewPublishListActivity.class,uid);
                break;
            case R.id.tv_wodewuliu:
                // This uses the same launcher with NewLogisticsListActivity in place of
                // NewPublishListActivity.
                TwoButtonActivity.newIntent(mContext,"我的物流","我要车","我有车",NewLogisticsListActivity.class,uid);
                break;
            case R.id.tv_wodetiwen:
                MyQuestionsActivity.newIntent(mContext);
                break;
            case R.id.tv_woyaofenxiang:
                showShare();
                break;
            case R.id.tv_wodeshoucang:
                // This case and the similar ones below only show the R.string.building text as a
                // short toast.
                Toast.makeText(mContext, getString(R.string.building),Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_wodetiezi:
                Toast.makeText(mContext, getString(R.string.building),Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_wodeguanzhu:
                Toast.makeText(mContext, getString(R.string.building),Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_wodepengyouquan:
                Toast.makeText(mContext, getString(R.string.building),Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_baoxian:
                Toast.makeText(mContext, getString(R.string.building),Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_daikuan:
                Toast.makeText(mContext, getString(R.string.building),Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_jifenshangchen:
                Toast.makeText(mContext, getString(R.string.building),Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_jifenyue:
                Toast.makeText(mContext, getString(R.string.building),Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_jifenshuoming:
                Toast.makeText(mContext, getString(R.string.building),Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_fenxiangyouli:
                startActivity(new Intent(mContext,ShareActivity.class));
                break;
            case R.id.tv_more:
                Toast.makeText(mContext, getString(R.string.building),Toast.LENGTH_SHORT).show();
                break;
            // iv_right is the id handled for the title bar's right image button, which onCreate
            // registered; it opens SettingActivity.
            case R.id.iv_right:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            default:
                break;
        }
    }
}
