/*
 * Stand-in for com.igexin.push.core.a_2 (an obfuscated class inside the Getui push SDK, not served), which
 * TabReserveAdapter reads a static int from. Nothing in the stand-in writes it: it stays 0.
 */
package com.igexin.push.core;

public class a_2 {
    public static int i;
}
