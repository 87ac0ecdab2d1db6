package com.elsaria.xiaochengbao.event;

/**
 * Posted when the user logs out; it carries nothing.
 */
public class LogoutEvent {
}
