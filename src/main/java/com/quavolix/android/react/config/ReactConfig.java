/*
 * Holds the settings for loading one React Native bundle: debug flag, asset or file name, module
 * name, source location, string props, extra props, native package providers, an optional load
 * listener and an exception handler. Callers fill it through the setters and add methods, then
 * read it back through the getters. The props map and the package list start empty and are
 * returned as the live collections, so changes made through the getters change this object. The
 * source and loader are stored together, and setSource clears any earlier loader.
 */
package com.quavolix.android.react.config;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.quavolix.android.react.packages.ReactPackageProvider;
import com.oblatia.framework.ui.producer.Producer;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactConfig {

    public boolean isDebug;

    private String extraProps;

    public String assetName;

    public String fileName;

    public String moduleName;

    public String source;

    private Producer.ProducerListener loader;

    public String tag;

    /**
     * Starts empty; putProp overwrites the value of an existing key, and getProps returns this
     * same map.
     */
    private Map<String, String> props = new HashMap<>();

    /**
     * Package providers in the order added; adding the same provider twice keeps both entries.
     */
    private List<ReactPackageProvider> reactPackages = new ArrayList<>();

    private NativeModuleCallExceptionHandler exceptionHandler;

    public void addPackage(ReactPackageProvider producer) {
        reactPackages.add(producer);
    }

    /**
     * Appends every provider of the given list in its order; ArrayList.addAll throws
     * NullPointerException for a null list.
     */
    public void addPackages(List<ReactPackageProvider> getPackages) {
        this.reactPackages.addAll(getPackages);
    }

    public void putProp(String key, String value) {
        props.put(key, value);
    }

    public String getAssetName() {
        return this.assetName;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public String getExtraProps() {
        return this.extraProps;
    }

    /**
     * Returns the first piece of splitting source on "?", which drops a query part such as "?v=2"
     * from "a/b.bundle?v=2"; if the split returns null, the whole source is returned unchanged.
     */
    public String getSourcePath() {
        String[] sourceStrs = StringUtils.split(this.source, "?");
        if (sourceStrs == null) {
            return this.source;
        }
        return sourceStrs[0];
    }


    public NativeModuleCallExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public Producer.ProducerListener getLoader() {
        return this.loader;
    }

    public Map<String, String> getProps() {
        return this.props;
    }

    public List<ReactPackageProvider> getPackages() {
        return this.reactPackages;
    }

    public void setAssetName(
            String assetName) {
        this.assetName = assetName;
    }


    public void setFileName(
            String fileName) {
        this.fileName = fileName;
    }


    public void setModuleName(
            String moduleName) {
        this.moduleName = moduleName;
    }


    public void setExtraProps(
            String extraProps) {
        this.extraProps = extraProps;
    }


    /**
     * Passes a null loader, so a loader set by an earlier setSourceAndLoader call is cleared.
     */
    public void setSource(
            String source) {
        setSourceAndLoader(source, null);
    }

    public void setSourceAndLoader(
            String source, Producer.ProducerListener loader) {
        this.source = source;
        this.loader = loader;
    }

    public void setExceptionHandler(
            NativeModuleCallExceptionHandler handler) {
        this.exceptionHandler = handler;
    }

    @Override
    public String toString() {
        // Props are serialized to JSON with fastjson and joined with the other fields into one
        // line; extraProps appears under a second mBundleProps label.
        String msg = JSON.toJSONString(props);
        msg = "mIsDebug:" + isDebug + ",mBundleAssetName:" + assetName + ",mBundleFileName:" + fileName + ",mBundleSource:" + source + "," +
                "mBundleProps:" + msg + ",mBundleProps:" + extraProps + ",mBundleModuleName:" + moduleName;
        return msg;
    }
}
