package com.jalvovik.mobile.elite.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.webkit.WebView;

import com.jalvovik.mobile.elite.v3.tools.JalvovikItopiaJSInterface;
import com.jalvovik.mobile.elite.v3.tools.JalvovikWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void startsTheBridgeAndRoutesAudioToTheHeadset() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    WebView webView = activity.getBridge().getWebView();
    assertTrue(shadowOf(webView).getWebViewClient() instanceof JalvovikWebViewClient);
    assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof JalvovikItopiaJSInterface);
    AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    assertTrue(audio.isBluetoothScoOn());
    assertSame(activity, ((JalvovikItopiaMobileApplication) activity.getApplication()).getCurrentActivity());
    controller.pause().stop().destroy();
    assertFalse(audio.isBluetoothScoOn());
  }
}
