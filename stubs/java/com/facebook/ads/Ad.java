// Stand-in for Audience Network's Ad, not the real SDK: the type every ad object is passed as in the callbacks.
package com.facebook.ads;

public interface Ad {
}
