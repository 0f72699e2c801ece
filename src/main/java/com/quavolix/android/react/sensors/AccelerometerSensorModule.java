/*
 * Exposes the device accelerometer to React Native: JavaScript starts and stops a sensor listener
 * through promise-returning methods, and each non-null reading is pushed back as an
 * onAccelerometerSensorChanged event. The constructor gets the SensorManager through AspectjUtil's
 * location method, picks the default accelerometer and registers for host lifecycle callbacks. The
 * sampling period is applied only when the listener is registered, so it can only be changed while
 * stopped. The isRunning flag guards both that setter and double starts; it is set only after a
 * successful registration and cleared on stop or host destroy.
 */
package com.quavolix.android.react.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.module.BaseVelmefenReactNativeModule;
import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

public class AccelerometerSensorModule extends BaseVelmefenReactNativeModule implements SensorEventListener, LifecycleEventListener {

    /**
     * Name under which the module is exposed to JavaScript, returned by getName.
     */
    protected static final String REACT_CLASS = "AMYAccelerometerSensorModule";
    private static JoinPoint.StaticPart ajc$tjp_0 = null; // getSystemService 调用的连接点
    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * True only between a successful registerListener call and the next stop.
     */
    private boolean isRunning;
    /**
     * Sampling period passed to registerListener, which Android reads in microseconds: 66667 µs is
     * about one reading every 1/15 second, roughly 15 Hz.
     */
    private int duration = 66667;

    static {
        ajc$preClinit();
    }

    public AccelerometerSensorModule(ReactApplicationContext reactContext) throws Throwable {
        super(reactContext);
        // 经 AspectjUtil 切面获取传感器服务
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, reactContext, Context.SENSOR_SERVICE);
        // The closure carries this call's arguments so the lookup can be run through
        // getSystemService_aroundBody0; the object AspectjUtil's location method returns is cast
        // to SensorManager.
        mSensorManager = (SensorManager) AspectjUtil.aspectOf().location(new AccelerometerSensorClosure(new Object[]{this, reactContext, Context.SENSOR_SERVICE, joinPoint}).linkClosureAndJoinPoint(4112));
        // getDefaultSensor returns null when the device has no accelerometer; the sensor is looked
        // up once and reused for every start.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without this registration onHostDestroy would never be called, and the listener would
        // not be removed when the host goes away.
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
        // Unregisters the listener when the host is destroyed, so readings stop and isRunning
        // resets.
        stopAccelerometerUpdates();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AccelerometerSensorModule.java", AccelerometerSensorModule.class);
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("1", "getSystemService",
                "com.facebook.react.bridge.ReactApplicationContext", "java.lang.String", "name", "",
                "java.lang.Object"), 34);
    }

    /**
     * Body the closure runs: the plain service lookup by name on the given context.
     */
    static final Object getSystemService_aroundBody0(AccelerometerSensorModule module, ReactApplicationContext context,
            String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    @ReactMethod
    public void getAccelerometerUpdateInterval(Promise promise) {
        promiseSuccess(promise, duration);
    }

    @ReactMethod
    public void isRunning(Promise promise) {
        promiseSuccess(promise, isRunning);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null) {
            return;
        }

        // Indexes 0 to 2 are the x, y and z acceleration in m/s², gravity included, each widened
        // to double for the map.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        writableNativeMap.putDouble("x", x);
        writableNativeMap.putDouble("y", y);
        writableNativeMap.putDouble("z", z);
        // The timestamp is the wall-clock time of delivery in milliseconds, not the event's own
        // nanosecond timestamp.
        writableNativeMap.putDouble("timestamp", System.currentTimeMillis());
        ReactManager.getInstance().sendEvent(getReactApplicationContext(), "onAccelerometerSensorChanged",  writableNativeMap);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @ReactMethod
    public void setAccelerometerUpdateInterval(int interval, Promise promise) {
        // Refused while running because the new period would only take effect at the next
        // registerListener call.
        if (isRunning) {
            promiseFail(promise, new Exception("Accelerometer is running!"));
            return;
        }

        duration = interval;
        promiseSuccess(promise);
    }

    @ReactMethod
    public void startAccelerometerUpdates(Promise promise) {
        if (isRunning) {
            promiseFail(promise, new Exception("Accelerometer is running!!Couldn't run twice."));
            return;
        }

        // registerListener returns false if the sensor cannot be registered; isRunning then stays
        // false, so start can be retried.
        boolean registered = mSensorManager.registerListener(this, mSensor, duration);
        if (registered) {
            isRunning = true;
            promiseSuccess(promise);
        } else {
            promiseFail(promise, new Exception("Couldn't start Accelerometer."));
        }
    }

    /**
     * Also called from onHostDestroy; unregisters this listener from every sensor and clears
     * isRunning, so start and the interval setter work again.
     */
    @ReactMethod
    public void stopAccelerometerUpdates() {
        mSensorManager.unregisterListener(this);
        isRunning = false;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
