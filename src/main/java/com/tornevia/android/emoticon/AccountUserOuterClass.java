/*
 * Uninstantiable holder whose extension-registration hook leaves the given registry unchanged.
 */
package com.tornevia.android.emoticon;

import com.google.protobuf.ExtensionRegistryLite;

public final class AccountUserOuterClass {
    private AccountUserOuterClass() {}
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
