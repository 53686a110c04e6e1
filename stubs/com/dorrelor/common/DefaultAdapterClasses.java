// Stand-in for the ad network's com.dorrelor.common.DefaultAdapterClasses: the adapter
// configuration class of each network. Only the mmediation one is bundled here
// (com.dorrelor.mmediation.MMediationAdapterConfiguration, a stand-in); the others name classes that
// are not present.
package com.dorrelor.common;

public enum DefaultAdapterClasses {
    BYTECODE_ADAPTER_CONFIGURATION("com.dorrelor.bytecode.BytecodeAdapterConfiguration"),
    MTG_ADAPTER_CONFIGURATION("com.dorrelor.mtg.MtgAdapterConfiguration"),
    MMediation_CONFIGURATION("com.dorrelor.mmediation.MMediationAdapterConfiguration"),
    KS_ADAPTER_CONFIGURATION("com.dorrelor.ks.KsAdapterConfiguration"),
    GDT_ADAPTER_CONFIGURATION("com.dorrelor.gdt.GdtAdapterConfiguration");

    public final String mClassName;

    DefaultAdapterClasses(String className) {
        mClassName = className;
    }

    /** Event name as reported; the stand-in reports it as given. */
    public static String RHub(String eventName) {
        return eventName;
    }
}
