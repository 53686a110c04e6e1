package com.dorrelor.splashads;

public class SplashClassNames {


    /**
     * Maps each network key to its splash adapter class name.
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
       // An unrecognised network returns the string "Null", not null. A null network makes the
       // switch throw NullPointerException.
       String zu =  "Null";
       switch (network){
           case toutiao:
              zu = SplashNetwork.toutiao.mClassName;
               break;
           case mtg:
               zu = SplashNetwork.mtg.mClassName;
               break;
           case ks:
               zu = SplashNetwork.ks.mClassName;
               break;
           case gdt:
               zu = SplashNetwork.gdt.mClassName;
               break;
           case mmediationKey:
               zu = SplashNetwork.mmediation.mClassName;
               break;
       }
    return zu;
    }

    /**
     * These constants are initialized from literals, so they can serve as switch case labels.
     */
    private static final String toutiao = "toutiao";
    private static final String mtg = "mtg";
    private static final String ks = "ks";
    private static final String gdt = "gdt";
    private static final String mmediationKey = "mmediation";
}
