// Stand-in for Tapjoy's TJActionRequest, not the real SDK: only the type the placement callbacks name; no
// purchase or reward request is ever made here.
package com.tapjoy;

public interface TJActionRequest {
}
