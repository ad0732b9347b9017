/*
 * Exposes SupportMapFragment.getMapAsync as an RxJava 1 Observable that emits the GoogleMap once
 * and then completes. The Observable is created once, but each subscription calls getMapAsync
 * again. Since getMapAsync must run on the main thread, subscriptions must start there. A
 * subscriber that unsubscribes before the map is ready receives nothing, and with a null fragment
 * every subscriber gets an IllegalStateException.
 */
package com.torvoto.rxgooglemap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import rx.Observable;
import rx.Subscriber;

public class MapObservableProvider {

    private final Observable<GoogleMap> mapReadyObservable;

    public MapObservableProvider(final SupportMapFragment mapFragment) {
        mapReadyObservable = Observable.unsafeCreate(new Observable.OnSubscribe<GoogleMap>() {
            @Override
            public void call(final Subscriber<? super GoogleMap> subscriber) {
                if (mapFragment == null) {
                    subscriber.onError(new IllegalStateException("No map fragment"));
                    return;
                }
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(googleMap);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        });
    }

    // Emits the map once getMapAsync hands it over
    public Observable<GoogleMap> getMapReadyObservable() {
        return mapReadyObservable;
    }
}
