/*
 * When Firebase issues a new instance token, stores it in the app preferences and sends it to the
 * server through Api, so both hold the current token.
 */
package com.solmerio.music.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.solmerio.music.App;
import com.solmerio.music.controllers.Api;

public class SFirebaseID extends FirebaseInstanceIdService {

  private static final String TAG = "ACS.SFirebaseID";

  @Override
  public void onTokenRefresh() {
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    Log.d(TAG, "Firebase TOKEN refreshed");
    App.getPref().setFirebase(refreshedToken);
    Api.getInstance().sendFirebase(refreshedToken);
  }
}
