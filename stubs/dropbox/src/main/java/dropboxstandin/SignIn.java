// Stand-in for the Dropbox service, which cannot be had here (see the class comment).
package dropboxstandin;

import android.content.Intent;

import com.dropbox.core.android.AuthActivity;

/**
 * Stand-in for the Dropbox sign-in that com.dropbox.core.android.AuthActivity runs in a browser: it signs
 * the user in on the service stand-in and hands back that account's access token the way AuthActivity
 * does when the user allows access (AuthActivity.result, which Auth.getOAuth2Token reads when the app
 * resumes).
 */
public final class SignIn {
    private SignIn() {
    }

    public static void handBack(DropboxStandIn service, String displayName) {
        String token = service.signIn(displayName);
        Intent result = new Intent();
        result.putExtra("ACCESS_TOKEN", "oauth2:");
        result.putExtra("ACCESS_SECRET", token);
        result.putExtra("UID", token.substring(token.indexOf('-') + 1));
        result.putExtra("CONSUMER_KEY", "YOUR_DROPBOX_APP_KEY");
        AuthActivity.result = result;
    }
}
