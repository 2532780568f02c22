/*
 * Lets a person drive the app from the JVM and read the outcome on standard output; nothing is
 * asserted, and a missing channel or method ends the run with a printed note. Control runs in one
 * pass: the reflective call, then at most one started intent with an optional picker result fed
 * back into the activity, then every message the manager holds, then the clipboard.
 */
package com.elderex.harmony;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.Arrays;

import ohos.ace.adapter.capability.bridge.BridgeManager;
import ohos.ace.adapter.capability.bridge.BridgePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the host's part that ArkUI-X does on a device, for trying the app by hand: starts
 * EntryEntryAbilityActivity, calls one bridge method as the ArkTS side does, answers a started
 * picker when asked, and prints what the app returned, started, sent and copied. Run as
 * mvn -q test -Dtest=ArkUiSide -Dbridge=CHANNEL -Dmethod=NAME [-Dparam=ARG] [-Dpicked=URI,URI]
 */
@RunWith(RobolectricTestRunner.class)
public class ArkUiSide {
    @Test
    public void call() throws Exception {
        // setup() takes the activity through create, start and resume, so whatever it registers
        // during its lifecycle is in the manager before the lookup.
        EntryEntryAbilityActivity activity = Robolectric.buildActivity(EntryEntryAbilityActivity.class).setup().get();
        BridgeManager manager = activity.getBridgeManager();
        String channel = System.getProperty("bridge");
        String methodName = System.getProperty("method");
        BridgePlugin plugin = manager.getPlugin(channel);
        if (plugin == null) {
            System.out.println("no bridge on channel " + channel);
            return;
        }
        Method method = null;
        // getMethods also lists public inherited methods such as sendMessage; if several
        // one-argument overloads share the name, the last one in the returned order wins.
        for (Method candidate : plugin.getClass().getMethods()) {
            if (candidate.getName().equals(methodName) && candidate.getParameterCount() == 1) {
                method = candidate;
            }
        }
        if (method == null) {
            System.out.println(channel + " has no public method " + methodName + " taking one parameter");
            return;
        }
        // The param property always goes in as a String, or null when absent; a parameter type
        // that cannot take it makes invoke throw.
        System.out.println("returned: " + method.invoke(plugin, new Object[] {System.getProperty("param")}));

        // Only the first started activity is shown, and reading it removes it from the shadow's
        // queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: action=" + started.getAction() + " data=" + started.getData()
                    + " type=" + started.getType() + " extras=" + extras(started.getExtras()));
            String picked = System.getProperty("picked");
            if (picked != null) {
                // An empty picked value answers with RESULT_CANCELED and no data; receiveResult
                // delivers the answer to onActivityResult under the request code the intent was
                // started with.
                shadowOf(activity).receiveResult(started,
                        picked.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, pickerAnswer(picked));
            }
        }
        // Every message the manager holds is printed, including any sent before this call.
        for (Object message : manager.getSentMessages()) {
            System.out.println("sent to ArkTS: " + message);
        }
        ClipData clip = activity.getSystemService(ClipboardManager.class).getPrimaryClip();
        if (clip != null) {
            System.out.println("clipboard: " + clip.getItemAt(0).getText());
        }
    }

    /** One URI comes as the data, several as ClipData, as the system picker gives them. */
    private static Intent pickerAnswer(String picked) {
        if (picked.isEmpty()) {
            return null;
        }
        String[] uris = picked.split(",");
        if (uris.length == 1) {
            return new Intent().setData(Uri.parse(uris[0]));
        }
        ClipData clip = ClipData.newRawUri("", Uri.parse(uris[0]));
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(Uri.parse(uris[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    /**
     * Renders the bundle as "{ key=value }" pairs in keySet order, or "{ }" for null; object
     * arrays such as the String[] under EXTRA_EMAIL go through Arrays.toString so their items
     * show.
     */
    private static String extras(Bundle extras) {
        StringBuilder text = new StringBuilder("{");
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=')
                        .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return text.append(" }").toString();
    }
}
