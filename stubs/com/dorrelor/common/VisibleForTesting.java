// Stand-in for the ad SDK's helper annotation com.dorrelor.common.VisibleForTesting (outside code):
// marks members that are wider than needed so tests can reach them.
package com.dorrelor.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {
}
