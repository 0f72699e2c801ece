/*
 * Sends one statistics event recording whether the device has step sensors. start stores the
 * context and posts the event on its first call only; hasStepSensor answers the sensor question
 * and is also public for direct use.
 */
package com.oblatia.framework.step;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oblatia.framework.statistics.StatisticsManager;

import java.util.HashMap;

/**
 * 上报终端是否支持计步传感器
 */
public class StepController {

    private static final String TAG = "StepController";
    private boolean started = false;
    private Context context;
    public static StepController instance;

    public static synchronized StepController getInstance() {
        if (instance == null) {
            instance = new StepController();
        }
        return instance;
    }

    private void uploadStepInfo() {
        try {
            HashMap<String, Object> maps = new HashMap<>();
            // step and way are always sent as 0; only stepsensor varies.
            maps.put("step", 0);
            maps.put("way", 0);
            maps.put("stepsensor", hasStepSensor(context));
            StatisticsManager.getInstance(context).postEvent("/step_collect", maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the SDK level is 19 or higher and the package manager reports both the step
     * counter and step detector features; a null context or any exception gives false.
     */
    public boolean hasStepSensor(Context pContext) {
        if(pContext == null){
            return false;
        }
		 try {
			 int sdkVersion = Build.VERSION.SDK_INT;

		        PackageManager pManager = pContext.getPackageManager();
		        boolean isSupport = true;
		        if (sdkVersion >= 19) { // 4.4以上才支持计步
		        	//stepcounter用于记录系统从开机以来经历的步数
		            // stepdetector用于记录每次走了一步
		            if (!pManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
		                    || !pManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)) {
		                isSupport = false;
		            }
		        }else{
		        	isSupport = false;
		        }
		        return isSupport;
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return false;
	}

    /**
     * The started flag makes repeated calls no-ops, so a later call with another context neither
     * replaces the stored one nor posts again.
     */
    public void start(Context context) {
        if (started) {
            return;
        }
        this.started = true;
        this.context = context;
        uploadStepInfo();
    }
}
