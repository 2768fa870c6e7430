// Stand-in for ui.ImageGridActivity of the imagepicker library (com.lzy.imagepicker), which no registry
// serves: a grid of the pictures in the external Pictures and DCIM folders; tapping one returns it.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择一张图片，结果码ImagePicker.RESULT_CODE_ITEMS
 */
public class ImageGridActivity extends Activity {

    private final List<File> images = new ArrayList<>();
    private int itemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pictures come from walking the public Pictures and DCIM folders on disk, and one tap
        // returns one image, unlike the library's ImageGridActivity, which lists images through
        // the MediaStore and can be set to select several.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        itemSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        root.addView(title);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new ImageAdapter());
        gridView.setEmptyView(empty);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = new ImageItem();
                item.path = images.get(position).getAbsolutePath();
                ArrayList<ImageItem> items = new ArrayList<>();
                items.add(item);
                Intent data = new Intent();
                data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
                setResult(ImagePicker.RESULT_CODE_ITEMS, data);
                finish();
            }
        });
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** 递归查找目录下的图片文件 */
    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp")) {
                images.add(file);
            }
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(ImageGridActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
            }
            ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this,
                    images.get(position).getAbsolutePath(), imageView, itemSize, itemSize);
            return imageView;
        }
    }
}
