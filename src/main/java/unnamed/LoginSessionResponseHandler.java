/*
 * Decodes the body of a successful HTTP response with the default charset. It stores the result on
 * the UserLoginTask it was built for, through the static setResponse.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.LoginActivity;

import org.apache.http.Header;

public class LoginSessionResponseHandler extends AsyncHttpResponseHandler {
    final LoginActivity.UserLoginTask task;

    public LoginSessionResponseHandler(LoginActivity.UserLoginTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        LoginActivity.UserLoginTask.setResponse(task, new String(responseBody));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }
}
