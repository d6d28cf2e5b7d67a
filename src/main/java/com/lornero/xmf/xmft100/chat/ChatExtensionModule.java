package com.lornero.xmf.xmft100.chat;

import io.rong.imkit.DefaultExtensionModule;

/**
 * 本应用的聊天扩展模块，替换 SDK 的默认扩展模块（见 RongIMHelper.registerExtensionModules）
 */
public class ChatExtensionModule extends DefaultExtensionModule {
}
