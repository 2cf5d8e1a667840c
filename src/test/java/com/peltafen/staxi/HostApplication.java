package com.peltafen.staxi;

import java.io.File;

/**
 * The host's part that Robolectric leaves out: a phone always sets the native library folder,
 * which SoLoader.init reads. Nothing else of the app's is changed.
 */
public class HostApplication extends MainApplication {

    @Override
    public void onCreate() {
        // Set before super.onCreate, whose SoLoader.init reads this folder.
        getApplicationInfo().nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib").getPath();
        super.onCreate();
    }
}
