/*
 * Callback for a click on an item, given its position and the clicked view.
 */
package com.talvovan.caishitong.listener;

import android.view.View;

/**
 * 条目点击接口
 */
public interface IItemClickListener {
    public void itemClick(int position, View view);
}
