/*
 * Checks the activity's bridges through the BridgeManager the ArkTS side uses: each test starts a
 * fresh activity, fetches plugins by channel name, calls their public methods directly and
 * inspects Robolectric shadows for started intents, the clipboard and recorded messages. Clipboard
 * and email calls answer "success" or "fail: reason", while the picker answers JSON at once and
 * later sends the picked URIs as one message. Messages pile up in the manager within a test, so
 * counts include everything sent since setup.
 */
package com.elderex.harmony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import ohos.ace.adapter.capability.bridge.BridgeManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class EntryEntryAbilityActivityTest {
    private EntryEntryAbilityActivity activity;
    private BridgeManager manager;

    /**
     * A new activity, and so a new manager, for each test keeps sent messages and started intents
     * from leaking between tests.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(EntryEntryAbilityActivity.class).setup().get();
        manager = activity.getBridgeManager();
    }

    @Test
    public void startRegistersEveryBridgeUnderItsChannel() {
        // Each of the seven bridges is expected under its simple class name as the channel.
        Class<?>[] bridges = {ClipboardBridge.class, WebBrowserBridge.class, EmailBridge.class,
                ShareBridge.class, ImagePickerBridge.class, ImageUploadBridge.class, AppInfoBridge.class};
        for (Class<?> bridge : bridges) {
            // A missing channel shows up as a NullPointerException from getClass rather than as an
            // assertion failure.
            assertEquals(bridge, manager.getPlugin(bridge.getSimpleName()).getClass());
        }
    }

    @Test
    public void copyTextPutsTextOnClipboard() {
        ClipboardBridge clipboard = (ClipboardBridge) manager.getPlugin("ClipboardBridge");
        assertEquals("success", clipboard.copyText("hello"));
        assertEquals("hello", clipboardText());
        // Null is refused with a reason, but the empty string is accepted and really copied, which
        // the next check confirms by reading "" where "hello" was.
        assertEquals("fail: text is null", clipboard.copyText(null));
        assertEquals("success", clipboard.copyText(""));
        assertEquals("", clipboardText());
    }

    @Test
    public void sendEmailOpensMailAppWithFields() {
        // The address lands as the first element of the EXTRA_EMAIL array, with mailto: as data
        // and ACTION_SENDTO as action.
        String result = email().sendEmail("{\"email\":\"a@b.c\",\"subject\":\"Hi\",\"body\":\"Hello\"}");
        assertEquals("success", result);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals(Uri.parse("mailto:"), intent.getData());
        assertEquals("a@b.c", intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Empty subject and body leave their extras out entirely instead of setting empty strings.
        assertEquals("success", email().sendEmail("{\"email\":\"a@b.c\",\"subject\":\"\",\"body\":\"\"}"));
        intent = shadowOf(activity).getNextStartedActivity();
        assertFalse(intent.hasExtra(Intent.EXTRA_SUBJECT));
        assertFalse(intent.hasExtra(Intent.EXTRA_TEXT));

        // The Java literal yields JSON with escaped quotes and \n, so the checks prove JSON
        // escapes are decoded into a real quote and newline.
        email().sendEmail("{\"email\":\"a@b.c\",\"subject\":\"Say \\\"hi\\\"\",\"body\":\"1\\n2\"}");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Say \"hi\"", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("1\n2", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendEmailFailures() {
        // Whitespace-only input counts as empty.
        assertEquals("fail: emailJson is null or empty", email().sendEmail("  "));
        // Text that is not a JSON object is reported as a missing email rather than as a parse
        // error.
        assertEquals("fail: email is required", email().sendEmail("\"email\":\"a@b.c\""));
        // With checkActivities on, starting an intent nothing resolves throws
        // ActivityNotFoundException, which the bridge turns into "fail: " plus the exception
        // message.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Robolectric's ActivityNotFoundException carries the intent's action as its message.
        assertEquals("fail: " + Intent.ACTION_SENDTO, email().sendEmail("{\"email\":\"a@b.c\"}"));
    }

    @Test
    public void pickedImagesComeBackAsOneMessage() throws Exception {
        // pickImages returns success immediately; the chosen images arrive only later, through a
        // sent message.
        assertTrue(new JSONObject(picker().pickImages("{\"maxSelectNumber\":3}")).getBoolean("success"));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 1001 is the request code whose results the activity acts on; pickerResultRules shows
        // 1002 being ignored.
        assertEquals(1001, started.requestCode);
        Intent intent = started.intent;
        assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
        assertEquals("image/*", intent.getType());
        // A maxSelectNumber of 3 turns on multiple selection, whereas 1 leaves the extra unset.
        assertTrue(intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://media/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/2")));
        data.setClipData(clip);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, data);

        // Two picked URIs produce one message, not one per image.
        assertEquals(1, manager.getSentMessages().size());
        JSONObject message = new JSONObject((String) manager.getSentMessages().get(0));
        assertTrue(message.getBoolean("success"));
        // JSONArray.toString escapes each slash as \/, which is why the expected text differs from
        // the raw URIs.
        assertEquals("[\"content:\\/\\/media\\/1\",\"content:\\/\\/media\\/2\"]",
                message.getJSONArray("imageUris").toString());
        assertEquals(2, message.getInt("count"));
    }

    @Test
    public void pickImagesOptionsAndContext() throws Exception {
        picker().pickImages("{\"maxSelectNumber\":1}");
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));

        // Malformed options give success false with the parse-failure prefix, and no picker is
        // started.
        JSONObject malformed = new JSONObject(picker().pickImages("{maxSelectNumber"));
        assertFalse(malformed.getBoolean("success"));
        assertTrue(malformed.getString("error").startsWith("解析选项参数失败"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Built on the Application instead of an Activity, with its own manager, the picker
        // refuses with a fixed error; the activity's manager is untouched.
        ImagePickerBridge plain = new ImagePickerBridge(RuntimeEnvironment.getApplication(),
                "ImagePickerBridge", new BridgeManager());
        assertEquals("{\"success\":false,\"error\":\"图片选择器需要 Activity 上下文\"}", plain.pickImages("{}"));
    }

    @Test
    public void pickerResultRules() throws Exception {
        picker().pickImages("{}");
        Intent both = new Intent().setData(Uri.parse("content://media/7"));
        both.setClipData(ClipData.newRawUri("", Uri.parse("content://media/8")));
        activity.onActivityResult(1002, Activity.RESULT_OK, both);
        // A result under request code 1002 sends nothing.
        assertTrue(manager.getSentMessages().isEmpty());
        activity.onActivityResult(1001, Activity.RESULT_OK, both);
        assertEquals("[\"content:\\/\\/media\\/7\"]", lastMessage().getJSONArray("imageUris").toString());
        // A second result after one was already delivered sends nothing, so each pickImages call
        // is answered once.
        activity.onActivityResult(1001, Activity.RESULT_OK, both);
        assertEquals(1, manager.getSentMessages().size());

        // Cancel and empty-result errors each follow a fresh pickImages, since a pick only answers
        // one result.
        picker().pickImages("{}");
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals("用户取消选择", lastMessage().getString("error"));
        picker().pickImages("{}");
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent());
        assertEquals("未选择任何图片", lastMessage().getString("error"));
    }

    @Test
    public void appVersionComesFromManifest() {
        AppInfoBridge appInfo = (AppInfoBridge) manager.getPlugin("AppInfoBridge");
        // Both values come back as strings, and a null argument is accepted.
        assertEquals("1.0.2", appInfo.getAppVersion(null));
        assertEquals("1000002", appInfo.getAppVersionCode(null));
    }

    private EmailBridge email() {
        return (EmailBridge) manager.getPlugin("EmailBridge");
    }

    private ImagePickerBridge picker() {
        return (ImagePickerBridge) manager.getPlugin("ImagePickerBridge");
    }

    /**
     * Reads the first clip item's text; an empty clipboard makes this throw.
     */
    private String clipboardText() {
        return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Parses the newest message, which the picker sends as a JSON string.
     */
    private JSONObject lastMessage() throws Exception {
        List<Object> messages = manager.getSentMessages();
        return new JSONObject((String) messages.get(messages.size() - 1));
    }
}
