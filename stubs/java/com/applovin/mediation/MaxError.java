// Stand-in for the AppLovin MAX SDK (plain stand-in): an ad error as the listeners read it.
package com.applovin.mediation;

public interface MaxError {
    String getMessage();

    int getCode();
}
