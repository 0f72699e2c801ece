/*
 * Wraps the coin sign-in requests of one shared EcoUcoinSignModel so callers get a plain framework
 * Callback. Each public method hands the model an adapter that names the class the result is
 * parsed into, and turns success into call(data) and failure into call() with no arguments.
 */
package com.oblatia.ecobase.manager;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.data.SignSuccessModelV2;
import com.oblatia.ecobase.entitys.UserCheckInfoDo;
import com.oblatia.ecobase.model.EcoUcoinSignModel;
import com.oblatia.framework.summer.Callback;

/**
 * Coin sign-in for the EcoUconSign protocol: each call runs the EcoUcoinSignModel request and calls
 * back with its data, or with no argument when the request failed.
 */
public class UcoinSignManager {

    private static final UcoinSignManager INSTANCE = new UcoinSignManager();
    private final EcoUcoinSignModel model = new EcoUcoinSignModel();

    public static UcoinSignManager getInstance() {
        return INSTANCE;
    }

    public void queryTodayCheck(Callback callback) {
        model.queryTodayCheck(answer(callback, UserCheckInfoDo.class));
    }

    public void ucoinCheckIn(Callback callback) {
        model.ucoinCheckIn_V2(answer(callback, SignSuccessModelV2.class));
    }

    public void checkUconNumber(Callback callback) {
        model.checkUconNumber(answer(callback, UserCheckInfoDo.class));
    }

    /**
     * The adapter drops the method name on success and the code and message on failure, so a
     * receiver tells the cases apart only by argument count. The callback must be non-null, or the
     * answer throws when the request ends.
     */
    private static <T> ReLoadCallBack<T> answer(final Callback callback, final Class<T> type) {
        return new ReLoadCallBack<T>() {
            @Override
            public void loadSuccess(String method, T data) {
                callback.call(data);
            }

            @Override
            public void loadFail(int code, String msg) {
                callback.call();
            }

            @Override
            public Class<T> getDataClass() {
                return type;
            }
        };
    }
}
