/*
 * Maps a network key to an adapter class name: getSplashName switches on the key constants and
 * returns the matching enum entry's class name, or the string "Null" for any other key.
 */
package com.dorrelor.splashads;

public class SplashClassNames {


    /**
     * Package-private table of adapter class names, one entry per supported network key.
     */
    enum SplashNetwork {
        toutiao("com.mopub.splashads.ChuanshanjiaSplash"),
        mtg("com.mopub.splashads.MintegralSplash"),
        ks("com.mopub.splashads.KsSplash"),
        gdt("com.mopub.splashads.GDTSplash"),
        mmediation("com.mopub.mobileads.MMediationSplash"),;
        public final String mClassName;
        SplashNetwork(String className) {
            mClassName = className;
        }
    }


     public String getSplashName(String network){
       String className = "Null";
       // A null network throws NullPointerException here, because a switch on a String calls its
       // hashCode.
       switch (network){
           case toutiao:
              className = SplashNetwork.toutiao.mClassName;
               break;
           case mtg:
               className = SplashNetwork.mtg.mClassName;
               break;
           case ks:
               className = SplashNetwork.ks.mClassName;
               break;
           case gdt:
               className = SplashNetwork.gdt.mClassName;
               break;
           case mmediationKey:
               className = SplashNetwork.mmediation.mClassName;
               break;
       }
    return className;
    }

    /**
     * Case labels must be compile-time constants, which these static final strings are.
     */
    private static final String toutiao = "toutiao";
    private static final String mtg = "mtg";
    private static final String ks = "ks";
    private static final String gdt = "gdt";
    private static final String mmediationKey = "mmediation";
}
