// Stand-in for the Google Maps SDK (which needs the Google Play services app): called members only.
// It draws nothing; its GoogleMap keeps what the app puts on the map in memory.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean laidOut;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                laidOut = true;
                for (OnMapReadyCallback callback : waiting) {
                    callBack(callback);
                }
                waiting.clear();
            }
        });
    }

    /** Calls back on the main thread once this fragment's view has been laid out, as a map is then ready. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (laidOut) {
            callBack(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void callBack(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
