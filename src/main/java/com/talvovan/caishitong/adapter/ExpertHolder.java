/*
 * Row holder for one expert entry that resolves the avatar, name, education, study and goto views
 * once in its constructor, so binding code reuses these references when the row is recycled
 * instead of searching the view tree again.
 */
package com.talvovan.caishitong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovan.caishitong.R;

public class ExpertHolder extends RecyclerView.ViewHolder {
    public ImageView avatarImg;
    public TextView nameTV;
    public TextView educationTV;
    public TextView studyTV;
    public TextView gotoBtn;

    public ExpertHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        avatarImg = (ImageView) itemView.findViewById(R.id.img_avatar);
        nameTV = (TextView) itemView.findViewById(R.id.tv_name);
        educationTV = (TextView) itemView.findViewById(R.id.tv_education);
        studyTV = (TextView) itemView.findViewById(R.id.tv_study);
        gotoBtn = (TextView) itemView.findViewById(R.id.btn_goto);
    }
}
