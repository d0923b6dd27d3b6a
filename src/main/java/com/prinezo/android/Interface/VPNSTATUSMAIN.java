/*
 * Single-method callback that is handed a Context and an Intent to handle.
 */
package com.prinezo.android.Interface;

import android.content.Context;
import android.content.Intent;

public interface VPNSTATUSMAIN {
    void VPNMainStatus(Context context, Intent intent);
}
