/*
 * Callback that receives a clicked VPNProfile item along with its integer position.
 */
package com.prinezo.android.Interface;

import com.prinezo.android.Models.VPNProfile;

public interface SLMAINAdapterClicked {
    public void onItemClick(VPNProfile item,int position);
}
