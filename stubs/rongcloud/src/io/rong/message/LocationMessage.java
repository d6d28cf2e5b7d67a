// Stand-in for RongCloud's LocationMessage: a location message body.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Empty here; RongCloud's carries latitude, longitude and a place name.
 */
public class LocationMessage extends MessageContent {
}
