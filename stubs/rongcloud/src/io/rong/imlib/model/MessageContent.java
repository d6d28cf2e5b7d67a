// Stand-in for RongCloud IMLib's MessageContent: the body of a message.
package io.rong.imlib.model;

/**
 * Empty here; RongCloud's is Parcelable and encodes itself to bytes.
 */
public abstract class MessageContent {
}
