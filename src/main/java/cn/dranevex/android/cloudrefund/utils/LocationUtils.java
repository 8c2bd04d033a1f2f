/*
 * Finds the device's city for an OnLocationListener in three steps. start() checks permission and
 * picks a provider, then takes either the last known position or waits for one update on the main
 * looper. resolveCity geocodes that position on the app executor and matches the locality against
 * stored cities. Every outcome goes back through notifySuccess or notifyError on the UI thread.
 * Both of those drop the result once mIsInterrupt is set, so setIsInterrupt(true) cancels both the
 * wait for a fix and any delivery still pending.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.cache.db.engine.CityDBService;
import cn.dranevex.android.cloudrefund.presenter.OnLocationListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位当前所在城市：通过系统 LocationManager 取得位置，再用 Geocoder 得到城市名。
 * 结果在主线程回调；setIsInterrupt(true) 之后不再回调。
 */
public class LocationUtils implements LocationListener {

    private static final String CITY_SUFFIX = "市";

    private Activity mActivity;
    private OnLocationListener mListener;
    private LocationManager mLocationManager;
    /**
     * It is read inside runnables that run later on the UI thread; volatile makes those reads see
     * the latest write from any thread.
     */
    private volatile boolean mIsInterrupt;

    public LocationUtils(Activity activity, OnLocationListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
        this.mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 开始定位。A last known position is used at once; otherwise one fix is awaited from the
     * network provider, or from GPS when only that is on. Without location permission or with no
     * provider on, the listener gets locError.
     */
    public void start() {
        // Clears an earlier interrupt, so a restart after setIsInterrupt(true) delivers results
        // again.
        mIsInterrupt = false;
        // Either fine or coarse permission is enough; the call fails only when both are missing.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            notifyError();
            return;
        }
        String provider = null;
        // The network provider wins over GPS when both are on.
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            notifyError();
            return;
        }
        // A cached position can be old, but it is used as is and no update is requested in that
        // case.
        Location last = mLocationManager.getLastKnownLocation(provider);
        if (last != null) {
            resolveCity(last);
        } else {
            // Updates arrive on the main thread whatever thread start() runs on.
            mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
    }

    /**
     * 中断定位：true 时停止等待位置，已在进行的结果也不再回调。
     */
    public void setIsInterrupt(boolean isInterrupt) {
        this.mIsInterrupt = isInterrupt;
        if (isInterrupt) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // With minTime and minDistance both 0, updates would keep arriving; removing the listener
        // first means only this one fix is resolved.
        mLocationManager.removeUpdates(this);
        resolveCity(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Geocoding blocks, so it runs on the app executor.
     */
    private void resolveCity(final Location location) {
        // The runnable runs on the executor's thread, and its outcome reaches the UI thread only
        // through notifySuccess or notifyError.
        BaseApp.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String cityName = null;
                try {
                    List<Address> addresses = new Geocoder(mActivity, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        cityName = addresses.get(0).getLocality();
                    }
                } catch (IOException e) {
                    DebugUtil.logE(e);
                }
                // No address, a null or empty locality, and an IOException all end in locError.
                if (TextUtils.isEmpty(cityName)) {
                    notifyError();
                } else {
                    notifySuccess(findCity(cityName));
                }
            }
        });
    }

    /**
     * The stored city of that name ("北京市" matches "北京"), or a city carrying only the name when
     * none is stored.
     */
    private City findCity(String cityName) {
        String name = trimSuffix(cityName);
        // Searches every City this call returns, in order; the first name match wins.
        List<City> cities = CityDBService.getInstance().loadAllProvince();
        if (cities != null) {
            for (City city : cities) {
                // Both names lose a trailing "市" before comparing, and cities with a null name are
                // skipped.
                if (city.getName() != null && trimSuffix(city.getName()).equals(name)) {
                    return city;
                }
            }
        }
        // Keeps the geocoded name untrimmed; every other field is null.
        return new City(cityName, null, null, null, null, null);
    }

    private static String trimSuffix(String name) {
        // Strips one trailing "市" only, so "上海市" gives "上海" and a name without it stays unchanged.
        return name.endsWith(CITY_SUFFIX) ? name.substring(0, name.length() - CITY_SUFFIX.length()) : name;
    }

    private void notifySuccess(final City city) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked when the runnable runs, so an interrupt set while geocoding
                // was still running suppresses this callback.
                if (!mIsInterrupt) {
                    mListener.locSuccess(city);
                }
            }
        });
    }

    /**
     * runOnUiThread runs at once when called on the UI thread, so a failure found by start() on
     * that thread reaches the listener before start() returns.
     */
    private void notifyError() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsInterrupt) {
                    mListener.locError();
                }
            }
        });
    }
}
