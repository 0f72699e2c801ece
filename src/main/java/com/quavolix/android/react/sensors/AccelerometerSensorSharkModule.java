/*
 * Detects shakes from accelerometer readings and sends an onDeviceShake event without data to
 * React Native. A reading that arrives less than 50 ms after the last accepted one is dropped. For
 * each accepted reading, the change in x, y and z since the previous accepted reading becomes a
 * speed score. An event is sent when that score reaches 5000 and more than two seconds have passed
 * since the last event. Start, stop, the interval setter and the lifecycle hookup work as in the
 * plain accelerometer module, sharing the same isRunning guard.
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
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.module.BaseVelmefenReactNativeModule;
import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

/**
 * 重力加速度传感器，用以监听手机摇晃动作
 */
public class AccelerometerSensorSharkModule extends BaseVelmefenReactNativeModule implements SensorEventListener, LifecycleEventListener {
    private static final long SEND_INTERVAL = 2000; // 发送event时间间隔，保持两次摇动见间隔大于两秒

    private static final int UPTATE_INTERVAL_TIME = 50;  //重力感应更新间隔
    private static final int SPEED_SHRESHOLD = 5000;   //摇晃的速度阈值

    private static JoinPoint.StaticPart ajc$tjp_0 = null; // getSystemService 调用的连接点

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private boolean isRunning;

    /**
     * Sampling period in microseconds for registerListener; the shake logic separately accepts at
     * most one reading per 50 ms.
     */
    private int duration = 66667;
    /**
     * Axis values and time of the last accepted reading all start at zero. The first reading's
     * delta is therefore its full value, but it is divided by an interval measured from the epoch,
     * which makes its score tiny.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;
    /**
     * Time of the last onDeviceShake event; starting at zero lets the first qualifying shake fire
     * at once.
     */
    private long lastSendTime = 0;

    protected static final String REACT_CLASS = "AMYAccelerometerSensorSharkModule";

    static {
        ajc$preClinit();
    }

    public AccelerometerSensorSharkModule(ReactApplicationContext reactContext) throws Throwable {
        super(reactContext);
        // 经 AspectjUtil 切面获取传感器服务
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, reactContext, Context.SENSOR_SERVICE);
        // The closure hands the getSystemService lookup to AspectjUtil's location method, and the
        // returned object is cast to SensorManager.
        mSensorManager = (SensorManager) AspectjUtil.aspectOf().location(new AccelerometerSharkSensorClosure(new Object[]{this, reactContext, Context.SENSOR_SERVICE, joinPoint}).linkClosureAndJoinPoint(4112));
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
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
        stopAccelerometerUpdates();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AccelerometerSensorSharkModule.java", AccelerometerSensorSharkModule.class);
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("1", "getSystemService",
                "com.facebook.react.bridge.ReactApplicationContext", "java.lang.String", "name", "",
                "java.lang.Object"), 46);
    }

    static final Object getSystemService_aroundBody0(AccelerometerSensorSharkModule module,
            ReactApplicationContext context, String name, JoinPoint joinPoint) {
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
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null) {
            return;
        }

        //现在检测的时间
        long currentUpdateTime = System.currentTimeMillis();

        //两次检测的时间间隔
        long timeInterval = currentUpdateTime - lastUpdateTime;

        //判断是否达到了检测时间间隔
        if (timeInterval < UPTATE_INTERVAL_TIME)
            return;

        //现在的时间变成last时间
        lastUpdateTime = currentUpdateTime;

        //获得x,y,z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        //获得x,y,z的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        //将现在的坐标变成last坐标
        lastX = x;
        // The last values are updated for every accepted reading, even when no event is sent, so
        // each delta compares neighbouring samples at least 50 ms apart.
        lastY = y;
        lastZ = z;

        // Score = change magnitude / elapsed ms × 10000. Deltas (3, 4, 0) over 50 ms give 5 / 50 ×
        // 10000 = 1000, below the threshold, while a magnitude of 25 over 50 ms gives 5000 and
        // qualifies.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;

        //达到速度阈值，发出提示
        if (speed >= SPEED_SHRESHOLD && System.currentTimeMillis() - lastSendTime > SEND_INTERVAL) {
            // Stamping the send time starts the two-second window during which further qualifying
            // shakes are ignored.
            lastSendTime = System.currentTimeMillis();
            // The event carries no data; JavaScript only learns that a shake happened.
            ReactManager.getInstance().sendEvent(getReactApplicationContext(), "onDeviceShake", null);
        }
    }

    @ReactMethod
    public void setAccelerometerUpdateInterval(int interval, Promise promise) {
        // Refused while running because duration is only read by registerListener in
        // startAccelerometerUpdates.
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

        // isRunning becomes true only if registration succeeds, so a failed start can be retried.
        boolean registered = mSensorManager.registerListener(this, mSensor, duration);
        if (registered) {
            isRunning = true;
            promiseSuccess(promise);
        } else {
            promiseFail(promise, new Exception("Couldn't start Accelerometer."));
        }
    }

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
