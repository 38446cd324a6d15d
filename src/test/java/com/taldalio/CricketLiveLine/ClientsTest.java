/*
 * Checks that ApiRequest failures reach a listener's onError. A request without the API key gets a
 * 403 from the stub server, and one to port 9 on localhost must get a refused connection.
 */
package com.taldalio.CricketLiveLine;

import static org.junit.Assert.assertTrue;

import com.ZalvoTix.CricketLiveLine.AppTestBase;
import com.ZalvoTix.CricketLiveLine.TestHost;

import org.json.JSONObject;
import org.junit.Test;

public class ClientsTest extends AppTestBase {
    /**
     * A one-slot array lets the anonymous listener store its result where the waitFor lambda can
     * read it; it is cleared to null between requests.
     */
    private final String[] failure = new String[1];

    private ResponseListener failures() {
        return new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A success also ends the wait, but this text then fails the contains checks.
                failure[0] = "answered";
            }

            @Override
            public void onError(ApiError error) {
                failure[0] = "" + error;
            }
        };
    }

    @Test
    public void backendRequestsWithoutTheKeyOrToAStoppedServerReachOnError() {
        ApiRequest.create(ApiUrls.buildUrl("/livematches")).setPriority(RequestPriority.MEDIUM).build().execute(failures());
        TestHost.waitFor("the refusal", () -> failure[0] != null);
        assertTrue(failure[0], failure[0].contains("403"));
        failure[0] = null;
        ApiRequest.create("http://localhost:9/livematches").addParam(ApiConstants.API_KEY_NAME, ApiConstants.API_KEY_VALUE).build().execute(failures());
        TestHost.waitFor("the connection error", () -> failure[0] != null);
        assertTrue(failure[0], failure[0].contains("Connection refused"));
    }
}
