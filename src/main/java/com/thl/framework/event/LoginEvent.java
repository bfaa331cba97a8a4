package com.thl.framework.event;

/**
 * Posted on the EventBus when the user logs in, logs out or is destroyed.
 */
public class LoginEvent {
}
