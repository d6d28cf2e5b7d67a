// Stand-in for RongCloud IMKit's GroupUserInfo (a user's details within a group).
package io.rong.imkit.model;

/**
 * Empty here; RongCloud's holds a group id, user id and nickname.
 */
public class GroupUserInfo {
}
