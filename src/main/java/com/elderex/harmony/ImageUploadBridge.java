/*
 * Declares a bridge plugin with no methods of its own; building it registers it with the given
 * BridgeManager under channelName.
 */
package com.elderex.harmony;

import android.content.Context;

import ohos.ace.adapter.capability.bridge.BridgeManager;
import ohos.ace.adapter.capability.bridge.BridgePlugin;

public class ImageUploadBridge extends BridgePlugin {
    public ImageUploadBridge(Context context, String channelName, BridgeManager bridgeManager) {
        super(context, channelName, bridgeManager);
    }
}
