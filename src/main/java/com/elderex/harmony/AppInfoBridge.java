/*
 * Exposes the installed app's version name and version code over the bridge channel by reading
 * this package's own PackageInfo from the PackageManager. Each method returns its value as a plain
 * string and reports any failure in-band as a string beginning with "fail: " instead of throwing,
 * so callers must check for that prefix.
 */
package com.elderex.harmony;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import ohos.ace.adapter.capability.bridge.BridgeManager;
import ohos.ace.adapter.capability.bridge.BridgePlugin;

public class AppInfoBridge extends BridgePlugin {
    private static final String TAG = "AppInfoBridge";
    /**
     * Kept so each call can reach the PackageManager and package name of the context given at
     * construction.
     */
    private Context mContext;

    public AppInfoBridge(Context context, String channelName, BridgeManager bridgeManager) {
        super(context, channelName, bridgeManager);
        this.mContext = context;
    }

    public String getAppVersion(Object params) {
        try {
            // 获取应用版本号
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // versionName can be null when the manifest sets no version name, and that null is
            // then returned as is.
            String versionName = packageInfo.versionName;
            Log.i(TAG, "成功获取应用版本号: " + versionName);

            // 直接返回版本号字符串
            return versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取应用版本号失败: " + e.getMessage(), e);
            return "fail: " + e.getMessage();
        } catch (Exception e) {
            Log.e(TAG, "获取应用版本号异常: " + e.getMessage(), e);
            return "fail: " + e.getMessage();
        }
    }

    public String getAppVersionCode(Object params) {
        try {
            // 获取应用版本代号
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // The int code is turned into text with String.valueOf, so a code of 1000002 comes
            // back as "1000002".
            int versionCode = packageInfo.versionCode;
            Log.i(TAG, "成功获取应用版本代号: " + versionCode);

            // 直接返回版本代号字符串
            return String.valueOf(versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取应用版本代号失败: " + e.getMessage(), e);
            return "fail: " + e.getMessage();
        } catch (Exception e) {
            Log.e(TAG, "获取应用版本代号异常: " + e.getMessage(), e);
            return "fail: " + e.getMessage();
        }
    }
}
