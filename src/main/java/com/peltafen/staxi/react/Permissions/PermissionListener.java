/*
 * Declares a single callback through which implementers receive a PermissionsManager.
 */
package com.peltafen.staxi.react.Permissions;

public interface PermissionListener {

    void attach(PermissionsManager mPermissionsManager);

}
