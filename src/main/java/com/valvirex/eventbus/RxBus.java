/*
 * Event bus built on one PublishSubject of BusMessage plus a map holding the last sticky message
 * per event type. post feeds live subscribers only, while postSticky also stores the message.
 * subscribe first replays stored messages for its interests, then attaches to the live stream
 * filtered by type; observeSticky does the same for one type.
 */
package com.valvirex.eventbus;

import android.log.L;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

    private final Subject<BusMessage> subject;
    private final Scheduler scheduler;
    /**
     * Keyed by getWhat(). It is a concurrent map because sticky replays read it on scheduler
     * threads while postSticky writes it.
     */
    private final Map<Integer, BusMessage> stickyEvents;
    private final boolean debug;
    private final boolean validateOrder;

    private RxBus(Scheduler scheduler, boolean debug, boolean validateOrder) {
        this.scheduler = scheduler;
        this.debug = debug;
        this.validateOrder = validateOrder;

        subject = PublishSubject.create();
        stickyEvents = new ConcurrentHashMap<>();
    }

    /**
     * Linear search that unboxes each Integer for a value comparison, so a null element throws.
     * Example: indexOf({2,5,9}, 5) returns 1, and 7 gives -1.
     */
    int indexOf(Integer[] array, int what) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == what) {
                return i;
            }
        }

        return -1;
    }

    /**
     * When debug is on, the log hook runs in doOnNext just before the consumer sees each event.
     */
    private Disposable subscribeEvents(Consumer<BusMessage> consumer, Observable<BusMessage> events) {
        if (debug) {
            return events.doOnNext(wrapLogging(consumer)).subscribe(consumer);
        } else {
            return events.subscribe(consumer);
        }
    }

    /**
     * observeOn comes before filter, so the interest test runs on the chosen scheduler, not the
     * posting thread.
     */
    private Observable<BusMessage> filterStream(Predicate<BusMessage> interestPredicate, Scheduler scheduler) {
        return subject.observeOn(scheduler).filter(interestPredicate);
    }

    private Consumer<BusMessage> wrapLogging(
        Consumer<BusMessage> consumer) {
        return DispatchLogConsumer.of(consumer);
    }

    /**
     * Compares against a sorted copy, so the caller's array is untouched. {1,3,3} passes, {3,1}
     * throws, and a null element fails inside the sort.
     */
    private void validateOrder(Integer[] events) {
        Integer[] sorted = Arrays.copyOf(events, events.length);
        Arrays.sort(sorted);
        if (!Arrays.equals(sorted, events)) {
            throw new IllegalArgumentException("interests should be ordered");
        }
    }

    /**
     * subscribe messages
     *
     * @param interests messages to subscribe
     * @param consumer processor
     */
    public Disposable subscribe(Integer[] interests,
        Consumer<BusMessage> consumer) {
        return this.subscribe(interests, consumer, scheduler);
    }

    /**
     * subscribe messages
     *
     * @param interests messages to subscribe
     * @param consumer processor
     * @param observeOn observe scheduler
     */
    public Disposable subscribe(Integer[] interests,
        Consumer<BusMessage> consumer, Scheduler observeOn) {

        if (validateOrder) {
            validateOrder(interests);
        }
        if (observeOn == null) {
            observeOn = scheduler;
        }
        // Replays the stored sticky message of each interest in array order; types with nothing
        // stored are dropped by the key filter.
        subscribeEvents(consumer,
            Observable.fromArray(interests)
                .observeOn(observeOn)
                .filter(MapKeyPredicate.of(stickyEvents))
                .map(MapGetFunction.of(stickyEvents))
                .filter(MapValuePredicate.of(stickyEvents))
                .filter(NonNullResultPredicate.getInstance()));

        // Live part: every later post whose type is in interests reaches consumer.
        return subscribeEvents(consumer, filterStream(InterestPredicate.of(this, interests), observeOn));
    }

    /**
     * observe sticky event
     *
     * @param eventType event type
     */
    public Observable<BusMessage> observeSticky(Integer eventType) {
        // Emits the stored message for eventType, if any, then live events of that type. The first
        // part completes synchronously, so the live stream is subscribed right after.
        Observable<BusMessage> events = Observable.just(eventType)
            .filter(StickyKeyPredicate.of(stickyEvents))
            .map(StickyLookupFunction.of(stickyEvents))
            .filter(StickyValuePredicate.of(stickyEvents))
            .filter(NonNullPredicate.getInstance())
            .concatWith(
                filterStream(EventTypePredicate.of(eventType), scheduler));

        if (debug) {
            return events.doOnNext(LogConsumer.getInstance());
        } else {
            return events;
        }
    }

    /**
     * post a normal message
     *
     * @param msg message to post
     */
    public void post(BusMessage msg) {

        L.i("Rxbus", "post: " + msg);
        subject.onNext(msg);
    }

    /**
     * post a sticky message
     *
     * @param msg message to post
     */
    public void postSticky(BusMessage msg) {

        L.i("Rxbus", "postSticky: " + msg);
        // A later sticky message with the same getWhat() replaces this one in the map; the live
        // emit still reaches current subscribers.
        stickyEvents.put(msg.getWhat(), msg);
        subject.onNext(msg);
    }

    /**
     * Each build call gives an independent bus with its own subject and sticky map.
     */
    public static class Builder {
        private Scheduler scheduler;
        private boolean debug;
        private boolean validateOrder;


        public Builder setScheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public RxBus build() {

            Scheduler observeOn = scheduler;
            // A null scheduler is replaced by Schedulers.io(), so the bus always has a default.
            if (scheduler == null) {
                observeOn = Schedulers.io();
            }

            return new RxBus(observeOn, debug,validateOrder);
        }
    }
}
