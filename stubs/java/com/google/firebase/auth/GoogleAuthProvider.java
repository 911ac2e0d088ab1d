/* Stand-in for Firebase Auth's GoogleAuthProvider: turns a Google id token into a credential. */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";

    /**
     * Reads the id token the Google Sign-In stand-in makes (base64url JSON with sub, email, name,
     * picture); the access token is not used.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // Firebase only stores the tokens; this parses and throws on bad ones.
        String json = new String(Base64.decode(idToken, Base64.URL_SAFE), StandardCharsets.UTF_8);
        JsonObject claims = JsonParser.parseString(json).getAsJsonObject();
        String picture = claim(claims, "picture");
        return new AuthCredential(new ProviderUserInfo(PROVIDER_ID, claim(claims, "sub"),
                claim(claims, "email"), claim(claims, "name"), picture != null ? Uri.parse(picture) : null));
    }

    private static String claim(JsonObject claims, String name) {
        return claims.has(name) ? claims.get(name).getAsString() : null;
    }
}
