/*
 * Application entry point that initializes Joda-Time's Android time-zone support once, when the
 * process starts.
 */
package minevo.bokowhite.com.Application;

import net.danlew.android.joda.JodaTimeAndroid;

import android.support.multidex.MultiDexApplication;

public class Bokowhite extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        JodaTimeAndroid.init(this);
    }
}
