/*
 * Opens the device's email composer, prefilled from a small JSON string sent over the bridge
 * channel. sendEmail pulls the email, subject and body fields out by text search rather than full
 * JSON parsing, requires a non-empty email, then builds an ACTION_SENDTO mailto intent and starts
 * it. Results come back as "success" or a "fail: " string.
 */
package com.elderex.harmony;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import ohos.ace.adapter.capability.bridge.BridgeManager;
import ohos.ace.adapter.capability.bridge.BridgePlugin;

import org.json.JSONTokener;

public class EmailBridge extends BridgePlugin {
    private static final String TAG = "EmailBridge";
    private Context mContext;

    public EmailBridge(Context context, String channelName, BridgeManager bridgeManager) {
        super(context, channelName, bridgeManager);
        this.mContext = context;
    }

    public String sendEmail(String emailJson) {
        if (emailJson == null || emailJson.trim().isEmpty()) {
            return "fail: emailJson is null or empty";
        }

        try {
            // 解析JSON参数 - 使用简单的字符串解析
            String email = "";
            String subject = "";
            String body = "";

            // 简单的JSON解析
            String json = emailJson.trim();
            // Only input wrapped in braces is searched; anything else leaves all three fields
            // empty and ends in the "email is required" failure.
            if (json.startsWith("{") && json.endsWith("}")) {
                // 提取email
                int emailStart = json.indexOf("\"email\":\"");
                // The key is matched literally as "email":" with no whitespace, so the value must
                // follow the colon directly or the field stays empty; subject and body follow the
                // same rule.
                if (emailStart != -1) {
                    emailStart += 9; // "email":" 的长度
                    int emailEnd = json.indexOf("\"", emailStart);
                    if (emailEnd != -1) {
                        email = new JSONTokener(json.substring(emailStart)).nextString('"');
                    }
                }

                // 提取subject
                int subjectStart = json.indexOf("\"subject\":\"");
                if (subjectStart != -1) {
                    subjectStart += 11; // "subject":" 的长度
                    int subjectEnd = json.indexOf("\"", subjectStart);
                    if (subjectEnd != -1) {
                        subject = new JSONTokener(json.substring(subjectStart)).nextString('"');
                    }
                }

                // 提取body
                int bodyStart = json.indexOf("\"body\":\"");
                if (bodyStart != -1) {
                    bodyStart += 8; // "body":" 的长度
                    int bodyEnd = json.indexOf("\"", bodyStart);
                    if (bodyEnd != -1) {
                        body = new JSONTokener(json.substring(bodyStart)).nextString('"');
                    }
                }
            }

            // 验证必要参数
            if (email.isEmpty()) {
                return "fail: email is required";
            }

            Log.i(TAG, "准备发送邮件到: " + email + ", 主题: " + subject);

            // 创建邮件意图
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // SENDTO with a bare mailto: URI limits the chooser to email apps; the recipient goes
            // in EXTRA_EMAIL, which takes a String array.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

            // An empty subject or body is left out of the intent rather than sent as an empty
            // extra.
            if (!subject.isEmpty()) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            if (!body.isEmpty()) {
                emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            }

            // 添加标志确保在新任务中启动
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 启动邮件应用
            mContext.startActivity(emailIntent);

            Log.i(TAG, "成功启动邮件应用，收件人: " + email);
            return "success";

        } catch (Exception e) {
            Log.e(TAG, "发送邮件失败: " + e.getMessage(), e);
            return "fail: " + e.getMessage();
        }
    }
}
