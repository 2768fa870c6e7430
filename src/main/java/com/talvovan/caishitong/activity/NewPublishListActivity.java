/*
 * Hosts a buy or sell publish-list fragment, launches the matching publish screen for a result,
 * and offers two wheel-picker dialogs at the bottom of the screen whose confirmed choices go back
 * to that fragment. onCreate reads the title, uid and isSell extras before initView attaches the
 * fragment, which is found by tag or newly created, and registers it as the variety and area
 * listener when it implements those interfaces. selectVariety builds a two-level variety picker
 * and selectArea a province, city and district picker; in each, a change on one wheel reloads the
 * wheel to its right. Confirming stores the resolved IDs in fields and calls the registered
 * listener, while cancelling changes nothing.
 */
package com.talvovan.caishitong.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.fragment.NewBuyListFragment;
import com.talvovan.caishitong.fragment.NewSellListFragment;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

public class NewPublishListActivity extends TalvovanActivity {

    /**
     * These request codes identify the two publish screens. Results come back through
     * onActivityResult and are forwarded to the hosted fragment.
     */
    public static final int REQUEST_CODE_SELL = 101;
    public static final int REQUEST_CODE_BUY = 100;

    private boolean isSell = false;
    private String title;
    private String uid = "";

    private FragmentManager fragmentManager;
    private Fragment fragment;

    /**
     * These fields hold the last confirmed picker choices. They are written only when the user
     * presses the confirm view, never on cancel.
     */
    private String varietyId = "", subVarietyId = "";
    private String provinceId = "", cityId = "", areaId = "";

    /**
     * uid is passed on to the fragment's newInstance, and isSell picks both the fragment and the
     * publish screen.
     */
    public static void newIntent(Context from, String title, String uid, boolean isSell) {
        Intent intent = new Intent(from, NewPublishListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("uid", uid);
        intent.putExtra("isSell", isSell);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_list_new);

        getExtraData();
        initTitleBarBack();
        setTitle(title);
        initView();
        setListener();
    }

    private void getExtraData() {
        title = getIntent().getStringExtra("title");
        uid = getIntent().getStringExtra("uid");
        isSell = getIntent().getBooleanExtra("isSell", false);
    }

    @Override
    protected void initView() {
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // When isSell is false, the fragment tagged "sell" (NewSellListFragment) is used;
        // otherwise the one tagged "buy" (NewBuyListFragment) is used. publish below uses the same
        // flag to choose between SellActivity and BuyActivity.
        if (!isSell) {
            fragment = fragmentManager.findFragmentByTag("sell");
            // Only a newly created fragment is added; a restored one is already attached. Listeners
            // are registered for either, if it implements the interfaces.
            if (fragment == null) {
                fragment = NewSellListFragment.newInstance(uid);
                transaction.add(R.id.fl_content, fragment, "sell").commit();
            }
            if (fragment instanceof OnVarietySelecteListener) {
                setVarietySelectedListener((OnVarietySelecteListener) fragment);
            }
            if (fragment instanceof OnAreaSelecteListener) {
                setAreaSelectedListener((OnAreaSelecteListener) fragment);
            }
        } else {
            fragment = fragmentManager.findFragmentByTag("buy");
            if (fragment == null) {
                fragment = NewBuyListFragment.newInstance(uid);
                transaction.add(R.id.fl_content, fragment, "buy").commit();
            }
            if (fragment instanceof OnVarietySelecteListener) {
                setVarietySelectedListener((OnVarietySelecteListener) fragment);
            }
            if (fragment instanceof OnAreaSelecteListener) {
                setAreaSelectedListener((OnAreaSelecteListener) fragment);
            }
        }

    }

    private void setListener() {

    }

    /**
     * When isSell is true this opens SellActivity with REQUEST_CODE_SELL (101); when false it
     * opens BuyActivity with REQUEST_CODE_BUY (100).
     */
    public void publish(View view) {
        if (isSell) {
            SellActivity.newIntentForResult(NewPublishListActivity.this,
                    true, null, REQUEST_CODE_SELL);
        } else {
            BuyActivity.newIntentForResult(NewPublishListActivity.this,
                    true, null, REQUEST_CODE_BUY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // initView assigns fragment in both branches, so it is set by the time any result arrives,
        // and the intent data is passed through as received.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择品种
     */
    public void selectVariety() {
        // One-element arrays let the anonymous listeners below update these positions, because
        // captured locals must stay effectively final. leftP and rightP follow the wheels, and the
        // last* copies take their values on confirm. Because they are local, all four start at 0
        // on every call, so each dialog opens on the first variety and its first sub-variety.
        int[] leftP = {0};
        int[] rightP = {0};
        int[] lastLeftP = {0};
        int[] lastRightP = {0};

        //隐藏虚拟键盘
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus, so the keyboard is hidden only when
        // a focused view supplies a window token.
        View focus = getCurrentFocus();
        if (focus != null) {
            manager.hideSoftInputFromWindow(focus.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        //填充视图
        final View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_picker, null);

        //设置属性
        final WheelPicker wheelLeftVarieties = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_left);
        final WheelPicker wheelRightVarieties = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_right);

        // The left wheel lists the application's varieties, and its positions are the indexes that
        // getVarietyIdByIndex turns into IDs.
        wheelLeftVarieties.setData(getMyApplication().varieties);
        wheelLeftVarieties.setSelectedItemPosition(lastLeftP[0]);
        leftP[0] = lastLeftP[0];

        wheelLeftVarieties.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Changing the variety reloads the right wheel with that variety's sub-varieties
                // and resets it to 0, so rightP never points past the new, possibly shorter list.
                // Example: moving the left wheel to position 3 loads
                // getSubVarietiesById(getVarietyIdByIndex(3)) and sets rightP to 0.
                wheelRightVarieties.setData(getSubVarietiesById(getVarietyIdByIndex(position)));
                leftP[0] = position;
                rightP[0] = 0;
                wheelRightVarieties.setSelectedItemPosition(rightP[0]);
            }
        });

        // This fills the right wheel for the starting left position, so both wheels agree before
        // the user touches either one.
        wheelRightVarieties.setData(getSubVarietiesById(getVarietyIdByIndex(lastLeftP[0])));
        wheelRightVarieties.setSelectedItemPosition(lastRightP[0]);
        rightP[0] = lastRightP[0];

        wheelRightVarieties.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                rightP[0] = position;
            }
        });
        //为对话框增加布局及响应事件
        DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setHeader(R.layout.dialog_picker_header)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // This handler acts only on the header's cancel and confirm views; clicks
                        // with any other id do nothing here.
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_sure:
                                dialog.dismiss();
                                // Only confirm commits a choice. The positions are copied, then
                                // the variety ID is resolved first because the sub-variety ID and
                                // both lookups passed to the listener depend on it.
                                lastLeftP[0] = leftP[0];
                                lastRightP[0] = rightP[0];
                                varietyId = getVarietyIdByIndex(lastLeftP[0]);
                                subVarietyId = getSubVarietyIdByIndex(varietyId, lastRightP[0]);
                                // The listener is null when the hosted fragment does not implement
                                // OnVarietySelecteListener; the fields are still updated in that
                                // case.
                                if (varietySelecteListener != null) {
                                    varietySelecteListener.varietySelected(varietyId, getVarietyById(varietyId), subVarietyId, getSubVarietyById(varietyId, subVarietyId));
                                }
                                break;
                        }
                    }
                }).setContentHolder(new ViewHolder(pickerView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create();
        dialog.show();
    }

    /**
     * 选择地区
     */
    public void selectArea() {
        // Follows the same pattern as selectVariety with a third level: a change on each wheel
        // reloads the next one and resets its position to 0. All positions start at 0 on each
        // call.
        int[] leftP = {0};
        int[] centerP = {0};
        int[] rightP = {0};
        int[] lastLeftP = {0};
        int[] lastCenterP = {0};
        int[] lastRightP = {0};

        //隐藏虚拟键盘
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            manager.hideSoftInputFromWindow(focus.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        //填充视图
        final View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_three_picker, null);

        //设置属性
        final WheelPicker wheelLeftAreas = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_left);
        final WheelPicker wheelCenterAreas = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_center);
        final WheelPicker wheelRightAreas = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_right);
        // The district wheel is hidden but still filled. The filter stops at the chosen city, so no
        // district is sent.
        wheelRightAreas.setVisibility(View.GONE);

        // Provinces come from the application, and the center wheel is then loaded with the cities
        // of the starting province.
        wheelLeftAreas.setData(getMyApplication().provinces);
        wheelLeftAreas.setSelectedItemPosition(lastLeftP[0]);
        leftP[0] = lastLeftP[0];

        wheelLeftAreas.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                wheelCenterAreas.setData(getCitiesById(getProvinceIdByIndex(position)));
                leftP[0] = position;
                centerP[0] = 0;
                wheelCenterAreas.setSelectedItemPosition(centerP[0]);
            }
        });

        wheelCenterAreas.setData(getCitiesById(getProvinceIdByIndex(lastLeftP[0])));
        wheelCenterAreas.setSelectedItemPosition(lastCenterP[0]);
        centerP[0] = lastCenterP[0];

        wheelCenterAreas.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The district list is found through leftP, so it depends on the left listener
                // having already stored the current province position. Example: with leftP at 2
                // and city position 1, it loads
                // getAreasById(getCityIdByIndex(getProvinceIdByIndex(2), 1)).
                wheelRightAreas.setData(getAreasById(getCityIdByIndex(getProvinceIdByIndex(leftP[0]), position)));
                centerP[0] = position;
                rightP[0] = 0;
                wheelRightAreas.setSelectedItemPosition(rightP[0]);
            }
        });

        // These are the initial districts for the starting province and city. rightP is tracked
        // even though the wheel is not shown.
        wheelRightAreas.setData(getAreasById(getCityIdByIndex(getProvinceIdByIndex(lastLeftP[0]), lastCenterP[0])));
        wheelRightAreas.setSelectedItemPosition(lastRightP[0]);
        rightP[0] = lastRightP[0];

        wheelRightAreas.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                rightP[0] = position;
            }
        });
        //为对话框增加布局及响应事件
        DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setHeader(R.layout.dialog_picker_header)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_sure:
                                dialog.dismiss();
                                // provinceId is resolved before the city ID and city name because
                                // both are looked up with it.
                                lastLeftP[0] = leftP[0];
                                lastCenterP[0] = centerP[0];
                                lastRightP[0] = rightP[0];
                                provinceId = getProvinceIdByIndex(lastLeftP[0]);
                                cityId = getCityIdByIndex(provinceId, lastCenterP[0]);
                                areaId = "";
                                String provinceName = getProvinceByIndex(lastLeftP[0]);
                                String cityName = getCityByIndex(provinceId, lastCenterP[0]);
                                String areaName = "";
                                // The listener receives six values in this order: province ID,
                                // province name, city ID, city name, then the two district fields
                                // set just above.
                                if (areaSelecteListener != null) {
                                    areaSelecteListener.areaSelected(provinceId, provinceName, cityId, cityName, areaId, areaName);
                                }
                                break;
                        }
                    }
                }).setContentHolder(new ViewHolder(pickerView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create();
        dialog.show();
    }

    //暴露给外界设置监听回调用的接口
    public OnVarietySelecteListener varietySelecteListener;
    /**
     * initView sets both listeners from the hosted fragment when it implements the matching
     * interface. Either can stay null, and the dialogs then only update this activity's fields.
     */
    public OnAreaSelecteListener areaSelecteListener;

    //持有一个对外部传进来的接口的引用
    public void setVarietySelectedListener(OnVarietySelecteListener listener) {
        this.varietySelecteListener = listener;
    }

    public void setAreaSelectedListener(OnAreaSelecteListener listener) {
        this.areaSelecteListener = listener;
    }

    /**
     * 回调方法，在被选择后回调该方法,用于统一获取数据
     */
    public interface OnVarietySelecteListener {
        /**
         * Called with four values in this order: the variety ID, the value getVarietyById returns
         * for it, the sub-variety ID, and the value getSubVarietyById returns for both IDs.
         */
        void varietySelected(String... values);
    }

    public interface OnAreaSelecteListener {
        /**
         * Called from selectArea with six values, whose order is given where the call is made.
         * Implementers must read them by position, since the varargs carry no names.
         */
        void areaSelected(String... values);
    }


}
