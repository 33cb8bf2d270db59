/*
 * Empty marker class; EventDispatcher.post logs only its simple class name.
 */
package com.zenlanor.sdk.event;

public class UnionPayCancelEvent {
}
