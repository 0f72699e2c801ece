/*
 * Exposes the device gyroscope to React Native: promise-returning methods start and stop a sensor
 * listener, and each non-null reading is pushed to JavaScript as an onGyroSensorChanged event
 * carrying x, y, z and a millisecond timestamp. The SensorManager comes from AspectjUtil's
 * location method via GyroSensorClosure, and the default gyroscope is looked up once in the
 * constructor. The isRunning flag blocks double starts and interval changes while running; it is
 * set only after a successful registration and cleared by stopGyroUpdates or host destroy.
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
import com.facebook.react.module.annotations.ReactModule;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.module.BaseVelmefenReactNativeModule;
import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

/**
 * The annotation name matches REACT_CLASS, which getName returns.
 */
@ReactModule(name = "AMYGyroSensorModule")
public class GyroSensorModule extends BaseVelmefenReactNativeModule implements SensorEventListener, LifecycleEventListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null; // getSystemService 调用的连接点
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private boolean isRunning;
    /**
     * Microseconds between readings requested from registerListener; 66667 µs is about 15 readings
     * per second.
     */
    private int duration = 66667;
    protected static final String REACT_CLASS = "AMYGyroSensorModule";

    static {
        ajc$preClinit();
    }

    public GyroSensorModule(ReactApplicationContext reactContext) throws Throwable {
        super(reactContext);
        // 经 AspectjUtil 切面获取传感器服务
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, reactContext, Context.SENSOR_SERVICE);
        // The closure packs this call's arguments, and when run it performs the plain
        // getSystemService lookup; the object AspectjUtil returns is cast to SensorManager.
        mSensorManager = (SensorManager) AspectjUtil.aspectOf().location(new GyroSensorClosure(new Object[]{this, reactContext, Context.SENSOR_SERVICE, joinPoint}).linkClosureAndJoinPoint(4112));
        // getDefaultSensor returns null on a device without a gyroscope.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // This registration is needed for onHostDestroy to be called, which stops the listener.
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
        stopGyroUpdates();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("GyroSensorModule.java", GyroSensorModule.class);
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("1", "getSystemService",
                "com.facebook.react.bridge.ReactApplicationContext", "java.lang.String", "name", "",
                "java.lang.Object"), 35);
    }

    static final Object getSystemService_aroundBody0(GyroSensorModule module, ReactApplicationContext context,
            String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    @ReactMethod
    public void getGyroUpdateInterval(Promise promise) {
        promiseSuccess(promise, duration);
    }

    @ReactMethod
    public void isRunning(Promise promise) {
        promiseSuccess(promise, isRunning);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null) {
            return;
        }

        // The values are the angular speed around x, y and z in rad/s, widened to double in the
        // map.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        writableNativeMap.putDouble("x", x);
        writableNativeMap.putDouble("y", y);
        writableNativeMap.putDouble("z", z);
        // Delivery time from the wall clock in milliseconds, not the event's nanosecond timestamp.
        writableNativeMap.putDouble("timestamp", System.currentTimeMillis());
        ReactManager.getInstance().sendEvent(getReactApplicationContext(), "onGyroSensorChanged", writableNativeMap);
    }

    @ReactMethod
    public void setGyroUpdateInterval(int interval, Promise promise) {
        // The interval is only applied by registerListener in startGyroUpdates, so changing it
        // while running is refused.
        if (isRunning) {
            promiseFail(promise, new Exception("Gyro is running!"));
            return;
        }

        duration = interval;
        promiseSuccess(promise);
    }

    @ReactMethod
    public void startGyroUpdates(Promise promise) {
        if (isRunning) {
            promiseFail(promise, new Exception("Gyro is running!!Couldn't run twice."));
            return;
        }

        // On false the flag stays clear and the promise is rejected, so JavaScript may retry.
        boolean registered = mSensorManager.registerListener(this, mSensor, duration);
        if (registered) {
            isRunning = true;
            promiseSuccess(promise);
        } else {
            promiseFail(promise, new Exception("Couldn't start gyro."));
        }
    }

    /**
     * Takes no promise, so JavaScript cannot await it; unregisters this listener from every sensor
     * and clears isRunning.
     */
    @ReactMethod
    public void stopGyroUpdates() {
        mSensorManager.unregisterListener(this);
        isRunning = false;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
