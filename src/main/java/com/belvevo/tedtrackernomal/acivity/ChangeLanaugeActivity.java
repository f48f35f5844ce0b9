/*
 * Shows a single-choice dialog for Chinese or English when initData runs. On confirm it saves the
 * chosen index in private preferences, switches the locale of this activity's Resources and leaves
 * the screen through onBackPressed. The item listener writes the selected index to a field, and
 * the confirm listener reads it. The other hooks inherited from BaseActivity are left empty.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;

import java.util.Locale;

public class ChangeLanaugeActivity extends BaseActivity {

    @Override
    protected void loadXml() {
        setContentView(R.layout.language_activity);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
    }

    /**
     * Starts at 0 to match the item the dialog preselects, so confirming without tapping an item
     * saves and applies Chinese.
     */
    private int mLanguageIndex=0;
    @Override
    protected void initData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.change_language));
        // The array order fixes the index meaning, 0 for Chinese and 1 for English, and this must
        // match the switch cases below and the saved int.
        String[] arrColor = {getString(R.string.chineses), getString(R.string.english)};
        // The preselected item is always 0, not the stored preference; tapping an item only
        // records its index and keeps the dialog open.
        builder.setSingleChoiceItems(arrColor, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mLanguageIndex=which;
            }
        });
        builder.setPositiveButton(getString(R.string.pickerview_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Preference file and key are both "languageType". commit writes synchronously, so
                // the value is stored before the activity is left below.
                SharedPreferences sharedPreferences=getSharedPreferences("languageType", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putInt("languageType", mLanguageIndex);
                editor.commit();
                // There is no default case; with two items, which can only be 0 or 1.
                switch(mLanguageIndex){
                    case 0:
                        Resources resources = getResources();//获得res资源对象
                        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
                        Configuration config = resources.getConfiguration();//获得设置对象
                        config.locale = Locale.CHINESE;
                        // Views already inflated keep their text; only later resource lookups see
                        // the new locale.
                        resources.updateConfiguration(config, dm);
                        onBackPressed();
                        break;
                    case 1:
                        Resources resources1 = getResources();//获得res资源对象
                        DisplayMetrics dm1 = resources1.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
                        Configuration config1 = resources1.getConfiguration();//获得设置对象
                        config1.locale = Locale.ENGLISH;
                        resources1.updateConfiguration(config1, dm1);
                        onBackPressed();
                        break;
                }
            }
        });
        // The empty listener means cancel only closes the dialog; nothing is saved and the
        // activity stays open.
        builder.setNegativeButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }

    @Override
    protected void setListener() {

    }
}
