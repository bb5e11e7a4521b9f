package com.lantatix.scratch.ad.manager;

import rx.subjects.PublishSubject;

/** Carries the insert ad's close (its code id) from InsertAdActivity to the page. */
public class AdEventHub {

    private static AdEventHub instance;
    private PublishSubject<String> adCloseSubject;

    public static AdEventHub getInstance() {
        if (instance == null) {
            instance = new AdEventHub();
        }
        return instance;
    }

    /** InsertAdActivity completes the subject after one close, so the next ad gets a fresh one. */
    public PublishSubject<String> getAdCloseSubject() {
        if (adCloseSubject == null || adCloseSubject.hasCompleted()) {
            adCloseSubject = PublishSubject.create();
        }
        return adCloseSubject;
    }
}
