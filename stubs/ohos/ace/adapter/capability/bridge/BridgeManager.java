/*
 * Stand-in for ArkUI-X's BridgeManager (Android adapter), which no registry serves. It keeps the
 * plugins by channel name and the messages they send to the ArkTS side, so that a host standing
 * in for the ArkTS side can reach a plugin and read what it was sent.
 */
package ohos.ace.adapter.capability.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeManager {
    private final Map<String, BridgePlugin> plugins = new HashMap<>();
    private final List<Object> sentMessages = new ArrayList<>();

    void registerPlugin(String bridgeName, BridgePlugin plugin) {
        plugins.put(bridgeName, plugin);
    }

    void sendMessage(Object data) {
        sentMessages.add(data);
    }

    public BridgePlugin getPlugin(String bridgeName) {
        return plugins.get(bridgeName);
    }

    public List<Object> getSentMessages() {
        return sentMessages;
    }
}
