package com.elsaria.xiaochengbao.event;

/**
 * A object indicate nothing.
 */
public class Marker {
}
