// Stand-in for the ad network's per-network mediation settings marker.
package com.dorrelor.common;

public interface MediationSettings {
}
