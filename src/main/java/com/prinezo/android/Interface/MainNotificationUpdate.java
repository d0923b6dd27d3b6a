/*
 * Callback contract that reports a status string with an integer level.
 */
package com.prinezo.android.Interface;

public interface MainNotificationUpdate {

    public void onUpdate(String status, int level);
}
