/*
 * Adds shake detection in debug mode. onStart registers the default accelerometer at UI rate when
 * isDebugMode is true, and onPause unregisters it. onSensorChanged calls the empty onShake hook,
 * which subclasses override, when any axis reading exceeds 17.
 */
package com.quavolix.android.react.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * ReactNative Activity
 *
 */
@Deprecated
public abstract class ReactDebugActivity extends VelmefenReactActivity implements SensorEventListener {

	private SensorManager sensorManager;
	private Sensor sensor;

	@Override
	protected void onPause() {
		// Unregisters only in debug mode, matching onStart, which registers only then.
		if (isDebugMode()) {
			if (sensorManager != null) {
				sensorManager.unregisterListener(this);
			}
		}
		super.onPause();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 传感器信息改变时执行该方法
		if (isDebugMode()) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				float[] values = event.values;
				float x = values[0]; // x轴方向的重力加速度，向右为正
				float y = values[1]; // y轴方向的重力加速度，向前为正
				float z = values[2]; // z轴方向的重力加速度，向上为正

				// 任一方向的加速度超过17即视为摇晃手机
				int medumValue = 17;
				// At rest no axis reads much above gravity, about 9.8, so passing 17 takes a sharp
				// movement.
				if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
					onShake();
				}
			}
		}
	}

	protected void onShake() {
	}

	// 绑定监听
	@Override
	protected void onStart() {
		super.onStart();
		if (isDebugMode()) {
			Object object = getSystemService(Context.SENSOR_SERVICE);
			sensorManager = (SensorManager) object;
			// A missing sensor service or accelerometer just leaves shake detection off.
			if (sensorManager != null) {
				sensor = sensorManager.getDefaultSensor(
						Sensor.TYPE_ACCELEROMETER);
				if (sensor != null) {
					sensorManager.registerListener(this, sensor,
							SensorManager.SENSOR_DELAY_UI);
				}
			}
		}
	}
}
