// Stand-in for AdMob's mediation AdMobAdapter, not the real SDK: only the class the code names as the key of
// its network extras (npa, _noRefresh).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
