/*
 * Static holder whose only method registers nothing, so callers can pass any registry without
 * effect.
 */
package com.tornevia.android.emoticon;

import com.google.protobuf.ExtensionRegistryLite;

public final class LoginReasonOuterClass {
    private LoginReasonOuterClass() {}

    /**
     * Leaves the registry unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {}
}
