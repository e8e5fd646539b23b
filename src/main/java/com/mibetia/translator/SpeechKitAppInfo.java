/*
 * Holds a fixed application key as a public byte-array constant.
 */
package com.mibetia.translator;

public class SpeechKitAppInfo {

    /** Nuance SpeechKit application key. */
    public static final byte[] SpeechKitApplicationKey = new byte[] {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };
}
