/*
 * Hosts one of two production-list fragments in the fl_content container, chosen by the isII
 * intent extra, and lets the user open the matching publish screen for a result. onCreate reads
 * the extras before it sets the title and attaches the fragment. The fragment kept in the field
 * receives each returned result code, and REQUEST_CODE and REQUEST_CODE_II tell the two publish
 * screens apart.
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
import com.talvovan.caishitong.fragment.ProductionIIListFragment;
import com.talvovan.caishitong.fragment.ProductionListFragment;

public class NewProductionListActivity extends TalvovanActivity {

    public static final int REQUEST_CODE = 100;
    public static final int REQUEST_CODE_II = 101;

    private boolean isII = false;
    private String title;

    private FragmentManager fragmentManager;
    private Fragment fragment;

    /**
     * The title is shown in the title bar, and isII picks both the fragment and the publish
     * screen. Both extras must use these exact keys because getExtraData reads them; isII defaults
     * to false.
     */
    public static void newIntent(Context from, String title, boolean isII) {
        Intent intent = new Intent(from, NewProductionListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("isII", isII);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_list_new);

        getExtraData();
        initTitleBarBack();
        setTitle(title);
        initView();
        setListener();
    }

    private void getExtraData() {
        title = getIntent().getStringExtra("title");
        isII = getIntent().getBooleanExtra("isII", false);
    }

    @Override
    protected void initView() {
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction =
                fragmentManager.beginTransaction();

        if (isII) {
            // A restored fragment is already attached; only a new one is added
            fragment = fragmentManager.findFragmentByTag("productionII");
            if (fragment == null) {
                fragment = new ProductionIIListFragment();
                transaction.add(R.id.fl_content, fragment, "productionII").commit();
            }
        } else {
            // This is the same lookup as above under a different tag, so each variant restores
            // only its own fragment.
            fragment = fragmentManager.findFragmentByTag("production");
            if (fragment == null) {
                fragment = new ProductionListFragment();
                transaction.add(R.id.fl_content, fragment, "production").commit();
            }
        }
    }

    private void setListener() {

    }

    /**
     * 供应信息的发布
     *
     * @param view
     */
    public void publish(View view) {
        // The (View) signature matches the form that a layout's android:onClick attribute calls.
        // When isII is true it opens ProductionIIActivity with REQUEST_CODE_II (101); otherwise it
        // opens ProductionActivity with REQUEST_CODE (100).
        if (isII) {
            ProductionIIActivity.newIntentForResult(NewProductionListActivity.this,
                    true, null, REQUEST_CODE_II);
        } else {
            ProductionActivity.newIntentForResult(NewProductionListActivity.this, null, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // initView sets the field whether the fragment is found by tag or newly created, so it is
        // non-null once onCreate has run. Only the request and result codes are passed on here.
        fragment.onActivityResult(requestCode, resultCode, null);
    }

}
