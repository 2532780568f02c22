/*
 * Hosts the app's entry ability and wires the native bridges into it: each plugin is built with
 * this activity as its context plus a channel name, and activity results are passed on to the
 * image picker.
 */
package com.elderex.harmony;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import ohos.ace.adapter.capability.bridge.BridgeManager;
import ohos.stage.ability.adapter.StageActivity;

public class EntryEntryAbilityActivity extends StageActivity {
    /**
     * Only the image picker is kept in a field, because onActivityResult must be forwarded to it;
     * the other bridge instances are not referenced again here.
     */
    private ImagePickerBridge imagePickerBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("HiHelloWorld", "EntryEntryAbilityActivity");
        setInstanceName("com.elderex.harmony:entry:EntryAbility:");

        // 各桥接插件在构造时向 BridgeManager 注册
        BridgeManager manager = getBridgeManager();
        new ClipboardBridge(this, "ClipboardBridge", manager);
        new WebBrowserBridge(this, "WebBrowserBridge", manager);
        new EmailBridge(this, "EmailBridge", manager);
        new ShareBridge(this, "ShareBridge", manager);
        imagePickerBridge = new ImagePickerBridge(this, "ImagePickerBridge", manager);
        new ImageUploadBridge(this, "ImageUploadBridge", manager);
        new AppInfoBridge(this, "AppInfoBridge", manager);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理图片选择结果
        if (imagePickerBridge != null) {
            // The picker filters by its own request code, so results meant for other requests pass
            // through without effect.
            imagePickerBridge.handleImagePickerResult(requestCode, resultCode, data);
        }
    }
}
