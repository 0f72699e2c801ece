/*
 * Debug screen that launches a React Native page from a typed bundle or remote address. onCreate
 * restores the four text fields from a named cache, and the load button saves them back before
 * reading them. A non-empty bundle field takes precedence: it gets a model parameter, an http
 * prefix and decoding, its query becomes page settings, the host is stored in shared preferences
 * and debug mode is switched on. Otherwise the remote field goes through a similar but shorter
 * path with debug mode off. Both paths end by opening the reactnative route with a JSON object of
 * settings, and onDestroy turns debug mode off again.
 */
package com.quavolix.android.react.debug;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.quavolix.android.react.R;
import com.quavolix.android.react.ReactManager;
import com.quavolix.cache.AbstractQuavolixCache;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.UrlBuilder;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.UrlCodec;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Set;

/**
 * React Native加载Bundle Activity. 仅限开发调试用.
 */
public class LoadReactActivity extends VelmefenActivity {

    public static final String REACT_BUNDLE = "react_bundle";
    public static final String REACT_REMOTE = "react_remote";
    public static final String REACT_MODULE = "react_module";
    private EditText bundleInput;
    private EditText remoteInput;
    private EditText moduleInput;
    private EditText onlineNameInput;
    private Button loadButton;

    /**
     * Named cache that keeps the last values of the four inputs under et_bundle, et_remote,
     * et_module and et_onlinename between visits to this screen.
     */
    AbstractQuavolixCache debugInfoCache = com.oblatia.sdk.wrapper.cache.CacheManager.getInstance().getCache("react_debug_info_cache");
    /**
     * Sample rn_links payload: a status flag, an empty message and a data array whose entries each
     * pair an h5_url with an rn_url that carries model and title in its query.
     */
    String sampleLinksJson = " {\n" +
            "    \"type\": \"rn_links\",\n" +
            "    \"status\": true,\n" +
            "    \"message\": \"\",\n" +
            "    \"data\": [\n" +
            "      {\n" +
            "        \"h5_url\": \"https://tools.example/hcg\",\n" +
            "        \"rn_url\": \"http://static.example/rn/rn-ios-0.1.1.zip?model=Hcg&title=黄体酮&prefetch=1\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"h5_url\": \"https://tools.example/progesterone\",\n" +
            "        \"rn_url\": \"http://static.example/rn/rn-ios-0.1.1.zip?model=Progesterone&title=晕酮&prefetch=1\"\n" +
            "      }\n" +
            "    ]\n" +
            "  }";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug_react);
        bundleInput = this.findViewById(R.id.et_bundle);
        remoteInput = this.findViewById(R.id.et_remote);
        moduleInput = this.findViewById(R.id.et_module);
        // Each field takes its cached value, falling back to the text already in the layout when
        // nothing is cached under that key.
        bundleInput.setText(debugInfoCache.getString("et_bundle", bundleInput.getText().toString()));
        remoteInput.setText(debugInfoCache.getString("et_remote", remoteInput.getText().toString()));
        moduleInput.setText(debugInfoCache.getString("et_module", moduleInput.getText().toString()));

        onlineNameInput = this.findViewById(R.id.et_onlinename);
        bundleInput.setText(debugInfoCache.getString("et_bundle", bundleInput.getText().toString()));
        remoteInput.setText(debugInfoCache.getString("et_remote", remoteInput.getText().toString()));
        moduleInput.setText(debugInfoCache.getString("et_module", moduleInput.getText().toString()));
        onlineNameInput.setText(debugInfoCache.getString("et_onlinename", onlineNameInput.getText().toString()));
        loadButton = this.findViewById(R.id.btn_load);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are saved before any check, so they persist even when the click then
                // returns early on an empty source.
                debugInfoCache.put("et_onlinename", onlineNameInput.getText().toString());
                debugInfoCache.put("et_bundle", bundleInput.getText().toString());
                debugInfoCache.put("et_remote", remoteInput.getText().toString());
                debugInfoCache.put("et_module", moduleInput.getText().toString());
                debugInfoCache.save();
                // The bundle field wins whenever it holds text; the remote field is read only when
                // the bundle field is empty.
                if (!StringUtils.isNull(bundleInput.getText().toString())) {
                    String source = bundleInput.getText().toString();
                    if (StringUtils.isNull(source)) {
                        return;
                    }

                    // This is a plain substring test, so any occurrence of "model" anywhere in the
                    // address skips the append. Example: "host/index.bundle" with module Hcg
                    // becomes "host/index.bundle?model=Hcg", while an address that already has a
                    // query gets "&model=Hcg" added.
                    if (!source.contains("model")) {
                        if (source.contains("?")) {
                            source += "&model=" + moduleInput.getText().toString();
                        } else {
                            source += "?model=" + moduleInput.getText().toString();
                        }
                    }
                    String url = source;
                    if (!StringUtils.startsWith("http", source)) {
                        url = "http://" + source;
                    }
                    try {
                        // If decoding throws UnsupportedEncodingException, the stack trace is
                        // printed and the undecoded url is parsed instead.
                        url = UrlCodec.decode(url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Uri uri = Uri.parse(url);
                    String title = uri.getQueryParameter("title");
                    String moduleName = uri.getQueryParameter("moduleName");
                    String params = uri.getQueryParameter("params");
                    try {
                        // Without an explicit params value, every query parameter is copied into a
                        // JSON object and serialised as params. Example: "?model=Hcg&title=X"
                        // gives {"model":"Hcg","title":"X"}. Any exception here is printed and
                        // params keeps whatever value it had.
                        if (StringUtils.isNull(params)) {
                            JSONObject object = new JSONObject();
                            Set<String> keys = uri.getQueryParameterNames();
                            if (null != keys) {
                                for (String key : keys) {
                                    object.put(key, uri.getQueryParameter(key));
                                }
                                params = object.toJSONString();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Android's getBooleanQueryParameter returns the default when the key is
                    // absent and false only for "false" or "0", ignoring case, so showLoadingView
                    // defaults to true and cool and immersive to false. Example: "cool=0" gives
                    // false, "cool=yes" gives true.
                    boolean showLoadingView = uri.getBooleanQueryParameter("showLoadingView", true);
                    String localBundle = uri.getQueryParameter("localBundle");
                    boolean isCool = uri.getBooleanQueryParameter("cool", false);
                    boolean immersive = uri.getBooleanQueryParameter("immersive", false);
                    String navBarStyle = uri.getQueryParameter("navBarStyle");
                    String background = uri.getQueryParameter("bgcolor");
                    String isShareBridge = uri.getQueryParameter("isShareBridge");
                    final String miniTool = uri.getQueryParameter("miniTool");
                    // Only in this branch is isShareBridge given a fallback: when
                    // StringUtils.isNull holds for it, it becomes "1".
                    if (StringUtils.isNull(isShareBridge)) {
                        isShareBridge = "1";
                    }
                    String hideNavBarBottomLineStr = uri.getQueryParameter("hideNavBarBottomLine");


                    // 点击button之后将IP地址保存在 SharedPreferences
                    PreferenceManager.getDefaultSharedPreferences(LoadReactActivity.this)
                            .edit()
                            .putString("debug_http_host", source.split("\\?")[0])
                            .commit();
                    // The host saved just above is the part of source before the first "?", so
                    // "host:8081?model=Hcg" stores "host:8081"; commit writes it synchronously
                    // before debug mode is enabled.
                    ReactManager.getInstance().setDebugEnabled(true);
                    // The online-name field becomes the entry file, set before the route opens.
                    ReactManager.getInstance().setEntryFile(onlineNameInput.getText().toString());

                    // The title is fixed to "React测试" and moduleName comes from the module field;
                    // url is always null and debugMode is always true.
                    JSONObject object = new JSONObject();
                    object.put("source", source);
                    object.put("url", null);
                    object.put("moduleName", moduleInput.getText().toString());
                    object.put("params", params);
                    object.put("title", "React测试");
                    object.put("showLoadingView", showLoadingView);
                    object.put("localBundle", localBundle);
                    object.put("debugMode", true);
                    object.put("cool", isCool);
                    object.put("immersive", immersive);
                    object.put("navBarStyle", navBarStyle);
                    object.put("isShareBridge", isShareBridge);
                    object.put("bgcolor", background);
                    object.put("miniTool", miniTool);
                    // An empty or absent value gives 0; otherwise Integer.valueOf parses it, and
                    // non-numeric text throws NumberFormatException, which nothing in onClick
                    // catches.
                    int hideNavBarBottomLine = StringUtils.isEmpty(hideNavBarBottomLineStr) ? 0 : Integer.valueOf(hideNavBarBottomLineStr);
                    object.put("hideNavBarBottomLine", hideNavBarBottomLine);
                    // The page opens through the router at oblatia/reactnative, with this object as
                    // its parameters.
                    DilutionRouter.getInstance().openUri(UrlBuilder.build("oblatia", "reactnative", object));
                } else {
                    // Remote path: unlike the bundle path it adds no http prefix, stores no host,
                    // passes isShareBridge as given (possibly null), sends no immersive flag and
                    // turns debug mode off, though the object still carries debugMode true.
                    String source = remoteInput.getText().toString();
                    if (StringUtils.isNull(source)) return;

                    // Same substring test and model append as the bundle path.
                    if (!source.contains("model")) {
                        if (source.contains("?")) {
                            source += "&model=" + moduleInput.getText().toString();
                        } else {
                            source += "?model=" + moduleInput.getText().toString();
                        }
                    }

                    String url = source;
                    try {
                        // Decodes source directly; on UnsupportedEncodingException the raw source
                        // is parsed instead.
                        url = UrlCodec.decode(source);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Uri uri = Uri.parse(url);
                    String title = uri.getQueryParameter("title");
                    String moduleName = uri.getQueryParameter("moduleName");
                    // Here params comes only from the query and stays null when absent; no JSON is
                    // built from the other parameters.
                    String params = uri.getQueryParameter("params");
                    boolean showLoadingView = uri.getBooleanQueryParameter("showLoadingView", true);
                    String localBundle = uri.getQueryParameter("localBundle");
                    boolean isCool = uri.getBooleanQueryParameter("cool", false);
                    String navBarStyle = uri.getQueryParameter("navBarStyle");
                    String background = uri.getQueryParameter("bgcolor");
                    String isShareBridge = uri.getQueryParameter("isShareBridge");
                    String hideNavBarBottomLineStr = uri.getQueryParameter("hideNavBarBottomLine");
                    final String miniTool = uri.getQueryParameter("miniTool");
                    // Debug mode is switched off before the route opens, the opposite of the
                    // bundle path.
                    ReactManager.getInstance().setDebugEnabled(false);
                    JSONObject object = new JSONObject();
                    object.put("source", source);
                    object.put("url", null);
                    object.put("moduleName", moduleInput.getText().toString());
                    object.put("params", params);
                    object.put("title", "React测试");
                    object.put("showLoadingView", showLoadingView);
                    object.put("localBundle", localBundle);
                    object.put("debugMode", true);
                    object.put("cool", isCool);
                    object.put("navBarStyle", navBarStyle);
                    object.put("isShareBridge", isShareBridge);
                    object.put("bgcolor", background);
                    object.put("miniTool", miniTool);
                    // Same rule as the bundle path: empty gives 0, otherwise the text is parsed,
                    // and non-numeric text throws.
                    int hideNavBarBottomLine = StringUtils.isEmpty(hideNavBarBottomLineStr) ? 0 : Integer.valueOf(hideNavBarBottomLineStr);
                    object.put("hideNavBarBottomLine", hideNavBarBottomLine);
                    DilutionRouter.getInstance().openUri(UrlBuilder.build("oblatia", "reactnative", object));
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the manager's debug flag when the screen goes away, so the flag the bundle path
        // turns on does not outlast this screen.
        ReactManager.getInstance().setDebugEnabled(false);
    }
}
