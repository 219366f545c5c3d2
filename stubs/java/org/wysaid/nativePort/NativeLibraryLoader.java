/*
 * Stand-in for the wysaid library's loader of its native libraries (org.wysaid.nativePort.
 * NativeLibraryLoader), which no registry serves. There are no native libraries here to load, so
 * load() does nothing; a native method called without them throws UnsatisfiedLinkError.
 */
package org.wysaid.nativePort;

public class NativeLibraryLoader {

    public static void load() {
    }
}
