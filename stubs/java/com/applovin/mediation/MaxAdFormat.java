// Stand-in for the AppLovin MAX SDK (plain stand-in): ad formats. Only BANNER exists; its
// adaptive size is the standard banner height, in dp.
package com.applovin.mediation;

import android.content.Context;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(50);

    private final int heightDp;

    private MaxAdFormat(int heightDp) {
        this.heightDp = heightDp;
    }

    public Size getAdaptiveSize(Context context) {
        return new Size(heightDp);
    }

    /**
     * A banner size; the height is in dp.
     */
    public static class Size {
        private final int height;

        Size(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
