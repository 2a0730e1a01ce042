// Stand-in for Tapjoy's TJConnectListener (12.x), not the real SDK: the callbacks the code overrides.
package com.tapjoy;

public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
