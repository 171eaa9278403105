/* Stand-in for the GarriMex support SDK's PushPlatform: which push service a token belongs to. */
package net.garrimex.config.enums;

public enum PushPlatform {
    FIREBASE
}
