package com.pelritix.testlogic.ui;

import com.pelritix.communicator.Result;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

/** Collects what the SDK screens post on the bus for the three stages. */
public class BusResults {
    public final List<Result> show = new ArrayList<>();
    public final List<Result> run = new ArrayList<>();
    public final List<Result> confirm = new ArrayList<>();

    public static BusResults listen() {
        BusResults results = new BusResults();
        EventBus.getInstance().register(results, "showresult", "runresult", "confirmresult");
        return results;
    }

    /** Ends the test: the screens left registered on the one bus are dropped with it. */
    public void stop() {
        try {
            Field subscribers = EventBus.class.getDeclaredField("subscribers");
            subscribers.setAccessible(true);
            synchronized (EventBus.getInstance()) {
                ((Map<?, ?>) subscribers.get(EventBus.getInstance())).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Subscribe(tag = "showresult")
    public void onShow(Result result) {
        show.add(result);
    }

    @Subscribe(tag = "runresult")
    public void onRun(Result result) {
        run.add(result);
    }

    @Subscribe(tag = "confirmresult")
    public void onConfirm(Result result) {
        confirm.add(result);
    }

    /** The only run result; fails when there is none or more than one. */
    public Result onlyRun() {
        if (run.size() != 1) {
            throw new AssertionError("run results: " + run.size());
        }
        return run.get(0);
    }
}
