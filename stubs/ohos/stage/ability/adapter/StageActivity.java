/*
 * Stand-in for ArkUI-X's StageActivity (Android adapter), which no registry serves. It holds the
 * activity's one BridgeManager and its instance name; no renderer and no ArkTS runtime.
 */
package ohos.stage.ability.adapter;

import android.app.Activity;

import ohos.ace.adapter.capability.bridge.BridgeManager;

public class StageActivity extends Activity {
    private final BridgeManager bridgeManager = new BridgeManager();
    private String instanceName;

    public BridgeManager getBridgeManager() {
        return bridgeManager;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }
}
