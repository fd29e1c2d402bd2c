// Stands in for com.google.android.gms.maps.SupportMapFragment of play-services-maps, whose getMapAsync waits for
// the Google Play services app and never answers under Robolectric. This fragment's view is a plain FrameLayout;
// getMapAsync hands over one stand-in GoogleMap, posted on the main looper, once the fragment's view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;
    private boolean viewCreated;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean firstTime = map == null;
        if (firstTime) {
            map = new GoogleMap();
        }
        map.setView(view);
        viewCreated = true;
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            deliver(callback);
        }
        if (firstTime) {
            map.notifyCameraIdleSoon();
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    /** Must be called on the main thread. The callback runs on the main looper with the fragment's map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        if (viewCreated && map != null) {
            deliver(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        mainHandler.post(() -> callback.onMapReady(map));
    }
}
