// Stand-in for RongCloud IMKit's UIConversation (a row of the conversation list).
package io.rong.imkit.model;

public class UIConversation {
}
