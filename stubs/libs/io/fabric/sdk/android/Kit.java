/*
 * Stand-in for Fabric's Kit type (io.fabric.sdk.android), which no package registry serves. It is
 * only the type Fabric.with takes.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
