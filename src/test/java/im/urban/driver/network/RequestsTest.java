/*
 * Checks the shared request machinery: how TaskService treats a cancelled run that ends late, how
 * a cancelled call is reported to error listeners, and how a list service handles a response with
 * no body. The first test uses latches to decide exactly when each run's task may return.
 */
package im.urban.driver.network;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import im.urban.driver.AppTest;
import im.urban.driver.async.TaskService;
import im.urban.driver.network.base.BaseListService;
import im.urban.driver.network.base.IRequest;
import im.urban.driver.network.simple.waiting_request.WaitingRequestModel;
import im.urban.driver.network.simple.waiting_request.WaitingService;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/** The request classes every backend call goes through. */
public class RequestsTest extends AppTest {

    @Test
    public void aCancelledRunThatEndsLateLeavesTheNewRunInCharge() throws Exception {
        // One latch per run: run n waits on release[n], so a run ends only when the test allows
        // it.
        CountDownLatch[] release = {new CountDownLatch(1), new CountDownLatch(1), new CountDownLatch(1)};
        CountDownLatch firstEnded = new CountDownLatch(1);
        AtomicInteger started = new AtomicInteger();
        TaskService<Boolean> service = new TaskService<Boolean>(app) {
            @Override
            public Boolean task() {
                int run = started.getAndIncrement();
                while (true) { // like a network call, it does not stop when interrupted
                    try {
                        release[run].await();
                        break;
                    } catch (InterruptedException ignored) {
                    }
                }
                if (run == 0) {
                    firstEnded.countDown();
                }
                return true;
            }
        };
        service.doAsyncRequest();
        waitUntil("the first run", () -> started.get() == 1);
        // The first run is cancelled while still blocked, and a second run is started at once.
        service.cancel();
        service.doAsyncRequest();
        waitUntil("both runs", () -> started.get() == 2);
        release[0].countDown();
        // The first run is now allowed to finish late; the sleep gives its completion time to be
        // handled.
        firstEnded.await(5, TimeUnit.SECONDS);
        Thread.sleep(200);

        // If the late first run had cleared the service's running state, this call would start a
        // third run; started staying at 2 proves it did not.
        service.doAsyncRequest(); // the second run is still going
        Thread.sleep(200);
        assertEquals(2, started.get());
        // Both remaining latches are released so no task thread stays blocked after the test.
        release[1].countDown();
        release[2].countDown();
    }

    @Test
    public void aCallCancelledBeforeTheNextStartsIsReportedAsCancelled() throws Exception {
        backend.setApproved(signedInDriver(), true);
        api("POST", "d/start", "{\"lat\":50.45,\"long\":30.52}");
        List<Integer> errors = new ArrayList<>();
        WaitingService poll = new WaitingService(app).waitForRequest(new WaitingRequestModel().setLatLong(50.45, 30.52));
        poll.addErrorListener(error -> errors.add(error.getCode()));
        poll.doAsyncRequest();
        // The first call is cancelled and a second one started before the first finishes; the
        // first call's error must still arrive, as ERR_CANCELLED.
        poll.cancel();
        poll.doAsyncRequest(); // held by the server: no order
        waitUntil("the first call's end", () -> !errors.isEmpty());
        assertEquals(Integer.valueOf(IRequest.ERR_CANCELLED), errors.get(0));
        // Cancels the held second poll so that it does not outlive the test.
        poll.cancel();
    }

    @Test
    public void aListAnsweredWithNoBodyReachesTheListener() {
        List<List<Object>> answers = new ArrayList<>();
        BaseListService<Object> list = new BaseListService<>(app, answers::add);
        // A success with a null body must reach the listener as a single null answer, and must not
        // be dropped or turned into an error.
        list.onResponse(null, Response.success(null));
        assertEquals(Collections.singletonList(null), answers);
    }
}
