/*
 * Owns a Google map and keeps up to three markers (car, pickup, destination) in a fixed slot
 * array, draws pickup-zone polygons and tracks whether the car is inside them. initMap must run
 * first: the map is stored only when getMapAsync delivers it, and the subclass's getPickupZone is
 * then invoked, with zones drawn through showPickupZone. setMarker creates or moves markers; a car
 * update animates the marker, re-checks the zones, updates mInZone and may call
 * stopDriverAndShowDialog. While the activity is resumed, a local broadcast receiver draws debug
 * track points as circles.
 */
package im.urban.driver.activities.layers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import im.urban.driver.DriverApp;
import im.urban.driver.R;
import im.urban.driver.network.simple.pickup_zones.PickupZoneResponseModel;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.functional.ObservableField;
import im.urban.driver.utils.functional.Stream;
import im.urban.driver.utils.map.MapUtils;
import im.urban.driver.utils.map.MarkerAnimation;
import im.urban.driver.utils.ui.UiUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapActivity extends BaseNetworkActivity {
    /**
     * Slot indexes into mMarkers; setMarker picks icon and anchor by them, and an index outside
     * 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public static final int CAR = 0;
    public static final int FROM = 1;
    public static final int TO = 2;
    public static final float DEF_ZOOM = 15.5f;

    /**
     * Assigned only in the getMapAsync callback, so it stays null until that callback has run.
     */
    private GoogleMap mGoogleMap;

    private View mMapContainer;
    protected ObservableField<Boolean> mCenterOnCar = new ObservableField<>(false);
    protected ObservableField<Boolean> mInZone = new ObservableField<>(false);
    /**
     * One slot per CAR, FROM and TO; a null slot means no marker is shown for that point.
     */
    private Marker[] mMarkers = new Marker[3];
    private MarkerAnimation mMarkerAnimation = new MarkerAnimation();

    /**
     * Polygons currently on the map; showPickupZone replaces them all, and isInZone tests
     * positions against them.
     */
    private List<Polygon> mPickupZones = new ArrayList<>();

    protected void initMap(View mapContainerOfLogo, MapFragment mapView) {
        mMapContainer = mapContainerOfLogo;
        // Padding and the zone request run inside the callback because the map exists only then;
        // an exception there is logged and rotation is still disabled afterwards.
        mapView.getMapAsync(map -> {
            mGoogleMap = map;
            try {
                int bottom = getResources().getDimensionPixelSize(R.dimen.google_logo_bottom_margin);
                int left = getResources().getDimensionPixelSize(R.dimen.google_logo_left_margin);
                int right = getResources().getDimensionPixelSize(R.dimen.google_logo_right_margin);
                mGoogleMap.setPadding(left, 0, right, bottom);
                getPickupZone();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            final UiSettings uiSettings = map.getUiSettings();
            uiSettings.setRotateGesturesEnabled(false);
        });
        // The container becomes visible after 500 ms, independently of when the map arrives.
        UiUtils.postDelayed(500, () -> mapContainerOfLogo.setVisibility(View.VISIBLE));
    }

    protected abstract void getPickupZone();

    /**
     * Old polygons are removed first, so repeated calls replace the zones instead of stacking
     * them.
     */
    protected void showPickupZone(List<PickupZoneResponseModel> points) {
        for (Polygon polygon : mPickupZones) {
            polygon.remove();
        }
        mPickupZones.clear();
        for (PickupZoneResponseModel model : points) {
            List<LatLng> latLngs = createPolygon(model.getZonePoints());
            final PolygonOptions polygonOptions = new PolygonOptions()
                    .addAll(latLngs)
                    .fillColor(ContextCompat.getColor(this, R.color.map_polygon_fill))
                    .strokeColor(ContextCompat.getColor(this, R.color.map_polygon_stroke))
                    .strokeWidth(getResources().getDimension(R.dimen.map_polygon_stroke))
                    .geodesic(true);
            mPickupZones.add(mGoogleMap.addPolygon(polygonOptions));
        }
    }

    /**
     * Vertices keep the order of the received zone points.
     */
    private List<LatLng> createPolygon(List<PickupZoneResponseModel.ZonePoint> zonePoints) {
        List<LatLng> res = new ArrayList<>();
        for (PickupZoneResponseModel.ZonePoint point : zonePoints) {
            res.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps debug drawing active only while the
        // activity is resumed.
        final IntentFilter filter = new IntentFilter("im.urban.driver.dbg_track");
        LocalBroadcastManager.getInstance(DriverApp.getContext()).registerReceiver(mDebugTrackReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMarkerAnimation.stop();
        LocalBroadcastManager.getInstance(DriverApp.getContext()).unregisterReceiver(mDebugTrackReceiver);
    }

    // Draws received debug track points on the map as colored circles.
    private BroadcastReceiver mDebugTrackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double lat = intent.getDoubleExtra("dbg_lat", 0d);
            double lon = intent.getDoubleExtra("dbg_long", 0d);
            int type = intent.getIntExtra("dbg_type", 0);
            // A zero latitude or longitude counts as missing, so points exactly on the equator or
            // prime meridian are dropped. Type 0 gives a small green circle, 1 a small red one, 2
            // a larger blue one; any other type is drawn with no radius or fill set.
            if (lat != 0 && lon != 0) {
                final CircleOptions options = new CircleOptions().center(new LatLng(lat, lon))
                        .strokeWidth(2f)
                        .strokeColor(Color.BLACK);
                if (type == 0) {
                    options.radius(6d)
                            .fillColor(Color.GREEN);
                } else if (type == 2) {
                    options.radius(10d)
                            .fillColor(Color.BLUE);
                } else if (type == 1) {
                    options.radius(6d)
                            .fillColor(Color.RED);
                }
                mGoogleMap.addCircle(options);
            }
        }

    };

    protected GoogleMap getGoogleMap() {
        return mGoogleMap;
    }

    public void moveCamera(LatLng pos) {
        CameraUpdate cu;
        // Below zoom 10 the camera zooms in to 15; otherwise it only pans and keeps the current
        // zoom.
        if (mGoogleMap.getCameraPosition().zoom < 10) {
            cu = CameraUpdateFactory.newLatLngZoom(pos, 15);
        } else {
            cu = CameraUpdateFactory.newLatLng(pos);
        }
        mGoogleMap.animateCamera(cu);
    }

    /**
     * Pans through moveCamera, while displayMarker always zooms to DEF_ZOOM; both do nothing for
     * an empty slot.
     */
    public void showMarker(int pointIndex) {
        if (mMarkers[pointIndex] != null) {
            moveCamera(mMarkers[pointIndex].getPosition());
        }
    }

    public void displayMarker(int pointIndex) {
        if (mMarkers[pointIndex] != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMarkers[pointIndex].getPosition(), DEF_ZOOM));
        }
    }

    public ObservableField<Boolean> isCenteredOnCar() {
        return mCenterOnCar;
    }

    /**
     * Fits the camera to all present markers. Example: one marker gives its position at DEF_ZOOM;
     * two markers closer than 500 by MapUtils.distance give their midpoint at DEF_ZOOM; farther
     * apart, the bounds are fitted into 87.5% of the container width and 75% of its height with 6
     * px padding.
     */
    public void updateBounds() {

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        final Stream<LatLng> stream = Stream.from(mMarkers)
                .nonNull()
                .map(object -> object.getPosition());

        // foreach both feeds the builder and counts the points; build() throws when nothing was
        // included, which is why a count of 0 skips the camera move.
        final int count = stream.foreach(object -> builder.include(object)).count();
        if (count != 0) {

            final LatLngBounds bounds = builder.build();

            CameraUpdate cameraUpdate;

            final float distance = MapUtils.distance(bounds.southwest, bounds.northeast, null);

            if (count == 1 || (distance < 500)) {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), DEF_ZOOM);
            } else {
                int boundsWidth = (int) (mMapContainer.getWidth() * .875); //12.5%
                int boundsHeight = (int) (mMapContainer.getHeight() * 0.75); //25%
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, boundsWidth, boundsHeight, 6);
            }

            mGoogleMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * The first call for a slot creates the marker with a slot-specific icon: the car is anchored
     * at its center, the pins at bottom center so the tip marks the spot. Later calls with a null
     * position change nothing and just return the existing marker.
     */
    public Marker setMarker(int pointIndex, @Nullable LatLng pos) {
        if (mMarkers[pointIndex] == null) {
            final MarkerOptions options = new MarkerOptions();
            if (pos != null) {
                options.position(pos);
            }
            switch (pointIndex) {
                case CAR:
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_driver_pin_map))
                            .anchor(0.5f, 0.5f);
                    break;
                case FROM:
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_from))
                            .anchor(0.5f, 1f);
                    break;
                case TO:
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_to))
                            .anchor(0.5f, 1f);
                    break;
            }
            mMarkers[pointIndex] = mGoogleMap.addMarker(options);
        } else {
            if (pos != null) {
                final Marker marker = mMarkers[pointIndex];
                if (pointIndex == CAR) {
                    final MapUtils.DistanceData data = new MapUtils.DistanceData();
                    // The car moves only when the jump exceeds 10 by MapUtils.distance; the
                    // bearing from that computation, shifted by 90, is passed to the animation as
                    // its angle.
                    if (MapUtils.distance(marker.getPosition(), pos, data) > 10) {
                        mMarkerAnimation.start(marker, pos, data.getSecondBearingAngle() - 90);
                    }
                    // The zone check runs for every non-null car position, even when the marker
                    // did not move, so stopDriverAndShowDialog(false) is called again on each
                    // update while the car stays outside.
                    boolean inZone = isInZone(pos.latitude, pos.longitude);
                    if (needCheckZone() && !inZone) {
                        stopDriverAndShowDialog(false);
                    }
                    // mInZone is written only when the result changes.
                    if (mInZone.get() && !inZone) {
                        mInZone.set(false);
                    } else if (!mInZone.get() && inZone) {
                        mInZone.set(true);
                    }
                } else {
                    marker.setPosition(pos);
                }
            }
        }
        return mMarkers[pointIndex];
    }

    protected boolean isInZone(double lat, double lon) {
        return mPickupZones == null ? false : MapUtils.posInPolygon(mPickupZones, lat, lon);
    }

    protected boolean isInZone() {
        final Marker marker = mMarkers[CAR];
        return marker != null ? isInZone(marker.getPosition().latitude, marker.getPosition().longitude) : false;
    }

    protected abstract void stopDriverAndShowDialog(boolean fromBroadcast);

    /**
     * Zone enforcement applies for every app status except 2 through 7; for example status 1
     * requires being inside a zone, status 4 does not.
     */
    protected boolean needCheckZone() {
        final int status = DriverPrefs.instance().getAppStatus().get();
        return (status != 2
                && status != 3
                && status != 4
                && status != 5
                && status != 6
                && status != 7);
    }

    /**
     * Clearing the slot makes updateBounds ignore it and lets the next setMarker create a fresh
     * marker.
     */
    public void deleteMarker(int pointIndex) {
        final Marker marker = mMarkers[pointIndex];
        if (marker != null) {
            marker.remove();
            mMarkers[pointIndex] = null;
        }
    }
}
