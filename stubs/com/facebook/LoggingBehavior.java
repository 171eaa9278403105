/* Stand-in for the Facebook SDK's LoggingBehavior: the kinds of SDK logging that can be switched on. */
package com.facebook;

public enum LoggingBehavior {
    REQUESTS,
    APP_EVENTS
}
