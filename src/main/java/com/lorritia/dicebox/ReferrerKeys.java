/*
 * Holds two shared string constants used as keys.
 */
package com.lorritia.dicebox;

public class ReferrerKeys {
	public static final String referrerKey = codec.StringDecoder.decode(new byte[]{}, "");
	public static final String referrerParamKey = codec.StringDecoder.decode(new byte[]{}, "");
}
