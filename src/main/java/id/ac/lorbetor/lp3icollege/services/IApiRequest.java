/*
 * Receives ApiRequest's mId plus either the response text or the error; the other is null.
 */
package id.ac.lorbetor.lp3icollege.services;

import com.android.volley.error.VolleyError;

public interface IApiRequest {
    void onGetResponse(Integer mId, String response, VolleyError error);
}
