// Stand-in for io.fabric.sdk.android.Kit of the Fabric SDK (not served by any registry): the type
// of a kit handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
