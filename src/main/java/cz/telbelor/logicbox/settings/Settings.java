package cz.telbelor.logicbox.settings;

import android.content.SharedPreferences;

/**
 * Settings of a game
 */
public class Settings {

    /**
     * Sharedpreferences
     */
    private SharedPreferences mPrefs;

    /**
     * Controls what type of controls is used
     */
    private int mControl;

    /**
     * Details options
     */
    private Details mDetails;

    /**
     * Without preferences both values stay 0 and setControls has no store to write to.
     */
    public Settings(){
        mControl = 0;
        mDetails = new Details();
    }

    /**
     * Controls and details share this one preferences store under separate keys, "Controls" and
     * "Rays".
     */
    public Settings(SharedPreferences pPrefs){
        this.mPrefs = pPrefs;
        // Value is cached here; later outside changes to "Controls" are not seen until a new
        // Settings is built.
        mControl = mPrefs.getInt("Controls", 0);
        mDetails = new Details(pPrefs);
    }

    /**
     * Get details
     * @return Details
     */
    public Details getDetails() {
        return mDetails;
    }


    /**
     * Get which controls are used
     * @return Controls
     */
    public int getControls() {
        return mControl;
    }

    /**
     * Set type of controls to use
     * @param pControl Type of controls
     */
    public void setControls(int pControl) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("Controls", pControl);
        // Commit writes synchronously before the cached field is updated.
        editor.commit();
        this.mControl = pControl;
    }
}
