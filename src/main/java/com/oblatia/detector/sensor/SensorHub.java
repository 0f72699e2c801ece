/*
 * Gives the app one shared hub that reads gravity, light and orientation, either by blocking until
 * a fresh reading arrives or by pushing the next reading to callbacks. The hub gets its
 * SensorManager by handing a closure around Context.getSystemService to the aspect's location
 * method. The gravity and light listeners reuse that manager, while the orientation listener looks
 * up its own. Each listener counts its users: the first user registers the platform listener, and
 * the last release unregisters it. A sensor event stores the new values, wakes threads blocked in
 * the synchronous getters, feeds each pending callback once and then drops all callbacks.
 */
package com.oblatia.detector.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.Logger;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class SensorHub {
	public static final String TAG = "Sensor";

	/**
	 * Call site used for the join point built in the hub constructor; it is set once, by the
	 * static block below.
	 */
	private static JoinPoint.StaticPart serviceCallSite = null;

	static {
		// Runs at class load, after the null initializer above, so the constructor always finds
		// the call site already set.
		initJoinPoints();
	}

	private static SensorHub instance = null;

	/**
	 * Builds the static part of a method-call join point for Context.getSystemService(String)
	 * returning Object; the factory's name and class fix where that join point says it comes from.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("Sensor.java", SensorHub.class);
		serviceCallSite = factory.makeSJP("method-call",
				factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
						"java.lang.Object"), 29);
	}

	/**
	 * Builds the hub on first use and passes on anything the constructor throws.
	 */
	public static SensorHub getInstance() throws Throwable {
		if (null == instance) {
			synchronized (SensorHub.class) {
				// Checked again under the lock so that a thread which waited here does not build a
				// second hub.
				if (null == instance) {
					instance = new SensorHub();
				}
			}
		}
		return instance;
	}

	/**
	 * Looks up the manager before building the listeners, because the gravity and light
	 * constructors skip their own lookup and share this field once it is set. With a null app
	 * context the manager stays null and each listener gets a null context.
	 */
	private SensorHub() throws Throwable {
		Context context = AppContextHolder.context;
		if (context != null) {
			// The getSystemService call is routed through the AspectJ aspect
			JoinPoint joinPoint = Factory.makeJP(serviceCallSite, this, context, Context.SENSOR_SERVICE);
			Object[] state = { this, context, Context.SENSOR_SERVICE, joinPoint };
			// The closure carries the hub, context, service name and join point; whatever the
			// aspect's location method returns is cast to SensorManager.
			sensorManager = (SensorManager) AspectjUtil.aspectOf().location(new SensorLookupClosure(state).linkClosureAndJoinPoint(4112));
		}
		gyro = new GyroSensorListener(AppContextHolder.context);
		light = new LightSensorListener(AppContextHolder.context);
		gravity = new GravitySensorListener(AppContextHolder.context);
	}

	SensorManager sensorManager = null;

	/**
	 * Target of SensorLookupClosure.run: a plain service lookup that ignores the hub and join
	 * point arguments.
	 */
	static final Object getSystemService( final SensorHub hub, final Context context, final String serviceType, final JoinPoint joinPoint ) {
		return context.getSystemService( serviceType );
	}

	/**
	 * Returns a new empty list on every call; nothing is read from the manager.
	 */
	public List<String> getSensorNames() {
		return new ArrayList<String>();
	}

	/**
	 * Created once in the constructor and shared by every caller of the hub.
	 */
	public final GyroSensorListener gyro;
	public final LightSensorListener light;
	public final GravitySensorListener gravity;


	/**
	 * Receives one reading: three values (x, y, z) from the gravity listener, or one value from
	 * the light listener.
	 */
	public interface VectorCallback {
		abstract void onValues(float[] values);
	}

	// 陀螺
	public interface OrientationCallback {
		/**
		 * Angles arrive in degrees, converted from the radians that SensorManager.getOrientation
		 * produces.
		 */
		abstract void onOrientation(float azimuth, float pitch, float roll);
	}

	/**
	 * Reads Sensor.TYPE_GRAVITY; as an inner class it reads and writes the hub's sensorManager
	 * field.
	 */
	public class GravitySensorListener {
		/**
		 * Each listener class keeps its own call site, so its join points name that class.
		 */
		private static JoinPoint.StaticPart serviceCallSite = null;

		static {
			initJoinPoints();
		}

		private final String tag = "Sensor-Gravity";

		/**
		 * Users holding the platform registration: addCallback and getValuesSync each add one, and
		 * each delivered callback and each finished getValuesSync remove one.
		 */
		int registerCount = 0;

		/**
		 * Pending one-shot callbacks, guarded by this listener object's monitor.
		 */
		List<VectorCallback> callbacks = new ArrayList<VectorCallback>(2);

		/**
		 * Set only when an event carried a full reading; the finally block reads it to decide
		 * whether to notify.
		 */
		private volatile boolean hasValues = false;
		/**
		 * Incremented once per delivered reading under the platform listener's lock; getValuesSync
		 * compares it to tell that a new reading arrived.
		 */
		private int notifyCount = 0;
		private float gravityX = 0f;
		private float gravityY = 0f;
		private float gravityZ = 0f;
		/**
		 * getValuesSync waits on this object's monitor, so the notifyAll in onSensorChanged wakes
		 * exactly those waiters.
		 */
		private SensorEventListener listener = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				Logger.debug(tag, "onSensorChanged begin");
				try {
					if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
						// Readings with fewer than three values are skipped and wake no one.
						if (event.values.length > 2) {
							gravityX = event.values[0];
							gravityY = event.values[1];
							gravityZ = event.values[2];
							hasValues = true;
						}
					}
				} catch (Exception e) {
					Logger.error(tag, "onSensorChanged failed: " + e.getMessage());
				} finally {
					// Here this is the anonymous platform listener, not GravitySensorListener,
					// matching the lock that getValuesSync waits on.
					synchronized (this) {
						if (hasValues) {
							Logger.debug(tag, "notifyAll");
							notifyCount++;
							this.notifyAll();
							notifyListeners(new float[] { gravityX, gravityY, gravityZ });
							// Cleared so that a later event bringing no usable reading does not
							// notify again.
							hasValues = false;
						}
					}
				}

			}
		};

		/**
		 * Stores the lookup result in the hub's field, and only when the hub has none yet. A
		 * failed lookup is logged and leaves the manager null, which makes registering and
		 * releasing do nothing.
		 */
		public GravitySensorListener(final Context context) throws Throwable {
			try {
				if (sensorManager == null) {
					// The getSystemService call is routed through the AspectJ aspect
					JoinPoint joinPoint = Factory.makeJP(serviceCallSite, this, context, Context.SENSOR_SERVICE);
					Object[] state = { this, context, Context.SENSOR_SERVICE, joinPoint };
					sensorManager = (SensorManager) AspectjUtil.aspectOf().location(new GravityLookupClosure(state).linkClosureAndJoinPoint(4112));
				}
			} catch (Exception e) {
				Logger.error(tag, "get SENSOR_SERVICE failed: " + e.getMessage());
			}
		}

		private static void initJoinPoints() {
			Factory factory = new Factory("Sensor.java", GravitySensorListener.class);
			serviceCallSite = factory.makeSJP("method-call",
					factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
							"java.lang.Object"), 416);
		}

		/**
		 * Each callback gets this one reading and gives back the registration its addCallback
		 * took; the list is then emptied, so a callback must be added again for the next reading.
		 * Example: two callbacks and no other users take registerCount from 2 to 0, which
		 * unregisters the platform listener.
		 */
		private synchronized void notifyListeners(float[] values) {
			for (VectorCallback c : callbacks) {
				Logger.debug(tag, "onUpdate begin");
				c.onValues(values);
				releaseListener();
			}
			callbacks.clear();
		}

		static final Object lookupSystemService(GravitySensorListener gravityListener, Context context, String serviceType, JoinPoint joinPoint) {
			return context.getSystemService(serviceType);
		}

		/**
		 * Registers with the platform only for the first user. If that registration fails, it
		 * returns without counting, so the failed user adds nothing; with no manager, nothing
		 * happens at all.
		 */
		private synchronized void registerListener() {
			try {
				if (sensorManager != null) {
					if (registerCount == 0) {
						Logger.debug(tag, "register listener");
						Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
						boolean registered = sensorManager.registerListener(listener, s, SensorManager.SENSOR_DELAY_NORMAL);
						if (!registered) {
							Logger.error(tag, "sensor registerListener SENSOR_DELAY_NORMAL failed: ");
							return;
						}
					}
					registerCount++;
					Logger.debug(tag, "registerSuccessedCount+1 = " + registerCount);
				}
			} catch (Exception e) {
				Logger.error(tag, "register failed: " + e.getMessage());
			}
		}

		private synchronized void releaseListener() {
			unregisterListener(null);
		}

		/**
		 * Drops one user and unregisters the platform listener once the count reaches zero; a
		 * non-null callback is also removed from the pending list.
		 */
		private synchronized void unregisterListener(VectorCallback callback) {
			try {
				if (sensorManager != null) {
					registerCount--;
					Logger.debug(tag, "registerSuccessedCount-1 = " + registerCount);
					if (registerCount == 0) {
						sensorManager.unregisterListener(listener);
						Logger.debug(tag, "unregisterListener");
					}
				}
				if (callback != null) {
					callbacks.remove(callback);
				}
			} catch (Exception e) {
				Logger.error(tag, "unregister failed: " + e.getMessage());
			}
		}

		/**
		 * Takes a registration first so events start flowing; the callback fires once, on the next
		 * delivered reading, and is then dropped.
		 */
		public void addCallback(VectorCallback callback) {
			registerListener();
			synchronized(this) {
				callbacks.add(callback);
			}
		}

		/**
		 * Blocks until a new reading is delivered or four waits of 2000 ms have passed, about 8 s
		 * at most, then returns the latest stored x, y and z. These are 0 if no reading ever
		 * arrived.
		 */
		public float[] getValuesSync() {
			float[] result = new float[3];
			registerListener();
			try {
				synchronized (listener) {
					int cnt = 0;
					// Compares against the count at entry, so a reading delivered before this
					// point does not end the wait.
					int seen = notifyCount;
					// A wake-up that brings no new reading still uses up one of the four tries.
					while (notifyCount == seen && cnt < 4) {
						cnt++;
						Logger.debug(tag, "wait cnt=" + cnt);
						listener.wait(2000);
					}
				}
			} catch (Exception e) {
				Logger.error(tag, "getValuesSync failed: " + e.getMessage());
			} finally {
				// Filled in finally, so an interrupted wait still returns the last known values
				// and the registration taken above is always given back.
				result[0] = gravityX;
				result[1] = gravityY;
				result[2] = gravityZ;
				releaseListener();
			}
			return result;
		}
	}

	/**
	 * Follows the gravity listener's scheme for Sensor.TYPE_LIGHT; each reading carries a single
	 * value.
	 */
	public class LightSensorListener {
		private static JoinPoint.StaticPart serviceCallSite = null;

		static {
			initJoinPoints();
		}

		private final String tag = "Sensor-Light";

		int registerCount = 0;

		List<VectorCallback> callbacks = new ArrayList<VectorCallback>(2);

		private volatile boolean hasValue = false;
		private int notifyCount = 0;
		private float lightValue = 0f;
		private SensorEventListener listener = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				Logger.debug(tag, "onSensorChanged begin");
				try {
					if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
						// Only the first value is used; an empty values array is ignored and wakes
						// no one.
						if (event.values.length > 0) {
							lightValue = event.values[0];
							hasValue = true;
						}
					}
				} catch (Exception e) {
					Logger.error(tag, "onSensorChanged failed: " + e.getMessage());
				} finally {
					synchronized (this) {
						if (hasValue) {
							Logger.debug(tag, "notifyAll");
							notifyCount++;
							this.notifyAll();
							notifyListeners(new float[] { lightValue });
							hasValue = false;
						}
					}
				}

			}
		};

		public LightSensorListener(final Context context) throws Throwable {
			try {
				if (sensorManager == null) {
					// The getSystemService call is routed through the AspectJ aspect
					JoinPoint joinPoint = Factory.makeJP(serviceCallSite, this, context, Context.SENSOR_SERVICE);
					Object[] state = { this, context, Context.SENSOR_SERVICE, joinPoint };
					sensorManager = (SensorManager) AspectjUtil.aspectOf().location(new LightLookupClosure(state).linkClosureAndJoinPoint(4112));
				}
			}
			catch (Exception e) {
				Logger.error(tag, "get SENSOR_SERVICE failed: " + e.getMessage());
			}
		}

		private static void initJoinPoints() {
			Factory factory = new Factory("Sensor.java", LightSensorListener.class);
			serviceCallSite = factory.makeSJP("method-call",
					factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
							"java.lang.Object"), 273);
		}

		private synchronized void notifyListeners(float[] values) {
			for (VectorCallback c : callbacks) {
				Logger.debug(tag, "onUpdate begin");
				c.onValues(values);
				releaseListener();
			}
			callbacks.clear();
		}

		static final Object lookupSystemService(LightSensorListener lightListener, Context context, String serviceType, JoinPoint joinPoint) {
			return context.getSystemService(serviceType);
		}

		private synchronized void registerListener() {
			try {
				if (sensorManager != null) {
					if (registerCount == 0) {
						Logger.debug(tag, "register listener");
						Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
						boolean registered = sensorManager.registerListener(listener, s, SensorManager.SENSOR_DELAY_NORMAL);
						if (!registered) {
							Logger.error(tag, "sensor registerListener SENSOR_DELAY_NORMAL failed: ");
							return;
						}
					}
					registerCount++;
					Logger.debug(tag, "registerSuccessedCount+1 = " + registerCount);
				}
			} catch (Exception e) {
				Logger.error(tag, "register failed: " + e.getMessage());
			}
		}

		private synchronized void releaseListener() {
			unregisterListener(null);
		}

		private synchronized void unregisterListener(VectorCallback callback) {
			try {
				if (sensorManager != null) {
					registerCount--;
					Logger.debug(tag, "registerSuccessedCount-1 = " + registerCount);
					if (registerCount == 0) {
						sensorManager.unregisterListener(listener);
						Logger.debug(tag, "unregisterListener");
					}
				}
				if (callback != null) {
					callbacks.remove(callback);
				}
			} catch (Exception e) {
				Logger.error(tag, "unregister failed: " + e.getMessage());
			}
		}

		public void addCallback(VectorCallback callback) {
			registerListener();
			synchronized(this) {
				callbacks.add(callback);
			}
		}

		/**
		 * Uses the same bounded wait as the gravity getter (up to four waits of 2000 ms) and
		 * returns the last stored light value, which is 0 if none arrived.
		 */
		public float getValueSync() {
			float result = 0f;
			registerListener();
			try {
				synchronized (listener) {
					int cnt = 0;
					int seen = notifyCount;
					while (notifyCount == seen && cnt < 4) {
						cnt++;
						Logger.debug(tag, "wait cnt=" + cnt);
						listener.wait(2000);
					}
				}
			} catch (Exception e) {
				Logger.error(tag, "getValuesSync failed: " + e.getMessage());
			} finally {
				result = lightValue;
				releaseListener();
			}
			return result;
		}
	}

	/**
	 * Derives azimuth, pitch and roll from accelerometer and magnetic-field readings; registration
	 * counting and one-shot callbacks follow the gravity listener.
	 */
	public class GyroSensorListener {
		private static JoinPoint.StaticPart serviceCallSite = null;

		static {
			initJoinPoints();
		}

		private final String tag = "Sensor-Gyro";

		int registerCount = 0;

		private volatile boolean hasOrientation = false;
		private int notifyCount = 0;
		/**
		 * Each flag marks that its sensor has reported since the last orientation was delivered.
		 */
		volatile boolean hasAccel = false;
		volatile boolean hasMagnet = false;
		private float azimuth =  0f;
		private float pitch = 0f;
		private float roll = 0f;

		/**
		 * Replaced by the event's own values array on each matching event.
		 */
		float[] accelValues = new float[3];
		float[] magnetValues = new float[3];
		/**
		 * This field hides the hub's, so this listener always makes its own lookup when the
		 * context is non-null.
		 */
		SensorManager sensorManager = null;

		ArrayList<Boolean> hasChanged = new ArrayList<>(2);
		ArrayList<OrientationCallback> callbacks = new ArrayList<OrientationCallback>(2);
		private SensorEventListener listener = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				Logger.debug(tag, "onSensorChanged begin");
				try {
					if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
						magnetValues = event.values;
						hasMagnet = true;
					}
					if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
						accelValues = event.values;
						hasAccel = true;
					}

					// An orientation needs one reading from each sensor; the flags are cleared
					// after delivery, so the next angle waits for fresh data from both.
					if (hasAccel && hasMagnet) {
						float[] values = new float[3];
						    /*
						     * 第一步
						     * R是我们要计算的结果，getRotationMatrix的作用就是计算地感器相对坐标系统（即地球坐标系，世界坐标系）的转动矩阵
						     * 第二个矩阵一般写为null就行了
						     * 第三个，第四个就是我们前面的到的两个值
						     */
						float[] rotateMatrix = new float[9];
						SensorManager.getRotationMatrix(rotateMatrix, null, accelValues, magnetValues);
						// 第二步，计算出各个方向的角度，然后转换为相应的角度
						SensorManager.getOrientation(rotateMatrix, values);

						// Radians to degrees, for example an azimuth of 1.5708 rad becomes about
						// 90.
						azimuth = (float) Math.toDegrees(values[0]);
						pitch = (float) Math.toDegrees(values[1]);
						roll = (float) Math.toDegrees(values[2]);
						hasOrientation = true;
						Logger.debug(tag, azimuth + " " + pitch + " " + roll);

					}
				} catch (Exception e) {
					Logger.error(tag, "gyro onSensorChanged failed: " + e.getMessage());
				} finally {
					synchronized (this) {
						if (hasOrientation) {
							Logger.debug(tag, "notifyAll");
							notifyCount++;
							this.notifyAll();
							notifyListeners(azimuth, pitch, roll);
							hasMagnet = false;
							hasAccel = false;
							hasOrientation = false;
						}
					}
				}
			}
		};

		/**
		 * With a null context the lookup is skipped and the manager stays null, so registering
		 * does nothing.
		 */
		public GyroSensorListener(final Context context) throws Throwable {
			if (context != null) {
				try {
					// The getSystemService call is routed through the AspectJ aspect
					JoinPoint joinPoint = Factory.makeJP(serviceCallSite, this, context, Context.SENSOR_SERVICE);
					Object[] state = { this, context, Context.SENSOR_SERVICE, joinPoint };
					sensorManager = (SensorManager) AspectjUtil.aspectOf().location(new GyroLookupClosure(state).linkClosureAndJoinPoint(4112));
				} catch (Exception e) {
					Logger.error(tag, "get SENSOR_SERVICE failed: " + e.getMessage());
				}
			}
		}

		private static void initJoinPoints() {
			Factory factory = new Factory("Sensor.java", GyroSensorListener.class);
			serviceCallSite = factory.makeSJP("method-call",
					factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
							"java.lang.Object"), 103);
		}

		private synchronized void notifyListeners(float azimuth, float pitch, float roll) {
			for (OrientationCallback c : callbacks) {
				Logger.debug(tag, "onUpdate begin");
				c.onOrientation(azimuth, pitch, roll);
				releaseListener();
			}
			callbacks.clear();
		}

		static final Object lookupSystemService(GyroSensorListener gyroListener, Context context, String serviceType, JoinPoint joinPoint) {
			return context.getSystemService(serviceType);
		}

		private synchronized void registerListener() {
			try {
				if (sensorManager != null) {
					if (registerCount == 0) {
						Logger.debug(tag, "register listener");
						Sensor s1 = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
						Sensor s2 = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
						boolean registered = sensorManager.registerListener(listener, s1, SensorManager.SENSOR_DELAY_NORMAL);
						if (!registered) {
							Logger.error(tag, "sensor registerListener SENSOR_DELAY_NORMAL failed: ");
							return;
						}
						// If the magnetic sensor fails to register, the accelerometer registration
						// is undone, so the count stays 0 and no half-registered state remains.
						registered = sensorManager.registerListener(listener, s2, SensorManager.SENSOR_DELAY_NORMAL);
						if (!registered) {
							Logger.error(tag, "sensor registerListener SENSOR_DELAY_NORMAL failed: ");
							sensorManager.unregisterListener(listener);
							return;
						}
					}
					registerCount++;
					Logger.debug(tag, "registerSuccessedCount+1 = " + registerCount);
				}
			} catch (Exception e) {
				Logger.error(tag, "gyro register failed: " + e.getMessage());
			}
		}

		private synchronized void releaseListener() {
			unregisterListener(null);
		}

		private synchronized void unregisterListener(OrientationCallback callback) {
			try {
				// The registerCount > 0 check keeps extra releases from driving the count below
				// zero.
				if (sensorManager != null && registerCount > 0) {
					registerCount--;
					Logger.debug(tag, "registerSuccessedCount-1 = " + registerCount);
					if (registerCount == 0) {
						sensorManager.unregisterListener(listener);
						Logger.debug(tag, "unregisterListener");
					}
				}
				if (callback != null) {
					callbacks.remove(callback);
				}
			} catch (Exception e) {
				Logger.error(tag, "gyro unregister failed: " + e.getMessage());
			}
		}

		public void addCallback(OrientationCallback callback) {
			registerListener();
			synchronized(this) {
				callbacks.add(callback);
			}
		}

		/**
		 * Returns azimuth, pitch and roll in degrees after the same bounded wait as the gravity
		 * getter.
		 */
		public float[] getValuesSync() {
			float[] result = new float[3];
			registerListener();
			try {
				synchronized (listener) {
					int cnt = 0;
					int seen = notifyCount;
					while (notifyCount == seen && cnt < 4) {
						cnt++;
						Logger.debug(tag, "wait cnt=" + cnt);
						listener.wait(2000);
					}
				}
			} catch (Exception e) {
				Logger.error(tag, "gyro getValuesSync failed: " + e.getMessage());
			} finally {
				result[0] = azimuth;
				result[1] = pitch;
				result[2] = roll;
				releaseListener();
			}
			return result;
		}
	}
}
