/*
 * Shows and edits the signed-in user's profile: phone, name, gender, ID card, map type and header
 * picture. initData fetches the profile fields through UrlOperate on a Volley queue and the header
 * bitmap through MyApplication2's NoHttp queue; mHandler repeats the profile fetch when the server
 * answers -2. Each edit is sent as a POST with a Basic Authorization header built from the stored
 * token, and a successful reply updates the matching text view. Logout clears the token and opens
 * LoginActivity, while going back always starts MainActivity with itemIndex 3.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity2;
import com.belvevo.tedtrackernomal.myview.RoundImageView;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnUploadListener;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.SimpleResponseListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity2 {


    /**
     * Loading dialog built by initDialog. getUserInfo shows it while a fetch runs and dismisses it
     * after a reply with error 0.
     */
    private AlertDialog mDialog;
    private AlertDialog.Builder mBuilder;
    /**
     * Volley queue created in initData and handed to UrlOperate; the other requests in this class
     * use MyApplication2's NoHttp queue instead.
     */
    private RequestQueue mQueue;
    @InjectView(R.id.user_back)
    ImageView mBack;
    @InjectView(R.id.user_tel)
    TextView mTel;
    @InjectView(R.id.user_name)
    LinearLayout mUserName;
    @InjectView(R.id.user_name1)
    TextView mUserNameText;
    @InjectView(R.id.user_gender)
    LinearLayout mGender;
    @InjectView(R.id.user_gender2)
    TextView mGenderText;
    @InjectView(R.id.user_IdCard)
    LinearLayout mIdCard;
    @InjectView(R.id.user_IdCard2)
    TextView mIdCardText;
    @InjectView(R.id.user_out)
    Button mOut;
    @InjectView(R.id.user_map_type)
    LinearLayout mChooseMap;
    @InjectView(R.id.user_map_type2)
    TextView mChooseMap2;
    @InjectView(R.id.user_name1_iv)
    RoundImageView mHeader;
    @InjectView(R.id.user_header)
    LinearLayout mUserHeader;
    /**
     * Row last picked in the gender dialog; its OK button reads it to choose the gender value that
     * is sent.
     */
    private int mChooseIndex = 0;
    /**
     * Row last picked in the map-type dialog; its OK button saves it as the mapType preference.
     */
    private int mMapIndex = 0;

    @Override
    protected void loadXml() {
        setContentView(R.layout.personal_activity);

    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        initDialog();
        // The name is kept only in the personalName preference, which nameDialog writes, and the
        // unset text shows until a name has been saved.
        SharedPreferences sharedPreferences = getSharedPreferences("personalName", MODE_PRIVATE);
        mUserNameText.setText(sharedPreferences.getString("personalName", getString(R.string.unset)));

        // A value of -1 means no map type has been saved yet, so the text keeps what the layout
        // gives it. The values 0 and 1 are the ones the map dialog in setListener saves.
        int index = getSharedPreferences("mapType", Activity.MODE_PRIVATE).getInt("mapType", -1);
        if (index == 0) {
            mChooseMap2.setText(getString(R.string.mini_map));
        } else if (index == 1) {
            mChooseMap2.setText(getString(R.string.google_map));
        }

    }

    @Override
    protected void initData() {
        // Built before getUserInfo runs, because getUserInfo passes it to UrlOperate.
        mQueue = Volley.newRequestQueue(this);
        getUserInfo();
        // The ID card row is hidden, so its click handler, which opens nameDialog(false), cannot
        // be reached from this screen.
        mIdCard.setVisibility(View.GONE);
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_HEARD_IMAGE;
        // Loads the header picture. Its cache mode lets the last fetched image show when the
        // network fails.
        noHttpLoadCacheImag(url);

    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so it starts MainActivity instead of
                // only closing this screen.
                onBackPressed();
            }
        });
        mOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastDialog();
            }
        });
        mUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog(true);
            }
        });
        mIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog(false);
            }
        });
        mGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderDialog();
            }
        });
        mChooseMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map choice is offered only when Google Play services report SUCCESS. A
                // problem the user can resolve shows Google's error dialog, and any other problem
                // shows nothing at all.
                GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                int isAvailable = api.isGooglePlayServicesAvailable(PersonalActivity.this);
                if (isAvailable != ConnectionResult.SUCCESS) {
                    if (api.isUserResolvableError(isAvailable)) {
                        // 2404 is the request code the error dialog uses when it starts the
                        // resolution activity.
                        Dialog dialog = api.getErrorDialog(PersonalActivity.this, isAvailable, 2404);
                        dialog.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
                    builder.setTitle(getString(R.string.choose_map));
                    String[] arrColor = {getString(R.string.mini_map), getString(R.string.google_map)};
                    // The list preselects item 0, so each showing starts mMapIndex there.
                    mMapIndex = 0;
                    builder.setSingleChoiceItems(arrColor, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mMapIndex = which;
                        }
                    });
                    builder.setPositiveButton(getString(R.string.pickerview_submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saves 0 for the mini map and 1 for Google Maps, the same values
                            // initView reads back.
                            SharedPreferences sharedPreferences = getSharedPreferences("mapType", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            if (mMapIndex == 0) {
                                editor.putInt("mapType", 0);
                                mChooseMap2.setText(getString(R.string.mini_map));
                            } else {
                                editor.putInt("mapType", 1);
                                mChooseMap2.setText(getString(R.string.google_map));
                            }
                            // commit writes synchronously, so the choice is stored before
                            // onBackPressed leaves for MainActivity.
                            editor.commit();
                            onBackPressed();
                        }
                    });
                    builder.show();
                }

            }
        });
        mUserHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallery();
            }
        });
    }

    /**
     * Asks for confirmation before logging out. Only OK sends the logout request; Cancel just
     * closes the dialog.
     */
    private void toastDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.hint));
        try {
            builder.setMessage(getString(R.string.put));
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.LOGINOUT;
                // Uses the one-argument sendOrder, which posts with no body and clears the token
                // on success.
                sendOrder(url);

            }
        });


        builder.setNegativeButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Posts object as the JSON body to url. When the reply's error is 0, it writes id into the ID
     * card text; 10001 shows a device-not-found toast, and any other code or a network failure
     * shows the failure toast.
     */
    private void sendOrder(String url, JSONObject object, String id) {
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        SharedPreferences mShared = getSharedPreferences("token", Activity.MODE_PRIVATE);
        String hadToken = mShared.getString("token", null);
        objRequest.setDefineRequestBodyForJson(object);
        if (hadToken != null) {
            // Basic auth with the token as the user name and an empty password: the token abc
            // gives the header value Basic YWJjOg==. NO_WRAP keeps the encoded value on one line,
            // as a header needs.
            String creds = String.format("%s:%s", hadToken, "");
            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization", auth);
        }
        // 0 is the what value passed back to each callback. optInt returns 0 when the error field
        // is absent, so such a reply counts as success.
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                int error = response.get().optInt("error");
                if (error == 0) {
                    showShortToast(getString(R.string.send_order_success));
                    mIdCardText.setText(id);
                } else if (error == 10001) {
                    ToastUtils.shortToast(PersonalActivity.this, getString(R.string.device_not_find));
                } else {
                    ToastUtils.shortToast(PersonalActivity.this, getString(R.string.send_order_faild));

                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {
                ToastUtils.shortToast(PersonalActivity.this, getString(R.string.send_order_faild));

            }

            @Override
            public void onFinish(int i) {

            }
        });

    }

    /**
     * Same POST as sendOrder, but on success it sets the gender text from id: 0 shows male and any
     * other value shows female. Every nonzero error, 10001 included, shows the failure toast.
     */
    private void sendOrder2(String url, JSONObject object, int id) {
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        SharedPreferences mShared = getSharedPreferences("token", Activity.MODE_PRIVATE);
        String hadToken = mShared.getString("token", null);
        objRequest.setDefineRequestBodyForJson(object);
        if (hadToken != null) {
            String creds = String.format("%s:%s", hadToken, "");
            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization", auth);
        }
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                int error = response.get().optInt("error");
                if (error == 0) {
                    if (id == 0) {
                        mGenderText.setText(getString(R.string.male));
                    } else {
                        mGenderText.setText(getString(R.string.femal));
                    }
                    showShortToast(getString(R.string.send_order_success));
                } else {
                    ToastUtils.shortToast(PersonalActivity.this, getString(R.string.send_order_faild));
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {
                ToastUtils.shortToast(PersonalActivity.this, getString(R.string.send_order_faild));


            }

            @Override
            public void onFinish(int i) {

            }
        });

    }

    /**
     * Logout request: a POST with no body, carrying only the Authorization header when a token is
     * stored.
     */
    private void sendOrder(String url) {
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        SharedPreferences mShared = getSharedPreferences("token", Activity.MODE_PRIVATE);
        // Final so that the success callback can clear the token with it.
        final SharedPreferences.Editor editor = mShared.edit();
        String hadToken = mShared.getString("token", null);

        if (hadToken != null) {
            String creds = String.format("%s:%s", hadToken, "");
            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization", auth);
        }
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                int error = response.get().optInt("error");
                if (error == 0) {
                    ToastUtils.shortToast(PersonalActivity.this, getString(R.string.out_login));

                    // Storing null removes the token, so later requests built in this class send
                    // no Authorization header.
                    editor.putString("token", null);
                    editor.commit();
                    Intent intent = new Intent(PersonalActivity.this, LoginActivity.class);
                    intent.putExtra("isPersonal", true);
                    startActivity(intent);
                    MainActivity mainActivity = new MainActivity();
                    mainActivity.outLogin();
                    // Finishing after starting LoginActivity keeps this screen from being the one
                    // that back returns to.
                    finish();
                } else if (error == 10001) {
                    ToastUtils.shortToast(PersonalActivity.this, getString(R.string.device_not_find));
                } else {
                    ToastUtils.shortToast(PersonalActivity.this, getString(R.string.send_order_faild));
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {

                ToastUtils.shortToast(PersonalActivity.this, getString(R.string.send_order_faild));

            }

            @Override
            public void onFinish(int i) {

            }
        });

    }

    /**
     * Fetches gender, ID card and phone through UrlOperate. The loading dialog is shown only once
     * initDialog has built it and the logout button is on screen. On error 0 the fields are
     * filled; on -1 a network toast shows; on -2 the fetch is queued again.
     */
    private void getUserInfo() {
        if (mDialog != null && mOut.isShown()) {
            mDialog.show();
        }
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_USER_INFO;

        new UrlOperate(url, PersonalActivity.this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {

                int error = response.optInt("error");
                if (error == 0) {
                    String gender = response.optString("gender");
                    String id_card = response.optString("id_card");
                    // The phone text is cut after the first underscore, so 86_12345 shows as
                    // 12345. Without an underscore, indexOf gives -1 and the whole string shows.
                    String phone = response.optString("phone");
                    // optString returns the text "null" for a JSON null, so those fields keep
                    // their current text. Any gender other than male shows female.
                    if (!gender.equals("null")) {
                        if (gender.equals("male")) {
                            mGenderText.setText(getString(R.string.male));
                        } else {
                            mGenderText.setText(getString(R.string.femal));
                        }
                    }
                    if (!id_card.equals("null")) {
                        mIdCardText.setText(id_card);
                    }

                    // Shows the number after the "_" that separates it from the dialing code.
                    mTel.setText(phone.substring(phone.indexOf("_") + 1));

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                } else if (error == -1) {
                    // The dialog stays as it is here; only error 0 dismisses it.
                    showShortToast(getString(R.string.net_error));
                } else if (error == -2) {
                    // retry the user info request after two seconds
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                }

            }
        });
    }

    /**
     * Handles the delayed message from getUserInfo: what 0 calls getUserInfo again, which can
     * queue a further retry if the server still answers -2. The handler is created with the
     * activity on the main thread, so the retried call can update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getUserInfo();

                    break;
            }
        }
    };

    /**
     * Builds the loading dialog around dialog_view with its rotating image. The linear
     * interpolator keeps the rotation at an even speed, and a touch outside does not close the
     * dialog.
     */
    private void initDialog() {
        mBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.setAnimation(operatingAnim);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        mDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * One input dialog serves both the name (isName true) and the ID card (false). Only the hint,
     * the JSON key and the empty-input toast differ, and both post to the user info URL. The
     * standard buttons close the dialog even when the input is empty.
     */
    private void nameDialog(final boolean isName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.user_name_dg, null);
        final EditText edit_loginform_username = (EditText) view.findViewById(R.id.user_name_ed);
        if (!isName) {
            edit_loginform_username.setHint(getString(R.string.card_ID));
        }
        builder.setView(view);
        builder.setTitle(getString(R.string.hint));
        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isName) {
                    if (edit_loginform_username.getText().toString().length() > 0) {
                        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_USER_INFO;
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("username", edit_loginform_username.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendOrder(url, jsonObject, edit_loginform_username.getText().toString());
                    } else {
                        showShortToast(getString(R.string.name_null));
                        // Returns before the local save, so an empty name is neither stored nor
                        // shown.
                        return;
                    }
                    // The name is saved locally and shown at once, whether or not the server
                    // accepts it.
                    SharedPreferences sharedPreferences = getSharedPreferences("personalName", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("personalName", edit_loginform_username.getText().toString());
                    editor.commit();
                    mUserNameText.setText(edit_loginform_username.getText().toString());
                } else {
                    // The ID card path has no local save; the text changes only when sendOrder
                    // gets error 0.
                    if (edit_loginform_username.getText().toString().length() > 0) {
                        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_USER_INFO;
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("id_card", edit_loginform_username.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendOrder(url, jsonObject, edit_loginform_username.getText().toString());
                    } else {
                        showShortToast(getString(R.string.number_null));
                    }
                }
            }
        });


        builder.setNegativeButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();

    }

    /**
     * Gender picker: the OK button sends male or female to the user info URL through sendOrder2,
     * and the shown text changes only after the server accepts it.
     */
    private void genderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.hint));
        String[] arrColor = {getString(R.string.male), getString(R.string.femal)};
        // The list preselects item 0, so each showing starts mChooseIndex there.
        mChooseIndex = 0;
        builder.setSingleChoiceItems(arrColor, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 0 means male and 1 means female.
                mChooseIndex = which;
            }
        });
        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_USER_INFO;
                JSONObject jsonObject = new JSONObject();

                // The same index is passed as id, so sendOrder2 shows the text that matches the
                // value sent.
                if (mChooseIndex == 0) {
                    try {
                        jsonObject.put("gender", "male");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        jsonObject.put("gender", "female");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // For example, picking the second row sends {"gender":"female"} with id 1, and a
                // successful reply then shows the female text.
                sendOrder2(url, jsonObject, mChooseIndex);

            }
        });

        builder.setNegativeButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }

    /**
     * Instead of returning to the previous screen, this starts MainActivity with itemIndex 3 and
     * finishes this one. The back icon and the map-type save also end here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PersonalActivity.this, MainActivity.class);
        intent.putExtra("itemIndex", 3);
        startActivity(intent);
        finish();

    }

    /**
     * Requests the header picture as a Bitmap with the token header.
     * REQUEST_NETWORK_FAILED_READ_CACHE tries the network first and reads the cache only when that
     * fails. A null bitmap leaves the current picture, and 5 is the request's what value.
     */
    public void noHttpLoadCacheImag(String url) {
        Request<Bitmap> imageRequest = NoHttp.createImageRequest(url, RequestMethod.GET);
        imageRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        SharedPreferences mShared = getSharedPreferences("token", Activity.MODE_PRIVATE);
        String hadToken = mShared.getString("token", null);
        if (hadToken != null) {
            String creds = String.format("%s:%s", hadToken, "");
            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
            imageRequest.setHeader("Authorization", auth);
        }
        MyApplication2.getmQueue().add(5, imageRequest, new SimpleResponseListener<Bitmap>() {
            @Override
            public void onSucceed(int i, Response<Bitmap> response) {
                Bitmap header = response.get();
                if (header != null) {
                    Log.i("personalActivityddd", " bu null" + url);
                    mHeader.setImageBitmap(header);
                } else {
                    Log.i("personalActivityddd", " null" + url);
                }

            }
        });
    }


    /**
     * to gallery
     */
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(
                Intent.ACTION_PICK);
        // Any image MIME type can be picked.
        intent.setType("image/*");
        // 开启一个带有返回值的Activity，请求码为2
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 2 from gallery.
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A null data, as on a cancelled pick, and a picked image
        // without a file path are skipped.
        if (requestCode == 2 && data != null) {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Resolves the picked content URI to a file path through the DATA column; managedQuery
            // ties the cursor to the activity's lifecycle.
            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            String img_path = actualimagecursor.getString(actual_image_column_index);
            if (img_path == null) {
                return;
            }
            File file = new File(img_path);
            Log.i("personalEDITRO", uri.getPath());

            String upload = TedTrackURL.SERVER_ADRESS + TedTrackURL.UPL0AD_HEADER;
            // The path taken from the cursor is what gets uploaded, not the content URI itself.
            uploadHeader(upload, file);
        }
    }


    /**
     * Posts the file as the multipart field file, with the token header. When the reply's error is
     * 0 it reloads the header picture so the new one shows; a failure is only logged.
     */
    private void uploadHeader(String url, File file) {
        Log.i("upload_header", url + "---->" + file.getPath());
        // Logs the size in whole kilobytes by integer division: a 1536-byte file logs 1.
        Log.i("fileSize", file.length() / 1024 + "");
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);

        // header.png is the file name sent to the server, whatever the picked file's real name or
        // format.
        FileBinary fileBinary = new FileBinary(file, "header.png");
        //监听对应的请求。
        fileBinary.setUploadListener(10, new OnUploadListener() {
            @Override
            public void onStart(int what) { // 这个文件开始上传。
                Log.i("upload_header", "上传开始");
            }

            @Override
            public void onCancel(int what) { // 这个文件的上传被取消时。
                Log.i("upload_header", "上传取消");
            }

            @Override
            public void onProgress(int what, int progress) { // 这个文件的上传进度发生变化时。
                Log.i("upload_header", what + "上传进度" + progress);
            }

            @Override
            public void onFinish(int what) { // 文件上传完成时。
                Log.i("upload_header", "上传结束");
            }

            @Override
            public void onError(int what, Exception exception) { // 文件上传发生错误时。
                Log.i("upload_header", "上传失败" + exception.toString());
            }
        });

        request.add("file", fileBinary);
        SharedPreferences mShared = getSharedPreferences("token", Activity.MODE_PRIVATE);
        String hadToken = mShared.getString("token", null);
        if (hadToken != null) {
            String creds = String.format("%s:%s", hadToken, "");
            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
            request.setHeader("Authorization", auth);
        }
        // The what value 10 matches the one given to the upload listener above.
        MyApplication2.getmQueue().add(10, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, com.yolanda.nohttp.rest.Response<JSONObject> response) {
                Log.i("upload_header", i + "--->" + response.toString());
                int error = response.get().optInt("error");
                if (error == 0) {
                    String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_HEARD_IMAGE;
                    // Loads the same header URL as initData, so the picture just uploaded replaces
                    // the old one on screen.
                    noHttpLoadCacheImag(url);
                }
            }

            @Override
            public void onFailed(int i, com.yolanda.nohttp.rest.Response<JSONObject> response) {
                Log.i("upload_header", response.toString());

            }

            @Override
            public void onFinish(int i) {

            }
        });


    }


}
