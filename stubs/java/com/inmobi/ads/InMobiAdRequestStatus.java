// Stand-in for InMobi's InMobiAdRequestStatus, not the real SDK: the status handed to onAdLoadFailed; the
// stand-in ads only ever report "no fill".
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
}
