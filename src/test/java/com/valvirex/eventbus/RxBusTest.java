/*
 * Tests RxBus sticky delivery using a trampoline scheduler, so every post reaches its subscribers
 * on the calling thread before the next line runs.
 */
package com.valvirex.eventbus;

import static org.junit.Assert.assertEquals;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void stickyMessagesReachLateSubscribersOnlyForTheirInterests() {
        RxBus bus = new RxBus.Builder().setScheduler(Schedulers.trampoline()).build();
        bus.postSticky(BusMessage.obtain(3104, 1));
        bus.postSticky(BusMessage.obtain(3104, 2));
        // A plain post made before anyone subscribes is lost; only sticky posts wait for late
        // subscribers.
        bus.post(BusMessage.obtain(3097));

        List<Integer> seen = new CopyOnWriteArrayList<>();
        bus.subscribe(new Integer[]{3097, 3104}, msg -> seen.add(msg.getArg1()));
        List<Integer> observed = new CopyOnWriteArrayList<>();
        bus.observeSticky(3104).subscribe(msg -> observed.add(msg.getArg1()));
        bus.post(BusMessage.obtain(3097, 3));

        // the latest sticky 3104 only, then the live 3097
        assertEquals(List.of(2, 3), seen);
        // observeSticky gets only the latest sticky message of its code, and none of the live 3097
        // posts.
        assertEquals(List.of(2), observed);
    }
}
