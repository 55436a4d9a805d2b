/*
 * Keeps an application-wide reference to the activity in focus, which receivers without their own
 * listener fall back on, and installs a process-wide handler for uncaught exceptions. On any such
 * exception the handler logs the message and shows it in a toast from a new looper thread. It then
 * waits MSG_TIMEOUT_IN_MS so the toast can appear, and ends the process with exit status 1.
 */
package com.jalvovik.mobile.elite.v3;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class JalvovikItopiaMobileApplication extends Application {

  /**
   * Wait, in milliseconds, between starting the error toast and exiting the process.
   */
  private static long MSG_TIMEOUT_IN_MS = 4000;
  private Activity currentActivity = null;

  @Override
  public void onCreate() {
    super.onCreate();

    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

      @Override
      public void uncaughtException(Thread thread, final Throwable e) {
        final String errorMessage = "Error: " + e.getMessage();

        Log.d("Fatal Application Crash", errorMessage);

        final Thread toastThread = new Thread() {
          @Override
          public void run() {
            // A toast must be created on a thread with a looper, and Looper.loop blocks so this
            // thread keeps running while the toast is displayed.
            Looper.prepare();

            Toast toast = Toast.makeText(JalvovikItopiaMobileApplication.this.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();

            Looper.loop();
          }
        };

        toastThread.start();

        try {
          Thread.sleep(MSG_TIMEOUT_IN_MS);
        } catch (InterruptedException ex) {
          // do nothing
        }

        toastThread.interrupt();
        System.exit(1);
      }
    });
  }

  /**
   * Return the current activity
   */
  public Activity getCurrentActivity() {
    return this.currentActivity;
  }

  /**
   * Set the current activity in focus
   */
  public void setCurrentActivity(Activity activity) {
    // MainActivity sets itself here in onResume, and receivers created without a listener read it.
    this.currentActivity = activity;
  }

  /**
   * Detect a Zebra RFID reader Bluetooth bond-state broadcast error
   */
  private boolean isZebraBluetoothError(Throwable e) {
    return e.getMessage().contains("Error receiving broadcast Intent")
        && e.getMessage().contains("act=android.bluetooth.device.action.BOND_STATE_CHANGED")
        && e.getMessage().contains("com.zebra.rfid.api3.Readers");
  }
}
