// Stand-in for RongCloud IMKit's IExtensionModule: a module of the chat input.
package io.rong.imkit;

public interface IExtensionModule {
}
