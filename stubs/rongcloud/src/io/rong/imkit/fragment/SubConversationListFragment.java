// Stand-in for RongCloud IMKit's SubConversationListFragment: the conversations of one type, here listed as the conversation list.
package io.rong.imkit.fragment;

public class SubConversationListFragment extends ConversationListFragment {
}
