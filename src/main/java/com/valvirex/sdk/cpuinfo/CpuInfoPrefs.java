/*
 * Persists CPU frequency, core count and name in the app-private shared preferences file. The
 * getters fall back to 0 or an empty string when nothing has been stored.
 */
package com.valvirex.sdk.cpuinfo;

import android.content.Context;
import android.content.SharedPreferences;

public class CpuInfoPrefs {

    private SharedPreferences preferences;
    private String frequencyKey = "cpu_frequency";
    private String coreCountKey = "cpu_core_count";
    private String nameKey = "cpu_name";

    public CpuInfoPrefs(Context context) {
        preferences = context.getSharedPreferences("VulturePreferences", Context.MODE_PRIVATE);
    }

    public int getFrequency() {
        return preferences.getInt(frequencyKey, 0);
    }

    public void setFrequency(int frequency) {
        // apply updates the in-memory preferences at once and writes to disk later, so a get
        // straight after a set already sees the new value.
        preferences.edit().putInt(frequencyKey, frequency).apply();
    }

    public void setName(String name){
        preferences.edit().putString(nameKey, name).apply();
    }

    public int getCoreCount() {
        return preferences.getInt(coreCountKey, 0);
    }

    public void setCoreCount(int coreCount) {
        preferences.edit().putInt(coreCountKey, coreCount).apply();
    }

    public String getName() {
        return preferences.getString(nameKey, "");
    }
}
