// Stand-in for the Google Maps SDK (which needs the Google Play services app): called members only.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    /** Stand-in only: the drawable resource the icon was made from. */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
