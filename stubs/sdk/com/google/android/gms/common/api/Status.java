// Stand-in for Google Play services (sign-in, Games), which cannot be had here; see README.md.
package com.google.android.gms.common.api;

/**
 * Empty here; the real Status has a status code and isSuccess().
 */
public class Status {
}
