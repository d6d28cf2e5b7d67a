// Stand-in for RongCloud IMKit's DefaultExtensionModule: the module registered at start.
package io.rong.imkit;

public class DefaultExtensionModule implements IExtensionModule {
}
