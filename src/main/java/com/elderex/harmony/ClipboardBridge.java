/*
 * Copies a string to the Android system clipboard on request from the bridge channel, returning
 * "success" or a "fail: " message instead of throwing.
 */
package com.elderex.harmony;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import ohos.ace.adapter.capability.bridge.BridgeManager;
import ohos.ace.adapter.capability.bridge.BridgePlugin;

public class ClipboardBridge extends BridgePlugin {
    private Context mContext;

    public ClipboardBridge(Context context, String channelName, BridgeManager bridgeManager) {
        super(context, channelName, bridgeManager);
        this.mContext = context;
    }

    public String copyText(String text) {
        if (text == null) {
            return "fail: text is null";
        }

        try {
            // 获取Android剪贴板管理器
            ClipboardManager clipboard = (ClipboardManager)
                    mContext.getSystemService(Context.CLIPBOARD_SERVICE);

            // getSystemService can return null when the service is unavailable, so that case gets
            // its own failure string.
            if (clipboard == null) {
                return "fail: clipboard service null";
            }

            // 创建剪贴板数据
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);

            return "success";
        } catch (Throwable ex) {
            // Catching Throwable turns even errors from the clipboard service into a "fail: "
            // string; a null exception message gives "fail: null".
            return "fail: " + ex.getMessage();
        }
    }
}
