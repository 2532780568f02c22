/*
 * Declares a method-less bridge plugin; its constructor registers it with the given BridgeManager
 * under channelName.
 */
package com.elderex.harmony;

import android.content.Context;

import ohos.ace.adapter.capability.bridge.BridgeManager;
import ohos.ace.adapter.capability.bridge.BridgePlugin;

public class ShareBridge extends BridgePlugin {
    public ShareBridge(Context context, String channelName, BridgeManager bridgeManager) {
        super(context, channelName, bridgeManager);
    }
}
