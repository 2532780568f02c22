/*
 * Lets the bridge channel open the system image picker and receive the chosen image URIs
 * asynchronously. pickImages stores a callback in currentCallback, launches an ACTION_GET_CONTENT
 * intent for result with request code 1001, and returns an interim JSON reply at once. The hosting
 * activity later hands its onActivityResult to handleImagePickerResult, which builds the final
 * JSON and passes it to the callback, and the callback pushes it back with sendMessage. Because
 * the pending callback is a single field, one pick is tracked at a time and it is cleared after
 * delivery.
 */
package com.elderex.harmony;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ohos.ace.adapter.capability.bridge.BridgeManager;
import ohos.ace.adapter.capability.bridge.BridgePlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePickerBridge extends BridgePlugin {
    private static final String TAG = "ImagePickerBridge";
    /**
     * Ties the picker launch in pickImages to its result in handleImagePickerResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1001;
    
    /**
     * Must be an Activity for pickImages to proceed, since launching the picker needs
     * startActivityForResult.
     */
    private Context mContext;
    
    // 存储当前处理的回调
    private ImagePickerCallback currentCallback;

    // 定义回调接口
    private interface ImagePickerCallback {
        void onResult(String result);
    }

    
    // 处理图片选择结果的方法
    public void handleImagePickerResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return here without building a reply or touching
        // currentCallback.
        if (requestCode != REQUEST_CODE_PICK_IMAGE) {
            return;
        }
        
        JSONObject response = new JSONObject();
        
        try {
            // A cancelled pick and a missing intent both produce {"success":false} with the cancel
            // error.
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<String> imageUris = new ArrayList<>();
                
                // 检查是否有单个图片
                if (data.getData() != null) {
                    // A URI in getData takes precedence, so ClipData is read only when getData is
                    // null.
                    imageUris.add(data.getData().toString());
                }
                // 检查是否有多个图片
                else if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        imageUris.add(clipData.getItemAt(i).getUri().toString());
                    }
                }
                
                // Two picked images, for example, give
                // {"success":true,"imageUris":[uri1,uri2],"count":2}; an OK result with no URIs is
                // reported as a failure.
                if (!imageUris.isEmpty()) {
                    response.put("success", true);
                    response.put("imageUris", new JSONArray(imageUris));
                    response.put("count", imageUris.size());
                } else {
                    response.put("success", false);
                    response.put("error", "未选择任何图片");
                }
            } else {
                response.put("success", false);
                response.put("error", "用户取消选择");
            }
        } catch (JSONException e) {
            Log.e(TAG, "处理图片选择结果时发生JSON异常", e);
            // put replaces existing keys, so success becomes false even if it was already set to
            // true.
            try {
                response.put("success", false);
                response.put("error", "处理结果失败: " + e.getMessage());
            } catch (JSONException ex) {
                Log.e(TAG, "创建错误响应时发生JSON异常", ex);
            }
        }
        
        // 回调通知鸿蒙端
        if (currentCallback != null) {
            currentCallback.onResult(response.toString());
            // Clearing the callback after one delivery means a repeated result for the same
            // request code sends nothing.
            currentCallback = null;
        }
    }
    
    // 定义一个实现回调接口的类
    private static class ImagePickerCallbackImpl implements ImagePickerCallback {
        private final ImagePickerBridge bridge;
        
        public ImagePickerCallbackImpl(ImagePickerBridge bridge) {
            this.bridge = bridge;
        }
        
        @Override
        public void onResult(String result) {
            // 使用 sendMessage 方法发送结果到鸿蒙端
            try {
                // A sendMessage failure is only logged, so the bridge side gets no final reply in
                // that case.
                bridge.sendMessage(result);
            } catch (Exception e) {
                Log.e(TAG, "发送消息到鸿蒙端失败", e);
            }
        }
    }

    public ImagePickerBridge(Context context, String channelName, BridgeManager bridgeManager) {
        super(context, channelName, bridgeManager);
        this.mContext = context;
    }
    
    /**
     * 选择图片方法
     * @param optionsJson 包含图片选择选项的JSON字符串
     * @return 包含初始响应的JSON字符串
     */
    public String pickImages(String optionsJson) {
        Log.d(TAG, "pickImages called with options: " + optionsJson);
        
        // 检查 context 是否为 Activity
        if (!(mContext instanceof Activity)) {
            Log.e(TAG, "Context 不是 Activity 类型");
            return createErrorResponse("图片选择器需要 Activity 上下文");
        }
        
        try {
            // 解析JSON选项
            JSONObject options = new JSONObject(optionsJson);
            // Missing keys fall back to defaults: up to 9 images, no editing, camera allowed.
            int maxCount = options.optInt("maxSelectNumber", 9);
            boolean enableEdit = options.optBoolean("isEditSupported", false);
            boolean enableCamera = options.optBoolean("isPhotoTakingSupported", true);
            
            Log.d(TAG, String.format("Parsed options - maxSelectNumber: %d, isEditSupported: %b, isPhotoTakingSupported: %b", 
                maxCount, enableEdit, enableCamera));
            
            // 创建图片选择意图
            Log.d(TAG, "Creating image picker intent");
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            
            // The count decides whether EXTRA_ALLOW_MULTIPLE is set: the default 9 enables
            // multi-select, while 1 or less keeps single selection.
            if (maxCount > 1) {
                // 启用多选模式
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                Log.d(TAG, "Enabled multiple selection with max count: " + maxCount);
            } else {
                Log.d(TAG, "Single selection mode");
            }
            
            // 设置回调
            currentCallback = new ImagePickerCallbackImpl(this);
            // The callback is assigned before the picker launches, so it is in place when the
            // result arrives; a second call before then replaces it.
            Log.d(TAG, "Set callback for image picker");
            
            // 启动图片选择器
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            Log.d(TAG, "Started activity for result with request code: " + REQUEST_CODE_PICK_IMAGE);
            
            // 立即返回，实际结果通过sendMessage异步返回
            JSONObject response = new JSONObject();
            response.put("success", true);
            response.put("message", "正在选择图片...");
            
            Log.d(TAG, "Returning initial response: " + response.toString());
            return response.toString();
            
        } catch (JSONException e) {
            // A malformed optionsJson lands here before any intent is built, so currentCallback is
            // left unchanged.
            Log.e(TAG, "解析选项参数失败", e);
            return createErrorResponse("解析选项参数失败: " + e.getMessage());
        } catch (Exception e) {
            // Other failures, such as no activity able to handle the intent, land here after
            // currentCallback has already been set.
            Log.e(TAG, "启动图片选择器失败", e);
            return createErrorResponse("启动图片选择器失败: " + e.getMessage());
        }
    }
    
    /**
     * 创建错误响应的 JSON 字符串
     * @param errorMessage 错误消息
     * @return 错误响应的 JSON 字符串
     */
    private String createErrorResponse(String errorMessage) {
        try {
            JSONObject response = new JSONObject();
            response.put("success", false);
            response.put("error", errorMessage);
            return response.toString();
        } catch (JSONException e) {
            Log.e(TAG, "创建错误响应失败", e);
            // The fallback literal keeps the error reply valid JSON even if building it fails.
            return "{\"success\":false,\"error\":\"创建响应失败\"}";
        }
    }

}
