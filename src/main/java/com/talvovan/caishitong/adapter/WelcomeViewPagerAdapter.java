/*
 * Supplies welcome ViewPager pages, one per drawable resource id in the list, each inflated from
 * item_viewpager with that id as its image background. instantiateItem adds the page view and
 * returns it as its own key, which isViewFromObject relies on and destroyItem removes. The last
 * page's start button opens LoginActivity and finishes the host activity.
 */
package com.talvovan.caishitong.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.activity.LoginActivity;
import com.talvovan.caishitong.activity.WelcomeActivity;

import java.util.List;

public class WelcomeViewPagerAdapter extends PagerAdapter {

    private Context context;
    public List<Integer> comm_data_ls;
    /**
     * Holds only the latest inflated page; each instantiateItem call overwrites it.
     */
    private View itemView;

    public WelcomeViewPagerAdapter(Context context, List<Integer> comm_data_ls) {
        this.context = context;
        this.comm_data_ls = comm_data_ls;
    }

    @Override
    public int getCount() {
        // Example: with three ids the count is 3, so the start button is visible only at position
        // 2.
        return comm_data_ls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        itemView = View.inflate(context, R.layout.item_viewpager, null);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
        final TextView start = (TextView) itemView.findViewById(R.id.start);
        imageView.setBackgroundResource(comm_data_ls.get(position));
        // only the last page shows the start button
        start.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Precondition: the context must be a WelcomeActivity, or the cast on the next
                // statement throws ClassCastException on click.
                context.startActivity(new Intent(context, LoginActivity.class));
                ((WelcomeActivity)context).finish();
            }
        });
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }
}
