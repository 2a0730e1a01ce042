// Stand-in for Tapjoy's TJError, not the real SDK: the error handed to onRequestFailure; the stand-in
// placement only ever reports "no content".
package com.tapjoy;

public class TJError {
}
