/*
 * Lists the known calling codes and hands the tapped country back through a static callback.
 * enterActivity stores the caller's callback before it starts the screen. A tap reports to that
 * callback, clears it and closes the screen. cancelCountryCodeListener lets the caller drop the
 * callback earlier, and after that a tap only closes the screen.
 */
package com.velmefen.seeyou.ui.activity.user.countrycode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.countrycode.callback.CountryCodeCallback;
import com.oblatia.period.base.activity.PeriodBaseActivity;

/**
 * Picks the country of a phone number from the calling codes the app knows; the screen that
 * opened it is told the pick, unless it has cancelled its listener meanwhile.
 */
public class CountryCodeActivity extends PeriodBaseActivity {
    /**
     * Static, so it outlives the calling screen until a pick or a cancel clears it. A second
     * enterActivity replaces the first caller's callback.
     */
    private static CountryCodeCallback callback;

    public static void enterActivity(Context context, CountryCodeCallback countryCodeCallback) {
        cancelCountryCodeListener();
        callback = countryCodeCallback;
        Intent intent = new Intent(context, CountryCodeActivity.class);
        // Lets the screen start from a context that is not an activity, since startActivity from
        // such a context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void cancelCountryCodeListener() {
        callback = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_country_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarCommon.setTitle(R.string.seeyou_account_country_code);
        final String[] names = getResources().getStringArray(R.array.seeyou_account_country_names);
        final String[] codes = getResources().getStringArray(R.array.seeyou_account_country_codes);
        String[] items = new String[names.length];
        // Rows pair names and codes by index, so codes must hold at least as many entries as
        // names. For example, name "A" with code "1" becomes the row "A +1".
        for (int i = 0; i < names.length; i++) {
            items[i] = names[i] + " +" + codes[i];
        }
        ListView listView = findViewById(R.id.lv_country_code);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.onCountrySelected(names[position], codes[position]);
                    // Both methods are called because screens implement one or the other, and each
                    // defaults to doing nothing.
                    callback.onSelected(names[position], codes[position]);
                }
                cancelCountryCodeListener();
                finish();
            }
        });
    }
}
