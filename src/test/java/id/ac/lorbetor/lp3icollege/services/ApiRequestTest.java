/*
 * Sends real ApiRequest posts to the campus server from TestSupport.server() and records each
 * contract callback. Each test can then check which id, body or error a reply carries and how many
 * replies arrive. Every test gets a fresh ApiRequest whose contract is set before any post, and it
 * waits with TestSupport.waitFor until the expected number of callbacks has been recorded.
 */
package id.ac.lorbetor.lp3icollege.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import id.ac.lorbetor.lp3icollege.TestSupport;

/** The rules of ApiRequest that every job rests on, through real requests to the campus server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * One {mId, response, error} array per contract callback, in arrival order; its size is what
     * each test waits on.
     */
    private final List<Object[]> replies = new ArrayList<>();
    private ApiRequest api;

    @Before
    public void setUp() {
        TestSupport.server();
        api = new ApiRequest(RuntimeEnvironment.getApplication());
        api.setContract((mId, response, error) -> replies.add(new Object[]{mId, response, error}));
    }

    private static HashMap<String, String> key(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        return params;
    }

    @Test
    public void replyCarriesTheIdHeldAtCallbackTime() {
        api.post(ApiRequest.API_SERVER_MHS + ApiRequest.API_GET_IPK, key("KEY-2101001"), false).setmId(1);
        // This changes the id before the reply comes back, and the test expects 2, so the id is
        // read when the callback fires rather than fixed at post time.
        api.setmId(2);
        TestSupport.waitFor(() -> replies.size() == 1);

        assertEquals(2, replies.get(0)[0]);
        assertTrue(((String) replies.get(0)[1]).contains("\"1\":\"4.00\""));
        assertNull(replies.get(0)[2]);
    }

    @Test
    public void httpErrorReachesTheContractWithItsStatus() {
        // An unknown key is answered with HTTP 401, which must arrive as the error, with a null
        // response.
        api.post(ApiRequest.API_SERVER_MHS + ApiRequest.API_GET_IPK, key("NO-SUCH-KEY"), false);
        TestSupport.waitFor(() -> replies.size() == 1);

        assertNull(replies.get(0)[1]);
        com.android.volley.error.VolleyError error = (com.android.volley.error.VolleyError) replies.get(0)[2];
        assertNotNull(error);
        assertEquals(401, error.networkResponse.statusCode);
    }

    @Test
    public void cancelAllDropsPendingRepliesAndTheQueueRestarts() throws Exception {
        api.post(ApiRequest.API_SERVER_MHS + ApiRequest.API_GET_IPK, key("KEY-2101001"), false).setmId(1);
        api.cancelAll();
        api.post(ApiRequest.API_SERVER_MHS + ApiRequest.API_GET_IPK, key("KEY-2101002"), false).setmId(2);
        TestSupport.waitFor(() -> replies.size() == 1);
        // Waits past the second reply so that a reply to the cancelled first post, had it been
        // kept, would have been counted.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        // Only the reply of the request sent after the restart came back.

        assertEquals(1, replies.size());
        assertTrue(((String) replies.get(0)[1]).contains("\"1\":\"3.40\""));
    }
}
