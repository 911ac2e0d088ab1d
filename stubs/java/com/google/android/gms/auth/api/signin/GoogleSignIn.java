/* Stand-in for Google Sign-In's GoogleSignIn: no real accounts; the account is whatever the result
 * intent of the sign-in screen names. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sign-in screen's result intent names the account in string extras: "id" (required),
 * "email", "displayName" and "photoUrl". Without "id" (or with no intent, as when the screen is
 * cancelled) the task fails with ApiException 12501.
 */
public class GoogleSignIn {

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The account's id token holds the extras as JSON claims sub, email, name and picture.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data != null ? data.getStringExtra("id") : null;
        if (id == null) {
            return Tasks.forException(new ApiException(12501, "sign in cancelled"));
        }
        Map<String, String> claims = new LinkedHashMap<>();
        claims.put("sub", id);
        claims.put("email", data.getStringExtra("email"));
        claims.put("name", data.getStringExtra("displayName"));
        claims.put("picture", data.getStringExtra("photoUrl"));
        byte[] json = new Gson().toJson(claims).getBytes(StandardCharsets.UTF_8);
        String token = Base64.encodeToString(json, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return Tasks.forResult(new GoogleSignInAccount(token));
    }
}
