/*
 * Hosts one list fragment chosen by the isHaveCar extra and lets the user publish a new entry.
 * When isHaveCar is true, it hosts a NeedCarListFragment tagged "needCar", and publish opens
 * HaveCarActivity. When it is false, it hosts a HaveCarListFragment tagged "haveCar", and publish
 * opens NeedCarActivity. Results from the publish screen come back to this activity and are
 * forwarded to the hosted fragment kept in the fragment field.
 */
package com.talvovan.caishitong.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.fragment.HaveCarListFragment;
import com.talvovan.caishitong.fragment.NeedCarListFragment;

public class NewLogisticsListActivity extends TalvovanActivity {
    /**
     * Request codes given to the publish screens; onActivityResult forwards every result without
     * checking which code came back.
     */
    public static final int REQUEST_CODE_NEEDCAR = 100;
    public static final int REQUEST_CODE_HAVECAR = 101;
    private FragmentManager fragmentManager;
    private Fragment fragment;
    private String title;
    private boolean isHaveCar = false;
    private String uid = "";

    /**
     * title becomes the screen title, uid is handed to the fragment's newInstance, and isHaveCar
     * picks both the fragment and the publish target.
     */
    public static void newIntent(Context context, String title, String uid, boolean
            isHaveCar) {
        Intent intent = new Intent(context, NewLogisticsListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("uid", uid);
        intent.putExtra("isHaveCar", isHaveCar);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_list_new);
        // The extras must be read before setTitle and initView, which use title, uid and
        // isHaveCar.
        getExtraData();
        initTitleBarBack();
        setTitle(title);
        initView();
        setListener();
    }

    private void getExtraData() {
        title = getIntent().getStringExtra("title");
        uid = getIntent().getStringExtra("uid");
        // A missing extra defaults to false, which selects the haveCar fragment. A missing title
        // or uid is read as null.
        isHaveCar = getIntent().getBooleanExtra("isHaveCar", false);
    }

    @Override
    protected void initView() {
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A restored fragment is already attached; only a new one is added
        if (isHaveCar) {
            // Either branch leaves fragment non-null, whether found by tag or newly created, and
            // onActivityResult relies on that.
            fragment = fragmentManager.findFragmentByTag("needCar");
            if (fragment == null) {
                fragment = NeedCarListFragment.newInstance(uid);
                // commit is called only when a new fragment is added. When the tag lookup
                // succeeds, the begun transaction is left uncommitted.
                transaction.add(R.id.fl_content, fragment, "needCar").commit();
            }
        } else {
            fragment = fragmentManager.findFragmentByTag("haveCar");
            if (fragment == null) {
                fragment = HaveCarListFragment.newInstance(uid);
                transaction.add(R.id.fl_content, fragment, "haveCar").commit();
            }
        }
    }

    private void setListener() {

    }

    /**
     * The public signature taking a View is the form Android's android:onClick layout attribute
     * requires. It opens the screen matching isHaveCar and passes true and null as they stand.
     */
    public void publish(View view) {
        if (isHaveCar) {
            HaveCarActivity.newIntentForResult(this, true, null, REQUEST_CODE_HAVECAR);
        } else {
            NeedCarActivity.newIntentForResult(this, true, null, REQUEST_CODE_NEEDCAR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request and result code goes to the single hosted fragment. fragment is set in
        // initView, which onCreate runs before any result can arrive.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
