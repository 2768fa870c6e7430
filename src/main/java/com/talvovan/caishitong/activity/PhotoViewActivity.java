/*
 * Shows a single image in a zoomable PhotoView. newIntent packs a url and a fallback drawable id
 * as extras, and onCreate reads them in getExtraData before building the view. fillInData then
 * loads the URL with Glide and attaches a PhotoViewAttacher once the bitmap has arrived.
 */
package com.talvovan.caishitong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.talvovan.caishitong.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends TalvovanActivity  {
  private String url;
    private int res;
    private PhotoView photoView;
    private PhotoViewAttacher attacher;
    public static void newIntent(Context context, String url,int res) {
        Intent intent=new Intent(context, PhotoViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("res",res);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        getExtraData();
        initTitleBarBack();
        setTitle("图片");
        initView();
        fillInData();
    }
    private void getExtraData() {
        url=getIntent().getStringExtra("url");
        // A res of 0 means the caller gave no drawable, so img_blank is used instead; the
        // placeholder and error calls therefore always get a real resource.
        res=getIntent().getIntExtra("res",0);
        if(res==0){
            res=R.drawable.img_blank;
        }
    }

    @Override
    protected void initView() {
        photoView = (PhotoView) findViewById(R.id.photoView);
    }

    private void fillInData(){
        // A null or empty URL skips the request, and the view keeps its layout state.
        if(!TextUtils.isEmpty(url)){
            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(res)
                    .fitCenter()
                    .error(res)
                    .into(new BitmapImageViewTarget(photoView) {
                        // A new PhotoViewAttacher is made for each delivered bitmap, and update()
                        // makes it recompute for the drawable just set.
                        @Override
                        protected void setResource(Bitmap resource) {
                            photoView.setImageBitmap(resource);
                            attacher=new PhotoViewAttacher(photoView);
                            attacher.update();
                        }
                    });
        }
    }
}
