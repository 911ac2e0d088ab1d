/*
 * Turns system broadcasts about the home and recents keys, screen on/off and unlock into calls on
 * one HardwareActionListener. The constructor builds the intent filter once, startListen registers
 * this receiver with the stored context and stopListen unregisters it, so the two must be called
 * in pairs. onReceive then picks the callback by intent action.
 */
package com.solmerio.music.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

public class RHardware extends BroadcastReceiver {

  private static final String TAG = "ACS.RHardware";
  private KeyEvent event;
  private Context mContext;
  private IntentFilter mFilter;
  private HardwareActionListener mListener;

  final String SYSTEM_DIALOG_REASON_KEY = "reason";
  final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
  final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";


  public RHardware(Context context) {
    mContext = context;
    mFilter = new IntentFilter();
    mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    mFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
    mFilter.addAction(Intent.ACTION_SCREEN_ON);
    mFilter.addAction(Intent.ACTION_SCREEN_OFF);
    mFilter.addAction(Intent.ACTION_ANSWER);
    mFilter.addAction(Intent.ACTION_USER_PRESENT);
  }

  /**
   * The listener can be set before or after startListen; while it is null every received broadcast
   * is dropped.
   */
  public void setHomeActionListener(HardwareActionListener listener) {
    mListener = listener;
  }

  public void startListen() {
    mContext.registerReceiver(this, mFilter);
  }

  public void stopListen(){
    // Android throws if the receiver is not currently registered, so call this only after
    // startListen.
    mContext.unregisterReceiver(this);
  }


  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if(mListener != null) {
      // This action carries a reason extra: "homekey" maps to onHomePressed and "recentapps" to
      // onHomeLongPressed, while a missing or other reason gives no callback.
      if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (reason != null) {
          if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
            mListener.onHomePressed();
          } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
            mListener.onHomeLongPressed();
          }
        }
      } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
        mListener.onScreenOff();
      } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
        mListener.onScreenOn();
      } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
        mListener.onUnlockScreen();
      }
    }
  }


  public interface HardwareActionListener {
    void onHomePressed();
    void onHomeLongPressed();
    void onScreenOff();
    void onScreenOn();
    void onUnlockScreen();
  }


}
