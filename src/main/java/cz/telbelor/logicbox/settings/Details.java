package cz.telbelor.logicbox.settings;

import android.content.SharedPreferences;

/**
 * Settings of a details options
 */
public class Details {

    /**
     * SharedPreferences
     */
    private SharedPreferences mPrefs;

    /**
     * If level should have rays
     */
    private int mRays;

    /**
     * No preferences are attached here, so only the getter is usable; setRays needs the
     * constructor that takes SharedPreferences.
     */
    Details() {
        mRays = 0;
    }

    Details(SharedPreferences pPrefs){
        this.mPrefs = pPrefs;
        // Reads the stored value once; 0 is used when the key "Rays" was never written.
        mRays = mPrefs.getInt("Rays", 0);
    }



    /**
     * Gets the rays detail level, 0 for no rays
     * @return Rays detail level
     */
    public int getRays() {
        return mRays;
    }

    /**
     * Sets if level should have rays
     * @param pRays If level should have rays
     */
    public void setRays(int pRays) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("Rays", pRays);
        // Commit writes synchronously before the cached field changes.
        editor.commit();
        this.mRays = pRays;
    }
}
