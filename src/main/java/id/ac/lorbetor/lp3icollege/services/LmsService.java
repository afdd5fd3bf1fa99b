/*
 * Sends each newly issued Firebase instance ID token, together with the stored USER_ID, to the
 * save_token endpoint, and does nothing when no user ID is stored. The reply is only logged. The
 * ApiRequest is kept in a field so onDestroy can cancel a send still in flight.
 */
package id.ac.lorbetor.lp3icollege.services;

import android.util.Log;

import com.android.volley.error.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;

public class LmsService extends FirebaseInstanceIdService {

	private ApiRequest api;

	public LmsService() {
	}

	@Override
	public void onTokenRefresh() {
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();

		String userid = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("USER_ID", "");

		// An empty string is the default when no USER_ID was ever saved; in that case no request
		// is sent.
		if (!userid.equals("")) {
			api = new ApiRequest(getApplicationContext());
			sendRegistrationToken(userid, refreshedToken);
		}
	}

	private void sendRegistrationToken(String userid, String refreshedToken) {
		HashMap<String, String> params = new HashMap<>();
		params.put("userid", userid);
		params.put("tokenid", refreshedToken);
		api
				.post(ApiRequest.API_SERVER_MHS + ApiRequest.SAVE_TOKEN, params, false)
				.setContract(new IApiRequest() {
					@Override
					public void onGetResponse(Integer mId, String response, VolleyError error) {
						if (response != null) {
							Log.d("LMS", "Token Sent");
						} else {
							Log.d("LMS", "Token Error");
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// api is null when no token was sent, since it is created only when a user ID is stored.
		if (api != null) api.cancelAll();
	}
}
