/*
 * A Serializable bean with no fields of its own.
 */
package com.elsaria.xiaochengbao.event;

public class PlainBean extends SerializableBase {
}
