// Stand-in for the AppLovin MAX SDK (plain stand-in): the ad handed to listener callbacks. It
// carries nothing, since the app only receives it.
package com.applovin.mediation;

public class MaxAd {
}
