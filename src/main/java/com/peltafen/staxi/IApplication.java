package com.peltafen.staxi;

/**
 * Dinh nghia cac phuong thuc cho MainApplication
 */

public interface IApplication {
    
    int getVersionCode();

    String getVersionName();

}
