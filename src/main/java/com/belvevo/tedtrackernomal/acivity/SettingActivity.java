/*
 * Shows the settings menu and handles its four entries: opening the notification settings screen,
 * going back, clearing the app cache after a confirmation dialog, and choosing a map type.
 * Choosing a map first checks Google Play services. Only when they are available does a
 * single-choice dialog appear; its selection is kept in mMapIndex and written as an int under
 * mapType on confirm. The back icon, the system back key and a confirmed map choice all go through
 * onBackPressed, which reopens MainActivity at item 3. setListener needs the annotated fields
 * already bound, since it attaches a handler to each of them.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.utils.DataCleanManager;

public class SettingActivity extends BaseActivity {
    @InjectView(R.id.setting_news)
    LinearLayout mNews;
    @InjectView(R.id.setting_back)
    ImageView mBack;
    @InjectView(R.id.setting_clean)
    LinearLayout mClean;
    @InjectView(R.id.setting_map)
    LinearLayout mChooseMap;
    /**
     * Index chosen in the map dialog: 0 for the first list item and 1 for the second. It is read
     * only when the positive button is pressed.
     */
    private int mMapIndex = 0;

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_setting_activity_a);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, SettingNewsActivity.class));
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message puts the cache size returned by DataCleanManager.getTotalCacheSize
                // between two string resources.
                AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this);
                dialog.setTitle(getString(R.string.hint));
                // If reading the size throws, the message is never set, and the dialog still opens
                // with only its title and buttons.
                try {
                    dialog.setMessage(getString(R.string.clean_carch1) + DataCleanManager.getTotalCacheSize(SettingActivity.this) + getString(R.string.clean_carch));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cache is cleared only from the positive button; the negative
                        // button's empty handler just dismisses the dialog.
                        DataCleanManager.clearAllCache(SettingActivity.this);
                    }
                });
                dialog.setNegativeButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create().show();
            }
        });
        mChooseMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
                int result = googleAPI.isGooglePlayServicesAvailable(SettingActivity.this);
                // When Play services are not usable and the error is user-resolvable, the
                // library's error dialog is shown with request code 2404. Otherwise the click does
                // nothing and no map dialog appears.
                if (result != ConnectionResult.SUCCESS) {
                    if (googleAPI.isUserResolvableError(result)) {
                        googleAPI.getErrorDialog(SettingActivity.this, result,
                                2404).show();
                    }
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this);
                    dialog.setTitle(getString(R.string.choose_map));
                    // The array order fixes the index mapping: mini_map is index 0 and google_map
                    // is index 1.
                    String[] arrColor = {getString(R.string.mini_map), getString(R.string.google_map)};
                    // Item 0 is shown checked each time, so mMapIndex starts there too.
                    mMapIndex = 0;
                    dialog.setSingleChoiceItems(arrColor, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mMapIndex = which;
                        }
                    });
                    dialog.setPositiveButton(getString(R.string.pickerview_submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sharedPreferences = getSharedPreferences("mapType", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Any index other than 0 stores 1, so with this two-item list the
                            // stored value equals the selected index. For example, choosing
                            // google_map stores 1.
                            if (mMapIndex == 0) {
                                editor.putInt("mapType", 0);
                            } else {
                                editor.putInt("mapType", 1);
                            }
                            // commit writes synchronously, so the new mapType is saved before
                            // onBackPressed starts MainActivity.
                            editor.commit();
                            onBackPressed();
                        }
                    });
                    dialog.setNegativeButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * The default back handling runs first, then MainActivity is started with itemIndex 3 and this
     * screen is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("itemIndex", 3);
        startActivity(intent);
        finish();
    }
}
