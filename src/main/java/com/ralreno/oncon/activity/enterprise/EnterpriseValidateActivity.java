/*
 * Drives a form that registers an enterprise: the user enters a name and password, picks an
 * industry type with a dependent sub-type, picks a region, and attaches a licence photo from the
 * camera or gallery. onCreate loads resource arrays, binds views, restores the values last saved
 * for the bound phone number, then attaches listeners that copy spinner choices into fields.
 * Submitting validates the fields and runs ValidateTask, which compresses and Base64-encodes the
 * photo, encrypts the password and calls createCompany off the UI thread. A response status of "0"
 * saves the form values per phone number and offers follow-up navigation; any other status offers
 * retry.
 */
package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Enterprise;
import com.ralreno.oncon.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.Base64Codec;
import unnamed.EnterpriseApiClient;
import unnamed.ImagePicker;
import unnamed.PasswordEncryptor;
import unnamed.PathUtils;
import unnamed.StringUtils2;

/**
 * Spinner callbacks, the image-picking result and the background task all share state through the
 * public fields below, so the order in which they are filled matters.
 */
public class EnterpriseValidateActivity extends BaseActivity {
    /**
     * areaNames and areaCodes are parallel arrays: the code for areaNames[i] is areaCodes[i].
     */
    public String[] areaNames;
    public String[] areaCodes;
    public String[] takePhotoTypes;//拍照or相册
    public String[] firstTypes;//第一级类型
    public String[] secondTypes1;
    public String[] secondTypes2;
    public String[] secondTypes3;
    public String[] secondTypes4;
    public String[] secondTypes5;
    public String[] secondTypes6;
    public String[] secondTypes7;
    public String[] secondTypes8;
    public String[] secondTypes9;
    public String[] secondTypes10;
    public String[] noTypes;//第一级类型为空时，第二级的选择
    /**
     * Sub-type list behind type2Spinner; the sub-type listener indexes into it, so it must always
     * be the array last handed to that spinner's adapter.
     */
    public String[] currentTypeOptions;//当前第二级可选项
    public TitleView titleView;//标题

    //输入框
    public EditText nameEdit, pwdEdit, confirmPwdEdit;
    //输入值
    public String enterpriseName, area, password, confirmPassword, enterpriseType, subType;
    //行业类型，地区下拉栏
    public Spinner typeSpinner, type2Spinner, placeSpinner;
    public ArrayAdapter firstTypeAdapter, secondTypeAdapter, areaAdapter;
    //对话框
    public AlertDialog.Builder dialogBuilder;
    //执照照片
    public ImageView licenceImageView;
    /**
     * sourceBitmap is the sampled picture as decoded; licenceBitmap is its JPEG-compressed copy,
     * which is what gets uploaded.
     */
    public Bitmap sourceBitmap, licenceBitmap;
    //上传，更换图片按钮
    public Button submitButton, choosePicButton;

    public Enterprise enterprise;
    public EnterpriseApiClient enterpriseApi;
    public String enterCode;
    public String phoneNumber;
    public String statusCode, respDesc;
    /**
     * picPath holds the picked file's path, and after a successful upload the path of the written
     * licence file; picHash is the Base64 of the uploaded image bytes; picFormat is the extension
     * sent with it.
     */
    public String picPath, picHash, picFormat;
    /**
     * extraInfo is never changed here, so createCompany always receives an empty string for it.
     */
    public String areaCode, extraInfo = "";

    public int typeIndex, areaIndex;
    public TextView nameLabel, typeLabel, placeLabel, pwdLabel, confirmPwdLabel, emailLabel;

    //已经保存的图片路径
    public String savedPicPath = null;

    /**
     * 检查和提交
     */
    public void checkAndSubmit() {
        // Inputs are trimmed first, so "  abc123 " counts as the six-character password "abc123".
        enterpriseName = nameEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();
        confirmPassword = confirmPwdEdit.getText().toString().trim();

        // The picture counts as missing only when nothing was saved earlier (savedPicPath is "")
        // and nothing was picked in this session.
        if ("".equals(savedPicPath) && licenceBitmap == null) {
            toastToMessage(getString(R.string.enterprise_validate_picempty));
        } else if ("".equals(enterpriseName) ||
                "".equals(password) ||
                "".equals(confirmPassword) ||
                enterpriseType.equals(firstTypes[0])) {
            // When several fields fail, only one message is shown, in the order name, type, then
            // password.
            if ("".equals(enterpriseName)) {
                toastToMessage(getString(R.string.enterprise_validate_nameempty));
            } else if (enterpriseType.equals(firstTypes[0])) {
                toastToMessage(R.string.enter_validate_notype);
            } else if ("".equals(password) ||
                    "".equals(confirmPassword)) {
                toastToMessage(getString(R.string.enterprise_validate_pwdempty));
            }
        } else if (!confirmPassword.equals(password)) {
            toastToMessage(getString(R.string.enterprise_validate_pwdconflict));
        } else if (password.length() < 6) {
            toastToMessage(getString(R.string.enterprise_validate_pwdshort));
        } else {
            // Submit analytics event, tagged with the account user name and bound phone number; a
            // matching success or failure event is sent from onPostExecute.
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("用户名", AccountData.getInstance().getUsername());
            map.put("用户电话号码", AccountData.getInstance().getBindphonenumber());
            MobclickAgent.onEvent(EnterpriseValidateActivity.this, "enter_register_submit", map);

            // Every field check has passed at this point; the upload result arrives later in
            // ValidateTask.onPostExecute.
            startUpload();
        }
    }

    /**
     * 开始上传数据，认证企业
     */
    public boolean startUpload() {
        // The progress dialog stays up until onPostExecute hides it.
        showProgressDialog(R.string.enterprise_validate_uploadingtip, false);
        // A fresh task is created on each call because an AsyncTask instance can execute only
        // once; this is what lets the retry button call this method again.
        new ValidateTask().execute();

        // Always returns false; the outcome is reported only through onPostExecute.
        return false;
    }

    /**
     * 根据地区名查询地区码
     */
    public String getAreaCode(String areaName) {
        // Linear search through the parallel arrays; the first matching name wins.
        for (int i = 0; i < areaNames.length; i++) {
            if (areaName.equals(areaNames[i])) {
                return areaCodes[i];
            }
        }

        // Names with no match yield "unknown", which is then sent as the area code.
        return "unknown";
    }

    /**
     * 初始化
     */
    public void initController() {

    }

    /**
     * 初始化全局资源
     */
    public void initContentView() {
        // The layout must be set before initViews looks up views.
        setContentView(R.layout.enter_validate);
        dialogBuilder = new AlertDialog.Builder(this);
        enterpriseApi = new EnterpriseApiClient(this);
        // Both area arrays come from resources and must keep the same length and order for
        // getAreaCode to pair them correctly.
        areaNames = getResources().getStringArray(R.array.enterprise_validate_area);
        areaCodes = getResources().getStringArray(R.array.enterprise_validate_areacode);
        takePhotoTypes = getResources().getStringArray(R.array.take_photo_type);

        //行业
        firstTypes = getResources().getStringArray(R.array.enter_first_type);
        // noTypes fills the sub-type spinner while the first-level type is still at index 0;
        // secondTypes1 to secondTypes10 match first-level indices 1 to 10.
        noTypes = getResources().getStringArray(R.array.enter_no_type);
        secondTypes1 = getResources().getStringArray(R.array.enter_second_1);
        secondTypes2 = getResources().getStringArray(R.array.enter_second_2);
        secondTypes3 = getResources().getStringArray(R.array.enter_second_3);
        secondTypes4 = getResources().getStringArray(R.array.enter_second_4);
        secondTypes5 = getResources().getStringArray(R.array.enter_second_5);
        secondTypes6 = getResources().getStringArray(R.array.enter_second_6);
        secondTypes7 = getResources().getStringArray(R.array.enter_second_7);
        secondTypes8 = getResources().getStringArray(R.array.enter_second_8);
        secondTypes9 = getResources().getStringArray(R.array.enter_second_9);
        secondTypes10 = getResources().getStringArray(R.array.enter_second_10);
    }

    /**
     * 初始化UI组件
     */
    public void initViews() {
        nameLabel = (TextView) findViewById(R.id.nameTV);
        typeLabel = (TextView) findViewById(R.id.typeTV);
        placeLabel = (TextView) findViewById(R.id.placeTV);
        pwdLabel = (TextView) findViewById(R.id.pwdTV);
        confirmPwdLabel = (TextView) findViewById(R.id.cpwdTV);
        emailLabel = (TextView) findViewById(R.id.emailTV);

        //行业类型
        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
        type2Spinner = (Spinner) findViewById(R.id.type2Spinner);

        // 归属地区
        placeSpinner = (Spinner) findViewById(R.id.placeSpinner);

        nameEdit = (EditText) findViewById(R.id.nameEdit);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);
        confirmPwdEdit = (EditText) findViewById(R.id.cpwdEdit);

        //按钮
        submitButton = (Button) findViewById(R.id.submit);
        choosePicButton = (Button) findViewById(R.id.choosePic);

        // Both buttons route to this activity's onClick, which tells them apart by view id.
        submitButton.setOnClickListener(this);
        choosePicButton.setOnClickListener(this);

        licenceImageView = (ImageView) findViewById(R.id.licencePic);
        titleView = (TitleView) findViewById(R.id.validate_title);
    }

    /**
     * Handles results from both the camera (request 1) and the gallery (request 2) the same way,
     * since requestCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks leave the current picture unchanged.
        if (resultCode == RESULT_OK) {
            try {
                //释放内存
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                }
                // A camera capture with no data URI returns a small bitmap in the "data" extra; a
                // gallery pick returns a URI that ImagePicker turns into a file path.
                if (data.getData() == null) {
                    sourceBitmap = (Bitmap) data.getExtras().get("data");
                    picFormat = "jpg";// 照片默认格式为jpg
                } else {
                    picPath = ImagePicker.getImagePath(this, data);

                    // The format is the text after the last dot; for "/sdcard/a.png" that is
                    // "png", and a path with no dot yields the whole path.
                    int index = picPath.lastIndexOf(".");
                    picFormat = picPath.substring(index + 1, picPath.length());
                    sourceBitmap = loadSampledBitmap(picPath, 200, 200);
                }
                //显示执照，释放原来的内存
                if (licenceBitmap != null && !licenceBitmap.isRecycled()) {
                    licenceBitmap.recycle();
                }
                // Passing null options decodes the compressed JPEG at full size; any failure in
                // this block only logs and shows a read-failure toast.
                licenceBitmap = compressBitmap(sourceBitmap, null);
                licenceImageView.setImageBitmap(licenceBitmap);
            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                toastToMessage(R.string.read_photo_fail);
            }
        }
    }

    /**
     * Reads the image size first without allocating pixels, then decodes again with a sample size
     * equal to the smaller of the width and height ratios to the requested box.
     */
    private Bitmap loadSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int height = options.outHeight;
        // Example: a 1600x1200 image with a 200x200 box gives w = 8 and h = 6, so inSampleSize
        // becomes 6.
        int w = options.outWidth / reqWidth;
        int h = height / reqHeight;
        w = h < w ? h : w;

        // Images smaller than the box produce a ratio of 0, which is clamped to 1, meaning no
        // downsampling.
        options.inSampleSize = w > 0 ? w : 1;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Re-encodes the bitmap as JPEG with falling quality until the bytes fit the size limit, then
     * decodes those bytes back into a new bitmap.
     */
    private Bitmap compressBitmap(Bitmap sourceBitmap, BitmapFactory.Options opt) {
        Bitmap decodedBitmap = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // The first pass of the loop encodes again at quality 100; after that quality steps
            // 90, 80, and so on down to 10, and then falls by 2 per pass.
            int quality = 100;
            // Integer division means the loop stops once the output is under 101*1024 = 103424
            // bytes; for example 103423 bytes gives 100 and ends the loop.
            while (baos.toByteArray().length / 1024 > 100) {
                baos.reset();
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                if (quality > 10) {
                    quality -= 10;
                } else {
                    quality -= 2;
                }
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            // opt controls this decode; both callers pass null.
            decodedBitmap = BitmapFactory.decodeStream(bais, null, opt);
        } catch (Exception e) {
            // On failure the method toasts and returns null.
            toastToMessage(getString(R.string.enterprise_validate_pictoobig));
        }

        return decodedBitmap;
    }

    /**
     * super.onClick runs first so the base class can handle its own views before the id switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
                // 提交操作
                checkAndSubmit();
                break;
            case R.id.choosePic:
                // 选取图片
                dialogBuilder.setItems(takePhotoTypes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 of takePhotoTypes opens the camera and item 1 opens the gallery,
                        // so the order of that array must match these branches.
                        if (which == 0) {
                            try {
                                // No output URI is given, so the result arrives as the thumbnail
                                // extra that onActivityResult reads.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                toastToMessage(getString(R.string.camera) + getString(R.string.fail));
                            }
                        } else if (which == 1) {
                            try {
                                // Launching fails when no activity can handle the intent, which
                                // shows a failure toast.
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 2);
                            } catch (Exception e) {
                                toastToMessage(getString(R.string.enterprise_validate_choosePic) + getString(R.string.fail));
                            }
                        }
                    }
                });
                dialogBuilder.show();
                break;
        }
    }

    /**
     * The init calls run in a fixed order: views need the layout, and setValues needs both the
     * adapters' arrays and the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the form opens, even though name and password fields
        // are present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initController is empty, so calling it has no effect.
        initController();
        initContentView(); // 初始化布局文件
        initViews(); // 初始化组件
        // setValues sets spinner selections before setListeners attaches listeners;
        // enterpriseType, subType and area are filled only when those listeners fire.
        setValues(); // 给组件赋值
        setListeners();

    }

    /**
     * Recycles both bitmaps so their pixel memory is freed when the screen closes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (licenceBitmap != null && !licenceBitmap.isRecycled()) {
            licenceBitmap.recycle();
        }
    }

    /**
     * Wires the confirm-password key, the three spinners and the title back arrow.
     */
    public void setListeners() {
        confirmPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a key event for Enter submits; editor actions that arrive with a null event
                // return false, so default handling applies.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    checkAndSubmit();
                    return true;
                } else {
                    return false;
                }
            }
        });

        //三个下拉栏
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // enterpriseType is assigned only here, and checkAndSubmit compares it with
                // firstTypes[0].
                enterpriseType = firstTypes[i];
                // Indices above 10 hit the default case and keep the previous sub-type list.
                switch (i) {
                    case 0:
                        currentTypeOptions = noTypes;
                        break;
                    case 1:
                        currentTypeOptions = secondTypes1;
                        break;
                    case 2:
                        currentTypeOptions = secondTypes2;
                        break;
                    case 3:
                        currentTypeOptions = secondTypes3;
                        break;
                    case 4:
                        currentTypeOptions = secondTypes4;
                        break;
                    case 5:
                        currentTypeOptions = secondTypes5;
                        break;
                    case 6:
                        currentTypeOptions = secondTypes6;
                        break;
                    case 7:
                        currentTypeOptions = secondTypes7;
                        break;
                    case 8:
                        currentTypeOptions = secondTypes8;
                        break;
                    case 9:
                        currentTypeOptions = secondTypes9;
                        break;
                    case 10:
                        currentTypeOptions = secondTypes10;
                        break;
                    default:
                        break;
                }
                // A new adapter resets the sub-type spinner, which then reports a selection from
                // the new list and so refreshes subType.
                secondTypeAdapter = new ArrayAdapter(EnterpriseValidateActivity.this, android.R.layout.simple_spinner_item, currentTypeOptions);
                secondTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                type2Spinner.setAdapter(secondTypeAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        type2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid only because currentTypeOptions is the array behind the
                // current adapter.
                subType = currentTypeOptions[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        placeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // area is the display name; ValidateTask turns it into a code through getAreaCode.
                area = areaNames[i];
                areaIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The back arrow closes the screen without saving anything.
        titleView.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    /**
     * Builds the three spinner adapters, sets HTML-formatted labels, then restores the values last
     * saved for the bound phone number.
     */
    public void setValues() {
        //类型
        firstTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, firstTypes);
        firstTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(firstTypeAdapter);

        // The sub-type spinner starts on the empty placeholder list, matching first-level index 0.
        currentTypeOptions = noTypes;
        secondTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, currentTypeOptions);
        secondTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type2Spinner.setAdapter(secondTypeAdapter);

        //地区
        areaAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, areaNames);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        placeSpinner.setAdapter(areaAdapter);

        //Label
        Spanned nameString = Html.fromHtml(getResources().getString(R.string.enterprise_validate_name));
        nameLabel.setText(nameString);

        Spanned typeString = Html.fromHtml(getResources().getString(R.string.enterprise_validate_type));
        typeLabel.setText(typeString);

        Spanned placeString = Html.fromHtml(getResources().getString(R.string.enterprise_validate_place));
        placeLabel.setText(placeString);

        Spanned pwdString = Html.fromHtml(getResources().getString(R.string.enterprise_validate_pwd));
        pwdLabel.setText(pwdString);

        Spanned cpwdString = Html.fromHtml(getResources().getString(R.string.enterprise_validate_cpwd));
        confirmPwdLabel.setText(cpwdString);

        //暂存数据的value
        phoneNumber = AccountData.getInstance().getBindphonenumber();
        // The password is restored into both password boxes so the confirmation matches.
        nameEdit.setText(MyApplication.getApplicationInstance().settingsStore.getEnterName(phoneNumber));
        pwdEdit.setText(MyApplication.getApplicationInstance().settingsStore.getEnterPwd(phoneNumber));
        confirmPwdEdit.setText(MyApplication.getApplicationInstance().settingsStore.getEnterPwd(phoneNumber));
        // Saved indices are stored as strings by onPostExecute and parsed back here; a value that
        // is not a number throws at this point.
        typeSpinner.setSelection(Integer.parseInt(MyApplication.getApplicationInstance().settingsStore.getEnterTypeIndex(phoneNumber)));
        placeSpinner.setSelection(Integer.parseInt(MyApplication.getApplicationInstance().settingsStore.getEnterAreaIndex(phoneNumber)));
        // An empty string means no licence picture has been saved for this phone number.
        savedPicPath = MyApplication.getApplicationInstance().settingsStore.getLicencePicPath(phoneNumber);
        Log.debug("enterValidate", "sh save path:" + savedPicPath);
        // A saved picture fills only sourceBitmap; licenceBitmap stays null until ValidateTask
        // compresses it.
        if (!"".equals(savedPicPath)) {
            sourceBitmap = loadSampledBitmap(savedPicPath, 200, 200);
            licenceImageView.setImageBitmap(sourceBitmap);
        } else {
            licenceImageView.setImageResource(R.drawable.validate_logo_small);
        }

    }

    /**
     * 数据提交上传处理过程
     *
     */
    public class ValidateTask extends AsyncTask<Void, Void, String> {

        /**
         * Runs off the UI thread and reports results through the shared fields; the returned
         * status is passed to onPostExecute.
         */
        @Override
        public String doInBackground(Void... params) {
            //获取areaCode
            areaCode = getAreaCode(area);
            // Any exception in this block is only printed, so statusCode keeps whatever value it
            // had before and onPostExecute shows the failure dialog unless that value is "0".
            try {
                // This branch covers a picture restored in setValues but not replaced in this
                // session; its format then comes from the saved path's extension.
                if (licenceBitmap == null && sourceBitmap != null) {
                    licenceBitmap = compressBitmap(sourceBitmap, null);
                    int index = savedPicPath.lastIndexOf(".");
                    picFormat = savedPicPath.substring(index + 1, savedPicPath.length());
                }
                // Each upload writes a new file named by the current time in milliseconds, so
                // earlier files are not overwritten.
                String validatePicPath = PathUtils.getPicDir() +
                        "licence_" + System.currentTimeMillis() + ".jpg";
                File licenceFile = new File(validatePicPath);
                File parentFile = licenceFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(validatePicPath));
                // The bytes that are uploaded and written to disk are a PNG re-encoding of the
                // already compressed bitmap, while picFormat still carries the picked file's
                // extension.
                licenceBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                byte[] buff = baos.toByteArray();
                // picHash is the Base64 text of the whole image, which createCompany receives as
                // the picture content.
                picHash = Base64Codec.encode(buff);
                baos.writeTo(bos);
                bos.flush();
                baos.close();
                bos.close();

                // picPath is changed to the new file so that a successful upload saves this path
                // for the next visit.
                picPath = validatePicPath;

                // The password is encrypted and string-encoded before it is sent.
                byte[] e = PasswordEncryptor.encrypt(password.getBytes());
                String encodedp = PasswordEncryptor.encodeToString(e);

                // The response must contain status, resp_desc and enter_code; if any is missing,
                // getString throws into the catch below.
                JSONObject json = enterpriseApi.createCompany(enterpriseName, areaCode, picHash,
                        picFormat, encodedp, enterpriseType, phoneNumber, extraInfo, subType);

                statusCode = json.getString("status");
                respDesc = json.getString("resp_desc");
                enterCode = json.getString("enter_code");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return statusCode;
        }

        /**
         * Runs on the UI thread; a status of "0" means success, and anything else, including null,
         * counts as failure.
         */
        @Override
        public void onPostExecute(String code) {
            hideProgressDialog();

            // Success analytics event with the same user name and phone number tags as the submit
            // event.
            if ("0".equals(code)) {
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("用户名", AccountData.getInstance().getUsername());
                map.put("用户电话号码", AccountData.getInstance().getBindphonenumber());
                MobclickAgent.onEvent(EnterpriseValidateActivity.this, "enter_register_success", map);

                // enterprise collects the new code, name and password in memory.
                enterprise = new Enterprise();
                enterprise.enter_code = enterCode;
                enterprise.enter_name = enterpriseName;
                enterprise.pwd = password;

                //注册成功 把数据写到本地
                MyApplication.getApplicationInstance().settingsStore.setEnterName(enterpriseName, phoneNumber);
                // confirmPassword is saved here, which equals password because checkAndSubmit
                // enforced the match.
                MyApplication.getApplicationInstance().settingsStore.setEnterPwd(confirmPassword, phoneNumber);
                Log.debug("enterValidate", "picPath:" + picPath);
                MyApplication.getApplicationInstance().settingsStore.setLicencePicPath(picPath, phoneNumber);

                // For an ArrayAdapter the selected item id equals its position, so these are the
                // indices setValues restores on the next visit.
                MyApplication.getApplicationInstance().settingsStore.setEnterTypeIndex("" + typeSpinner.getSelectedItemId(), phoneNumber);
                MyApplication.getApplicationInstance().settingsStore.setEnterAreaIndex("" + placeSpinner.getSelectedItemId(), phoneNumber);

                // The enterprise code is stored in settings and then read back for StringUtils2.
                MyApplication.getApplicationInstance().settingsStore.setEnterCode(enterCode);
                StringUtils2.updateEnterCode(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();


                // Success dialog with two choices: open a hotline chat, or go straight to the app
                // centre.
                new AlertDialog.Builder(EnterpriseValidateActivity.this).setTitle(getString(R.string.memo)).setPositiveButton(getString(R.string.enter_validate_successthotline), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The hotline conversation is chosen through the "data" extra; this choice
                        // leaves the form open.
                        Intent intent = new Intent(EnterpriseValidateActivity.this, IMMessageListActivity.class);
                        intent.putExtra("data", AppConfig.HOTLINE_ID);
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.enter_validate_successtnow, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The company-change broadcast is sent through a PendingIntent, and any
                        // send error is ignored.
                        Intent intent = new Intent("ONCON_MYCOMMANY_CHANGEED");
                        PendingIntent mPendingIntent = PendingIntent.getBroadcast(MyApplication.getApplicationInstance(), 0, intent, 0);
                        try {
                            mPendingIntent.send();
                        } catch (Exception e) {
                        }
                        // Opens the main screen on the app-centre tab and closes this form.
                        Intent intent1 = AppLifecycleManager.getMainIntent(EnterpriseValidateActivity.this);
                        intent1.putExtra("ActivityWillSwitch", AppConfig.MainTab.AppCentre);
                        startActivity(intent1);
                        finish();
                    }
                }).setMessage(getString(R.string.enter_validate_successtip)).show();
            } else {
                // Failure analytics event with the same user name and phone number tags.
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("用户名", AccountData.getInstance().getUsername());
                map.put("用户电话号码", AccountData.getInstance().getBindphonenumber());
                MobclickAgent.onEvent(EnterpriseValidateActivity.this, "enter_register_fail", map);
                // The failure message is the fixed prefix followed by respDesc from the server, or
                // by the previous value if the request did not complete.
                new AlertDialog.Builder(EnterpriseValidateActivity.this).setTitle(getString(R.string.memo)).setPositiveButton(getString(R.string.enter_validate_tryagain), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry reuses the current field values without checking them again.
                        startUpload();
                    }
                }).setNeutralButton(R.string.enter_validate_netsettings, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the system Wi-Fi settings through its action string.
                        Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                        startActivity(wifiSettingsIntent);
                    }
                }).setNegativeButton(R.string.enter_validate_lateruse, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setMessage(getString(R.string.enter_validate_failpremsg) + respDesc).show();

            }

        }
    }
}
