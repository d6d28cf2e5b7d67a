// Stand-in for RongCloud IMLib's Group (a group's details).
package io.rong.imlib.model;

/**
 * Empty here; RongCloud's Group carries an id, name and portrait.
 */
public class Group {
}
