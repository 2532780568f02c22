/*
 * Stand-in for ArkUI-X's BridgePlugin (Android adapter), which no registry serves. A plugin
 * registers with its BridgeManager under its channel name when built, and sendMessage hands data
 * to that manager as sent to the ArkTS side.
 */
package ohos.ace.adapter.capability.bridge;

import android.content.Context;

public abstract class BridgePlugin {
    private final BridgeManager bridgeManager;

    public BridgePlugin(Context context, String bridgeName, BridgeManager bridgeManager) {
        this.bridgeManager = bridgeManager;
        bridgeManager.registerPlugin(bridgeName, this);
    }

    public void sendMessage(Object data) {
        bridgeManager.sendMessage(data);
    }
}
