/*
 * Checks how ApiClient reports failures from the portal. An HTTP error status, an unreachable
 * server and a body that is not JSON all reach onError with specific message and detail values.
 * The send helper clears both results, fires one request and pumps the main looper until a
 * callback has filled its slot.
 */
package ps.intro.istariptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

import app.network.error.ApiError;

public class ApiClientTest extends AppTestCase {

    private final AtomicReference<JSONObject> answer = new AtomicReference<>();
    private final AtomicReference<ApiError> error = new AtomicReference<>();

    /**
     * Resets both slots first, so a result from an earlier call cannot satisfy the wait.
     */
    private void send(String mode) throws Exception {
        answer.set(null);
        error.set(null);
        ApiClient.getInstance().send(new JSONObject().put("mode", mode), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                answer.set(response);
            }

            @Override
            public void onError(ApiError apiError) {
                error.set(apiError);
            }
        });
        waitUntil(() -> answer.get() != null || error.get() != null);
    }

    @Test
    public void anHttpErrorReachesOnErrorWithItsCodeAndBody() throws Exception {
        send("no_such_mode");
        assertNull(answer.get());
        assertEquals("HTTP 400", error.get().getMessage());
        assertTrue(error.get().getDetail().contains("Unknown mode"));
    }

    @Test
    public void noServerReachesOnError() throws Exception {
        // Stopping the server before sending leaves nothing listening on the configured port.
        portal.stop(0);
        send("osd_read");
        assertNull(answer.get());
        assertEquals("0", error.get().getDetail());
    }

    @Test
    public void anAnswerThatIsNotJsonReachesOnErrorAndTheStoredUserAgentIsSent() throws Exception {
        fakePortal(Collections.singletonMap("osd_read", "<html>not json</html>"));
        send("osd_read");
        assertTrue(error.get().getMessage().startsWith("Invalid answer"));
        assertEquals("<html>not json</html>", error.get().getDetail());
        assertEquals(new UrlConfig().userAgent, userAgents.get(0));

        // The second request carries the new value, so the User-Agent is read from preferences for
        // each request rather than fixed once.
        prefs().edit().putString("SP_USER_AGENT", "Agent/2").apply();
        send("osd_read");
        assertEquals("Agent/2", userAgents.get(1));
    }
}
