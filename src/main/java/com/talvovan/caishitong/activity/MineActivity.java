/*
 * Shows the signed-in user's profile from the record the application holds, and lets the user
 * switch the screen between read-only and edit mode from the title bar. In edit mode the user
 * changes text fields and uses bottom-sheet wheel pickers for sex, region and street, then sends
 * all values as one JSON command. onCreate binds the views, applies the current mode through
 * setListener, then fills the views through fillInData. The title-bar button flips isEditable and
 * calls setListener again; cancelling also refills the views, which drops unsaved edits. The
 * region pickers write provinceId, cityId, areaId and streetId, which requestModifyInfo sends; on
 * a successful reply the same values are copied back into the shared record and the screen closes.
 */
package com.talvovan.caishitong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.talvovan.caishitong.Constants;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.Cresponse;
import com.talvovan.caishitong.bean.response.LoginResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the title-bar toggle, the submit button, the avatar and the three
 * selector text views, choosing the action by view id.
 */
public class MineActivity extends TalvovanActivity implements View.OnClickListener {

    private ImageView imgAvatar;
    private EditText etName;
    private TextView tvAccount;
    private TextView tvSex;
    private EditText etMobile;
    private EditText etTelephone;
    private EditText etEmail;
    private EditText etQQ;
    private TextView tvArea;
    private TextView tvStreet;
    private EditText etAddress;
    private EditText etCompany;
    private EditText etDuty;
    private Button btnSubmit;

    /**
     * Starts false, so the profile opens read-only. A change takes effect on the views only after
     * setListener runs again.
     */
    private boolean isEditable = false;
    /**
     * The region ids for the profile are loaded from the detail record in fillInData, replaced by
     * the pickers, and sent unchanged by requestModifyInfo. An empty streetId means no street is
     * chosen, and selectStreet will not open while any of the first three ids is empty.
     */
    private String provinceId = "";
    private String cityId = "";
    private String areaId = "";
    private String streetId = "";
    //上次选中的地区位置
    private final int[] lastLeftP = {0};
    private final int[] lastCenterP = {0};
    private final int[] lastRightP = {0};
    /**
     * The full avatar URL, built in fillInData as the server base plus "/" plus the stored path.
     * The avatar click passes it to the full-size viewer. It stays empty until fillInData finds a
     * detail record.
     */
    private String avatar = "";

    /**
     * No extras are passed, because the screen reads all its data from the application's detail
     * record.
     */
    public static void newIntent(Context context) {
        Intent intent = new Intent(context, MineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        this.initTitleBarBack();
        this.setTitle("个人资料");

        // The right title-bar text button is the edit/cancel toggle. Its clicks go to this
        // activity's onClick, where the tv_right branch switches the text between 编辑 and 取消.
        this.setTitleBarRightTxtBtnVisibility(View.VISIBLE);
        this.setTitleBarRightBtnTxt("编辑");
        this.setTitleBarRightTxtBtnListener(this);

        // The views must be bound first, because setListener and fillInData both use these fields.
        initView();
        setListener();
        fillInData();
    }


    @Override
    protected void initView() {
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        etName = (EditText) findViewById(R.id.et_name);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etTelephone = (EditText) findViewById(R.id.et_telephone);
        etEmail = (EditText) findViewById(R.id.et_email);
        etQQ = (EditText) findViewById(R.id.et_qq);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvStreet = (TextView) findViewById(R.id.tv_street);
        etAddress = (EditText) findViewById(R.id.et_address);
        etCompany = (EditText) findViewById(R.id.et_company);
        etDuty = (EditText) findViewById(R.id.et_duty);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    /**
     * Makes the views match isEditable. In edit mode the sex, area and street text views become
     * clickable selectors and the text fields are enabled; otherwise those listeners are cleared
     * and the fields disabled. The submit button and the avatar keep their listener in both modes.
     * Runs once at start and again after every toggle.
     */
    private void setListener() {
        findViewById(R.id.btn_sign).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);
        if (isEditable) {
            tvSex.setOnClickListener(this);
            tvArea.setOnClickListener(this);
            tvStreet.setOnClickListener(this);
            etName.setEnabled(true);
            etMobile.setEnabled(true);
            etTelephone.setEnabled(true);
            etEmail.setEnabled(true);
            etQQ.setEnabled(true);
            etAddress.setEnabled(true);
            etCompany.setEnabled(true);
            etDuty.setEnabled(true);
        } else {
            tvSex.setOnClickListener(null);
            tvArea.setOnClickListener(null);
            tvStreet.setOnClickListener(null);
            etName.setEnabled(false);
            etMobile.setEnabled(false);
            etTelephone.setEnabled(false);
            etEmail.setEnabled(false);
            etQQ.setEnabled(false);
            etAddress.setEnabled(false);
            etCompany.setEnabled(false);
            etDuty.setEnabled(false);
        }
    }

    /**
     * Copies the application's detail record into the views and the region fields, and does
     * nothing if the record is null. It runs both at start and when edit mode is cancelled, so it
     * also reverts any region ids that were picked but not submitted.
     */
    private void fillInData() {
        try {
            LoginResponse.Detail detail = getMyApplication().getPersionDetail();
            if (detail != null) {
                etName.setText(detail.getName());
                tvAccount.setText("");
                tvSex.setText(detail.getSex());
                etMobile.setText(detail.getMobile());
                etTelephone.setText(detail.getTelephone());
                etEmail.setText(detail.getEmail());
                etQQ.setText(detail.getQq());
                //获取地区地址id
                provinceId = detail.getProvinceId();
                cityId = detail.getCityId();
                areaId = detail.getAreaId();
                streetId = detail.getStreetId();
                //获取地区地址
                String province = getProvinceById(detail.getProvinceId());
                // Each name is looked up by its parent's id plus its own id; for example, the city
                // uses the province id and the city id. Province, city and area are joined with no
                // separator into tvArea, and the street goes to its own view.
                String city = getCityById(detail.getProvinceId(),detail.getCityId());
                String area = getAreaById(detail.getCityId(),detail.getAreaId());
                String street = getStreetById(detail.getAreaId(),detail.getStreetId());
                tvArea.setText(province + city +area);
                tvStreet.setText(street);
                etAddress.setText(detail.getAddress());
                etCompany.setText(detail.getCompany());
                etDuty.setText(detail.getDuty());

                //设置圆形头像图片
                avatar = Constants.server() + "/" + detail.getAvatar();
                // Loads the avatar as a bitmap, center-cropped, with the source image cached on
                // disk. The blank avatar shows while loading and when loading fails.
                Glide.with(mContext)
                        .load(avatar)
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.img_avatar_blank)
                        .error(R.drawable.img_avatar_blank)
                        .into(new BitmapImageViewTarget(imgAvatar) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(),resource);
                                roundedBitmapDrawable.setCircular(true);
                                imgAvatar.setImageDrawable(roundedBitmapDrawable);
                            }
                        });
            }
        } catch (JsonSyntaxException e) {
            // A malformed stored record shows up as JsonSyntaxException. Its message is shown, and
            // the views keep whatever was set before the failure.
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求修改个人资料
     */
    private void requestModifyInfo() {
        // Reads uid from the detail record, which must be non-null here. The values are captured
        // as finals, so the success callback writes back exactly what was sent even if the fields
        // change while the request is running.
        final String uid = getMyApplication().getPersionDetail().getUid();
        final String name = etName.getText().toString();
        // Sex is sent as the displayed label: an entry of Constants.SEX, or the value fillInData
        // loaded.
        final String sex = tvSex.getText().toString();
        final String mobile = etMobile.getText().toString();
        final String telephone = etTelephone.getText().toString();
        final String email = etEmail.getText().toString();
        final String qq = etQQ.getText().toString();
        final String address = etAddress.getText().toString();
        final String company = etCompany.getText().toString();
        final String duty = etDuty.getText().toString();
        // The body has the shape {"cmd":"modifyInfo","params":{...}}. The region ids come from the
        // fields, not from the text views.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("cmd", "modifyInfo");
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("name", name);
            params.put("sex", sex);
            params.put("mobile", mobile);
            params.put("telephone", telephone);
            params.put("email", email);
            params.put("qq", qq);
            params.put("provinceId", provinceId);
            params.put("cityId", cityId);
            params.put("areaId", areaId);
            params.put("streetId", streetId);
            params.put("address", address);
            params.put("company", company);
            params.put("duty", duty);
            jobj.put("params", params);
            // Posted to the api endpoint and tagged with the context, the key that OkHttpUtils
            // uses to group requests by tag.
            OkHttpUtils.post(Constants.server() + "/cst_api/api")
                    .tag(mContext)
                    .postJson(jobj.toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            // The loading indicator opened here is closed in onAfter, the shared
                            // final hook that follows the response or error handler.
                            showLoading("提交中...");
                        }

                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onAfter(isFromCache, s, call, response, e);
                            dismissLoading();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                // Parses the reply with Gson. A null result, for example from an
                                // empty body, matches neither branch below and shows no message.
                                Cresponse cre = new Gson().fromJson(s, Cresponse.class);
                                // Result "0" means success; any other result shows the server's
                                // note as a toast.
                                if (cre != null && "0".equals(cre.getResult())) {
                                    Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                                    // Updates the shared record in place, so other code that reads
                                    // it sees the new values. uid and avatar are not touched.
                                    LoginResponse.Detail detail = getMyApplication().getPersionDetail();
                                    detail.setName(name);
                                    detail.setSex(sex);
                                    detail.setMobile(mobile);
                                    detail.setTelephone(telephone);
                                    detail.setEmail(email);
                                    detail.setQq(qq);
                                    detail.setProvinceId(provinceId);
                                    detail.setCityId(cityId);
                                    detail.setAreaId(areaId);
                                    detail.setStreetId(streetId);
                                    detail.setAddress(address);
                                    detail.setCompany(company);
                                    detail.setDuty(duty);

                                    // Closes the screen only on success. On a failure reply the
                                    // user stays in edit mode with their input intact.
                                    finish();
                                } else if (cre != null) {
                                    Toast.makeText(mContext, cre.getResultNote(), Toast.LENGTH_SHORT).show();
                                }

                            } catch (JsonSyntaxException e) {
                                // A reply that is not valid JSON for Cresponse ends here, and the
                                // parser's message is shown.
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            String error = "请求失败";
                            // Uses the HTTP status message first, then the exception message, and
                            // otherwise the generic text.
                            if (response != null) error = response.message();
                            else if (e != null) error = e.getMessage();
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // Reached only if building the JSON body fails; in that case no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids without a case fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_submit:
                requestModifyInfo();
                break;
            case R.id.img_avatar:
                if (!isEditable) {//非编辑状态,点击头像小图查看大图
                    PhotoViewActivity.newIntent(mContext, avatar, R.drawable.img_avatar_blank);
                }
                break;
            case R.id.tv_sex:
                selectSex();
                break;
            case R.id.tv_area:
                selectArea();
                break;
            case R.id.tv_street:
                selectStreet();
                break;
            case R.id.tv_right:
                // Entering edit mode shows the submit button. Leaving it hides the button and
                // calls fillInData, which drops unsaved edits, including picked region ids.
                if (!isEditable) {
                    isEditable = true;
                    btnSubmit.setVisibility(View.VISIBLE);
                    setTitleBarRightBtnTxt("取消");
                } else {
                    isEditable = false;
                    btnSubmit.setVisibility(View.GONE);
                    setTitleBarRightBtnTxt("编辑");
                    fillInData();
                }
                // Runs after either branch, so the listeners and the enabled state follow the new
                // isEditable.
                setListener();
                break;
        }
    }

    /**
     * A bottom sheet with a single wheel for sex. The soft keyboard of the focused view is hidden
     * before the sheet is shown.
     */
    private void selectSex() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // hideSoftInputFromWindow needs a window token, so nothing is hidden when no view has
        // focus.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Inflated without a parent, because DialogPlus hosts the view through the ViewHolder.
        final WheelPicker picker = (WheelPicker) LayoutInflater.from(mContext).inflate(R.layout.dialog_one_picker,null);
        //设置性别数据
        picker.setData(Arrays.asList(Constants.SEX));
        // The listener does nothing; the value is read from the wheel's current position only when
        // confirm is pressed.
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
            }
        });
        // A dialog with the shared cancel/confirm header, anchored to the bottom and closable by
        // tapping outside. Cancelling or closing leaves tvSex unchanged.
        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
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
                                // The position indexes Constants.SEX directly, because that array
                                // is the wheel's data; for example, position 1 sets the second
                                // entry.
                                tvSex.setText(Constants.SEX[picker.getCurrentItemPosition()]);
                                break;
                        }
                    }
                })
                .setContentHolder(new ViewHolder(picker))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create();
        dialogPlus.show();
    }

    /**
     * Three linked wheels for province, city and area. While the dialog is open, positions are
     * tracked in local arrays and copied to lastLeftP, lastCenterP and lastRightP only on confirm,
     * so the next opening restores the last confirmed choice.
     */
    private void selectArea() {
        // Working positions for this dialog. They are one-element arrays because the anonymous
        // listeners must update them, and captured locals must be effectively final.
        final int[] leftP = {0};
        final int[] centerP = {0};
        final int[] rightP = {0};
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_three_picker,null);
        // The wheels are looked up in the inflated picker layout, not in the activity's own view
        // tree.
        final WheelPicker wheelLeft = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_left);
        final WheelPicker wheelCenter = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_center);
        final WheelPicker wheelRight = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_right);

        //省数据
        wheelLeft.setData(getMyApplication().provinces);
        //获取上次选中的地区数据
        wheelLeft.setSelectedItemPosition(lastLeftP[0]);
        // Seeded from the last confirmed position, so confirming without scrolling keeps the
        // earlier selection.
        leftP[0] = lastLeftP[0];

        wheelLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                //当左侧滚过以后让中间和右侧的选中条目回到最上方
                wheelCenter.setData(getCitiesById(getProvinceIdByIndex(position)));
                // A new province reloads the cities for it and the areas for its first city, and
                // resets both lower positions to 0. For example, scrolling to position 3 shows the
                // cities of province index 3 and the areas of its city index 0.
                leftP[0] = position;
                centerP[0] = 0;
                wheelCenter.setSelectedItemPosition(centerP[0]);
                wheelRight.setData(getAreasById(getCityIdByIndex(getProvinceIdByIndex(position), centerP[0])));
                rightP[0] = 0;
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });

        //市数据
        wheelCenter.setData(getCitiesById(getProvinceIdByIndex(lastLeftP[0])));
        //获取上次选中的地区数据
        wheelCenter.setSelectedItemPosition(lastCenterP[0]);
        // The city list comes from the last confirmed province, so it matches the left wheel's
        // restored position.
        centerP[0] = lastCenterP[0];
        wheelCenter.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                //当中间滚过以后让右侧的选中条目回到最上方
                wheelRight.setData(getAreasById(getCityIdByIndex(getProvinceIdByIndex(leftP[0]), position)));
                // The areas reload with leftP, the province currently shown, not the last
                // confirmed one.
                centerP[0] = position;
                rightP[0] = 0;
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });

        //区县数据
        wheelRight.setData(getAreasById(getCityIdByIndex(getProvinceIdByIndex(lastLeftP[0]),lastCenterP[0])));
        // The area list comes from the last confirmed province and city, matching the two wheels
        // above it.
        wheelRight.setSelectedItemPosition(lastRightP[0]);
        rightP[0] = lastRightP[0];
        wheelRight.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // An area change only records the position, because no wheel depends on the area.
                rightP[0] = position;
            }
        });

        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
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
                                //更新地址选择的id
                                String oldAreaId = areaId;
                                // The old area id is kept so the street is cleared only when the
                                // area really changes. Positions are saved first, then the ids are
                                // resolved top-down, because each lookup needs its parent's id.
                                lastLeftP[0] = leftP[0];
                                lastCenterP[0] = centerP[0];
                                lastRightP[0] = rightP[0];
                                provinceId = getProvinceIdByIndex(lastLeftP[0]);
                                cityId = getCityIdByIndex(provinceId,lastCenterP[0]);
                                areaId = getAreaIdByIndex(cityId,lastRightP[0]);
                                //更新地址名称
                                String province = getProvinceByIndex(lastLeftP[0]);
                                String city = getCityByIndex(provinceId, lastCenterP[0]);
                                String area = getAreaByIndex(cityId,lastRightP[0]);
                                tvArea.setText(province + city +area);
                                //地区变了，街道要重新选
                                if (!TextUtils.equals(oldAreaId, areaId)) {
                                    // Clearing streetId means an empty street is sent until one is
                                    // picked for the new area. TextUtils.equals treats two nulls
                                    // as equal, so null to null keeps the street.
                                    streetId = "";
                                    tvStreet.setText("");
                                }
                                break;
                        }
                    }
                })
                .setContentHolder(new ViewHolder(pickerView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create();
        dialogPlus.show();
    }

    /**
     * A single wheel of streets for the current areaId. While provinceId, cityId or areaId is
     * empty it shows a toast and returns, because the street list is keyed by the area.
     */
    private void selectStreet() {
        if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(areaId)) {
            Toast.makeText(mContext, "请选择所属地区", Toast.LENGTH_SHORT).show();
            return;
        }
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        final WheelPicker picker = (WheelPicker) LayoutInflater.from(mContext).inflate(R.layout.dialog_one_picker,null);
        //设置街道数据
        picker.setData(getStreetsById(areaId));
        // The listener does nothing; the position is read only on confirm.
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
            }
        });
        // The same bottom dialog as the other pickers; cancelling keeps the earlier street.
        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                .setHeader(R.layout.dialog_picker_header)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_sure:
                                // The id and the name are both looked up by areaId and the same
                                // wheel position, so they stay in step.
                                dialog.dismiss();
                                //更新街道id
                                streetId = getStreetIdByIndex(areaId,picker.getCurrentItemPosition());
                                //更新街道名称
                                tvStreet.setText(getStreetByIndex(areaId,picker.getCurrentItemPosition()));
                                break;
                        }
                    }
                })
                .setContentHolder(new ViewHolder(picker))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create();
        dialogPlus.show();
    }
}
