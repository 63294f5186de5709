/*
 * Stand-in for Fabric's kit base type (the Fabric SDK is not served in a usable form): the common
 * supertype of the kits the app hands to Fabric.with (Answers, Crashlytics).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
