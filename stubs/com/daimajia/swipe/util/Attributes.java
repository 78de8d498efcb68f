// Part of the small replacement for the daimajia swipe library (not served here).
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}
