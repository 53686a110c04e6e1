// Stand-in for the billing SDK's constants: a package whose name ends in ".test" is a store test package.
package com.appsflyer.billing;

import android.content.Context;

public class BillingConstants {
    public static boolean isBillingTestPackName(Context context) {
        return context.getPackageName().endsWith(".test");
    }
}
