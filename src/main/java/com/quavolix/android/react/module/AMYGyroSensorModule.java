/*
 * Bridges the device gyroscope to React Native. The constructor looks up the default gyroscope and
 * registers for host lifecycle events. startGyroUpdates subscribes this module as the sensor
 * listener at the configured period, and each reading is then pushed to JS as an
 * "onGyroSensorChanged" event. The isRunning flag is shared by the exposed methods: the interval
 * can be changed only while stopped, start refuses to run twice, and stop (also called on host
 * destroy) unregisters and clears the flag.
 */
package com.quavolix.android.react.module;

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

/**
 * 陀螺仪MODULE
 */
@ReactModule(name = AMYGyroSensorModule.REACT_CLASS)
public class AMYGyroSensorModule extends BaseVelmefenReactModule implements SensorEventListener, LifecycleEventListener {

    /**
     * Module name used by the annotation and returned from getName.
     */
    protected static final String REACT_CLASS = "AMYGyroSensorModule";

    // 陀螺仪
    private SensorManager mSensorManager;
    /**
     * getDefaultSensor returns null on devices without a gyroscope, and this field is stored
     * without a check.
     */
    private Sensor mSensor;

    // 传感器数据更新间隔，单位微秒
    private int duration = 66667;

    // 当前是否正在接受传感器改变通知
    private boolean isRunning;

    public AMYGyroSensorModule(int velmefenId, ReactApplicationContext reactContext) {
        super(velmefenId, reactContext);
        mSensorManager = (SensorManager) reactContext.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Lifecycle registration is what lets onHostDestroy stop sensor updates when the host goes
        // away.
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
        // Unregisters the listener so readings stop being sent to a context that is being
        // destroyed.
        stopGyroUpdates();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /*******
     *  暴露出来的Method
     *******/

    /**
     * 取得当前陀螺仪方向改变的更新频率
     *
     * @param promise Promise 对象,promise.resolve(duration)
     */
    @ReactMethod
    public void getGyroUpdateInterval(Promise promise) {
        // The period is in microseconds; the default of 66667 µs gives about 1,000,000 / 66667 ≈
        // 15 readings per second.
        promiseSuccess(promise, duration);
    }

    /**
     * 设置陀螺仪方向改变的更新频率
     *
     * @param interval 更新频率
     * @param promise  Promise 对象,promise.resolve()
     */
    @ReactMethod
    public void setGyroUpdateInterval(int interval, Promise promise) {
        // The period is applied only when registerListener runs in startGyroUpdates, so changing
        // it while running is rejected rather than silently ignored.
        if (isRunning) {
            promiseFail(promise, new Exception("Gyro is running!"));
        } else {
            // The value is not range-checked and is passed unchanged as the sampling period on the
            // next start.
            this.duration = interval;
            promiseSuccess(promise);
        }
    }

    /**
     * 开始观察陀螺仪方向改变,并在getGyroUpdateInterval返回的频率获得回调通知
     *
     * @param promise Promise 对象，成功或失败都通过promise.resolve()回调结果
     */
    @ReactMethod
    public void startGyroUpdates(Promise promise) {
        // Refuses a second registration so the listener is not added twice.
        if (isRunning) {
            promiseFail(promise, new Exception("Gyro is running!!Couldn't run twice."));
        } else {
            // registerListener reports failure by returning false; the flag is set only on
            // success, so a failed start leaves the module stopped.
            if (mSensorManager.registerListener(this, mSensor, duration)) {
                isRunning = true;
                promiseSuccess(promise);
            } else {
                promiseFail(promise, new Exception("Couldn't start gyro."));
            }
        }
    }

    /**
     * 此方法返回当前所使用的GYRO是否正在运行
     *
     * @param promise Promise 对象，promise.resolve(isRunning?)
     */
    @ReactMethod
    public void isRunning(Promise promise) {
        promiseSuccess(promise, isRunning);
    }

    /**
     * 停止观察陀螺仪方向并发消息方向改变
     */
    @ReactMethod
    public void stopGyroUpdates() {
        // Removes this listener from every sensor it was registered for. It takes no promise, so
        // JS gets no confirmation.
        mSensorManager.unregisterListener(this);
        isRunning = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 传感器数据改变回调给React
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null) {
            return;
        }
        // For TYPE_GYROSCOPE, values[0..2] are the rates of rotation around the device x, y and z
        // axes in rad/s.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        WritableNativeMap map = new WritableNativeMap();
        map.putDouble("x", x);
        map.putDouble("y", y);
        map.putDouble("z", z);
        // Wall-clock milliseconds at delivery, not the event's own timestamp, which Android gives
        // in nanoseconds since boot.
        map.putDouble("timestamp", System.currentTimeMillis());

        // Each reading is emitted through the ReactManager singleton on the module's React
        // context.
        ReactManager.getInstance().sendEventMap(getReactApplicationContext(), "onGyroSensorChanged", map);
    }

}
