/*
 * Shows one expert's profile, passed in as a Serializable extra, and turns it into the entry point
 * for asking that expert a question. fillInData copies the text fields and loads the avatar from
 * the server as a circular image. Tapping the avatar opens it in PhotoViewActivity. The title
 * bar's "提问" button opens AskActivity with the expert's id. The button is made visible in onCreate
 * and then hidden in initView for users whose profile rank is 7.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.response.NewExpertListResponse;

public class NewExpertInfoActivity extends TalvovanActivity implements View.OnClickListener {

    private ImageView imgAvatar;

    private TextView tvName;
    private TextView tvSex;
    private TextView tvArea;
    private TextView tvCompany;
    private TextView tvDuty;
    private TextView tvJobTitle;
    private TextView tvEducation;
    private TextView tvStudy;
    private TextView tvEmail;

    private TextView tvDescription;

    private NewExpertListResponse.Expert expert;

    /**
     * The expert is read back by getExtraData under the key "expert".
     */
    public static void newIntent(Context context, NewExpertListResponse.Expert expert) {
        Intent intent = new Intent(context, NewExpertInfoActivity.class);
        intent.putExtra("expert", expert);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtraData runs before fillInData so that expert is set. The button is made visible
        // here before initView, so initView's rank check can still hide it.
        setContentView(R.layout.activity_expert_info_new);
        getExtraData();
        initTitleBarBack();
        setTitle("专家介绍");
        setTitleBarRightBtnTxt("提问");
        setTitleBarRightTxtBtnListener(this);
        setTitleBarRightTxtBtnVisibility(View.VISIBLE);
        initView();
        fillInData();

    }

    private void getExtraData() {
        expert = (NewExpertListResponse.Expert) getIntent().getSerializableExtra("expert");
    }

    @Override
    protected void initView() {
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvDuty = (TextView) findViewById(R.id.tv_duty);
        tvJobTitle = (TextView) findViewById(R.id.tv_jobTitle);
        tvEducation = (TextView) findViewById(R.id.tv_education);
        tvStudy = (TextView) findViewById(R.id.tv_study);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvDescription = (TextView) findViewById(R.id.tv_description);

        // This runs after onCreate has made the button visible, so a rank of 7 leaves it hidden
        // and no question can be started from this screen.
        if (getMyApplication().getPersionDetail().getRank()==7){
            setTitleBarRightTxtBtnVisibility(View.INVISIBLE);
        }

        imgAvatar.setOnClickListener(this);
    }

    private void fillInData() {
        // If no expert was passed, the views keep their layout defaults and no avatar is loaded.
        if (expert != null){
            tvName.setText(expert.getName());
            tvSex.setText(expert.getSex());
            tvArea.setText(expert.getArea());
            tvCompany.setText(expert.getCompany());
            tvDuty.setText(expert.getDuty());
            tvJobTitle.setText(expert.getJobTitle());
            tvEducation.setText(expert.getEducation());
            tvStudy.setText(expert.getStudy());
            tvEmail.setText(expert.getEmail());
            tvDescription.setText(expert.getDescription());


            // The avatar URL is the server base joined to the stored avatar path with "/". SOURCE
            // caches the downloaded original. The blank avatar is shown while loading and if
            // loading fails.
            Glide.with(mContext)
                    .load(Constants.server() + "/" + expert.getAvatar())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.img_avatar_blank)
                    .error(R.drawable.img_avatar_blank)
                    .into(new BitmapImageViewTarget(imgAvatar){
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            roundedBitmapDrawable.setCircular(true);
                            imgAvatar.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                AskActivity.newIntent(mContext, expert.getId());
                break;

            case R.id.img_avatar:
                // Opens the same URL that fillInData loaded, with the blank avatar drawable passed
                // as the fallback image.
                PhotoViewActivity.newIntent(mContext, Constants.server() + "/"+expert.getAvatar(), R.drawable.img_avatar_blank);
                break;

            default:
                break;
        }
    }
}
