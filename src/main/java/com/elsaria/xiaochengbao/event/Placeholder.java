/*
 * An empty class with no fields or methods.
 */
package com.elsaria.xiaochengbao.event;

public class Placeholder {
}
