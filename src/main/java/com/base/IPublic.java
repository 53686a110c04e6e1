package com.base;

/**
 * Marker for the public SDK surface.
 */
public interface IPublic {
}
