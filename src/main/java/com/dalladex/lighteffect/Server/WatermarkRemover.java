/*
 * Broadcast receiver, scheduled daily by TimeChecker, that brings the watermark back. When the
 * main screen's static views exist, it restores the watermark image, label and colour. Either way
 * it stores false under "key_name" in the "MyPref" preferences.
 */
package com.dalladex.lighteffect.Server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalladex.lighteffect.OpenActivity;
import com.dalladex.lighteffect.R;

public class WatermarkRemover extends BroadcastReceiver {
    public Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        // StoredInSharedPreference reads this field to reach the preferences, so it must be set
        // before that call.
        this.context = context;
        // the alarm may start a new process, in which no main screen exists
        if (OpenActivity.watermark != null) {
            OpenActivity.watermark.setImageResource(R.drawable.watermark);
            OpenActivity.watermark_text_view.setText("Remove Watermark");
            OpenActivity.watermark_text_view.setTextColor(context.getResources().getColor(R.color.watermark_remover));
        }
        StoredInSharedPreference(false);
    }
    public void StoredInSharedPreference(boolean activity_value)
    {
        SharedPreferences sharedpreferences = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // commit writes synchronously, so the value is saved before onReceive returns.
        editor.putBoolean("key_name", activity_value);
        editor.commit();
    }
}
