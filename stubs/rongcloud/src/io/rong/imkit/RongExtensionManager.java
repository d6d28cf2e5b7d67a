// Stand-in for RongCloud IMKit's RongExtensionManager: keeps the registered extension modules.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static RongExtensionManager instance;

    private final List<IExtensionModule> modules = new ArrayList<IExtensionModule>();

    private RongExtensionManager() {
        modules.add(new DefaultExtensionModule());
    }

    public static synchronized RongExtensionManager getInstance() {
        if (instance == null) {
            instance = new RongExtensionManager();
        }
        return instance;
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }

    public void registerExtensionModule(IExtensionModule module) {
        modules.add(module);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }
}
