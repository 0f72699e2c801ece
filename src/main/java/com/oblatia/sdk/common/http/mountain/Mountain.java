/*
 * Creates Retrofit-backed Mountain objects keyed by a tag and picks one of three OkHttpClient
 * setups for each. Every static entry point first creates a lazy holder singleton, whose instances
 * map caches Mountains per tag. initialize maps the tag through the IMountainMaker, ensures a
 * trailing "/", selects a client and builds the Retrofit. Two of the clients (plain and cached)
 * are built once and shared, so the maker, global interceptors and the hostname-verifier flag must
 * be set before the first request that builds them. The builder for every client is obtained
 * through AspectjHttp.aroundOkHttpBuilder, using the closure classes and join points set up here.
 */
package com.oblatia.sdk.common.http.mountain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblatia.common.aop.AspectjHttp;
import com.oblatia.sdk.common.http.config.OKHttpConfig;
import com.oblatia.sdk.common.http.volley.toolbox.ExHostnameVerifier;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class Mountain {
    /**
     * Used by initialize to map a tag to a base URL, and by QuavolixCall to submit async work.
     * When it is null, initialize only logs a message and uses the tag as the URL.
     */
    private static IMountainMaker mountainMaker;
    /**
     * Holder whose only role is to own the instances map. Each static entry point creates it
     * lazily with a double-checked lock.
     */
    private static Mountain instance;
    /**
     * Built on first use and then shared by every Mountain that selects it. Later interceptor
     * lists and verifier-flag changes do not reach an already built client.
     */
    private static OkHttpClient plainClient;
    private static OkHttpClient cachedClient;
    /**
     * One static join point per builder site, made in initCallSites and wrapped into a JoinPoint
     * each time a client is built.
     */
    private static JoinPoint.StaticPart clientBuilderSite;
    private static JoinPoint.StaticPart plainClientBuilderSite;
    private static JoinPoint.StaticPart cachedClientBuilderSite;
    /**
     * A CopyOnWriteArrayList, so addInterceptor and removeInterceptor can run while a client build
     * iterates the list. It is assigned in the static block.
     */
    private static List<Interceptor> interceptors;
    /**
     * Passed to every Retrofit built here as its callback executor.
     */
    private static RequestBuilderExecutor callbackExecutor = RequestExecutorManager.getDefaultExecutor();
    private static boolean useExHostnameVerifier = false;
    /**
     * Keyed by the tag exactly as passed in, before mapping and before the slash is added. Only
     * getOrCreate with isCache true reads or fills it.
     */
    private final Map<String, Mountain> instances = new ConcurrentHashMap<>();

    private Retrofit retrofit;
    private Gson gson;
    private String baseUrl;

    private Mountain() {

    }

    public static void setMountainMaker(IMountainMaker iMountainMaker) {
        mountainMaker = iMountainMaker;
    }

    /**
     * Adds to the global list. Only clients built afterwards pick it up, and global interceptors
     * are always added ahead of any per-call list.
     */
    public static void addInterceptor(Interceptor interceptor) {
        if (interceptors != null)
            interceptors.add(interceptor);
    }

    static {
        // Call sites are initialised before the interceptor list, and both are set before any
        // static method can build a client.
        initCallSites();
        interceptors = new CopyOnWriteArrayList<>();
    }

    // Join point descriptors for the woven OkHttpClient.Builder constructor calls
    private static void initCallSites() {
        Factory factory = new Factory("Mountain.java", Mountain.class);
        clientBuilderSite = factory.makeSJP("constructor-call",
                factory.makeConstructorSig("1", "okhttp3.OkHttpClient$Builder", "", "", ""), 139);
        plainClientBuilderSite = factory.makeSJP("constructor-call",
                factory.makeConstructorSig("1", "okhttp3.OkHttpClient$Builder", "", "", ""), 189);
        cachedClientBuilderSite = factory.makeSJP("constructor-call",
                factory.makeConstructorSig("1", "okhttp3.OkHttpClient$Builder", "", "", ""), 225);
    }

    /**
     * Double-checked lazy build of the shared caching client. The interceptorList argument takes
     * effect only on the call that actually builds the client and is ignored afterwards.
     */
    private static OkHttpClient buildCachedClient(List<Interceptor> interceptorList) {
        if (cachedClient == null) {
            synchronized (Mountain.class) {
                if (cachedClient == null) {
                    JoinPoint joinPoint = Factory.makeJP(cachedClientBuilderSite, null, null);
                    AspectjHttp aspect = AspectjHttp.getInstance();
                    Object[] state = {joinPoint};
                    // The aspect receives a closure whose run creates the builder through
                    // newCachedClientBuilder, so the aspect can wrap or replace the builder.
                    OkHttpClient.Builder builder = (OkHttpClient.Builder) aspect.aroundOkHttpBuilder(
                            new Mountain$AjcClosure5(state).linkClosureAndJoinPoint(0));

                    if (getInterceptors() != null && getInterceptors().size() > 0) {
                        for (Interceptor interceptor : getInterceptors()) {
                            builder.addInterceptor(interceptor);
                        }
                    }

                    // Interceptors are added in this order: global interceptors first, then the
                    // per-call list. OkHttp runs application interceptors in the order they were
                    // added.
                    if(interceptorList != null && interceptorList.size() > 0){
                        for(Interceptor interceptor : interceptorList){
                            builder.addInterceptor(interceptor);
                        }
                    }

                    if(useExHostnameVerifier){
                        builder.hostnameVerifier(new ExHostnameVerifier());
                    }

                    // Keeps up to 10 idle connections, each for up to 5 minutes.
                    builder.connectionPool(new ConnectionPool(10, 5, TimeUnit.MINUTES));
                    try {
                        // This client always tries to set a cache. If OKHttpConfig.getCache fails,
                        // the error is printed and the client is built without one.
                        builder.cache(OKHttpConfig.getCache());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 60*1000 ms is a 60-second timeout, the same for connect, read and write.
                    builder.connectTimeout(60*1000, TimeUnit.MILLISECONDS);
                    builder.readTimeout(60*1000,TimeUnit.MILLISECONDS);
                    builder.writeTimeout(60*1000,TimeUnit.MILLISECONDS);


                    cachedClient = builder.build();
                }
            }
        }
        return cachedClient;
    }

    private static OkHttpClient buildClient(String baseUrl, List<Interceptor> interceptorList) {
        return buildClientWithListener(baseUrl, null,interceptorList);
    }

    /**
     * Builds a new, uncached client on every call. It is used when isCustomHeader is set, and it
     * is the only kind that takes an event listener factory.
     */
    private static OkHttpClient buildClientWithListener(String baseUrl, EventListener.Factory eventListenerFactory, List<Interceptor> interceptorList) {
        JoinPoint joinPoint = Factory.makeJP(clientBuilderSite, null, null);
        AspectjHttp aspect = AspectjHttp.getInstance();
        Object[] state = {joinPoint};
        OkHttpClient.Builder builder = (OkHttpClient.Builder) aspect.aroundOkHttpBuilder(
                new Mountain$AjcClosure1(state).linkClosureAndJoinPoint(0));

        if (getInterceptors() != null && getInterceptors().size() > 0) {
            for (Interceptor interceptor : getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }

        if(interceptorList != null && interceptorList.size() > 0){
            for(Interceptor interceptor : interceptorList){
                builder.addInterceptor(interceptor);
            }
        }

        if(useExHostnameVerifier){
            builder.hostnameVerifier(new ExHostnameVerifier());
        }

        // A cache is set when caching is enabled globally or when baseUrl is listed as a cache
        // URL. Here baseUrl is the mapped tag that already ends in "/".
        if (OKHttpConfig.isCacheEnabled() || OKHttpConfig.isCacheUrl(baseUrl)) {
            builder.cache(OKHttpConfig.getCache());
        }

        if(eventListenerFactory != null){
            builder.eventListenerFactory(eventListenerFactory);
        }

        builder.connectionPool(new ConnectionPool(10, 5, TimeUnit.MINUTES));
        try {
            if (OKHttpConfig.isCacheUrl(baseUrl) || OKHttpConfig.isCacheEnabled()) {
                builder.cache(OKHttpConfig.getCache());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // URLs listed as no-retry turn off OkHttp's retry on connection failure. If the lookup
            // throws, the error is printed and OkHttp's default retry is kept.
            if (OKHttpConfig.isNoRetryUrl(baseUrl)) {
                builder.retryOnConnectionFailure(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.connectTimeout(60*1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(60*1000,TimeUnit.MILLISECONDS);
        builder.writeTimeout(60*1000,TimeUnit.MILLISECONDS);

        return builder.build();
    }

    /**
     * Lazily builds the shared plain client. Unlike the cached client, it sets a cache only when
     * caching is enabled globally.
     */
    private static OkHttpClient buildPlainClient(List<Interceptor> interceptorList) {
        if (plainClient == null) {
            synchronized (Mountain.class) {
                if (plainClient == null) {
                    JoinPoint joinPoint = Factory.makeJP(plainClientBuilderSite, null, null);
                    AspectjHttp aspect = AspectjHttp.getInstance();
                    Object[] state = {joinPoint};
                    OkHttpClient.Builder builder = (OkHttpClient.Builder) aspect.aroundOkHttpBuilder(
                            new Mountain$AjcClosure3(state).linkClosureAndJoinPoint(0));

                    if (getInterceptors() != null && getInterceptors().size() > 0) {
                        for (Interceptor interceptor : getInterceptors()) {
                            builder.addInterceptor(interceptor);
                        }
                    }

                    if(interceptorList != null && interceptorList.size() > 0){
                        for(Interceptor interceptor : interceptorList){
                            builder.addInterceptor(interceptor);
                        }
                    }

                    if(useExHostnameVerifier){
                        builder.hostnameVerifier(new ExHostnameVerifier());
                    }
                    builder.connectionPool(new ConnectionPool(10, 5, TimeUnit.MINUTES));
                    try {
                        if (OKHttpConfig.isCacheEnabled()) {
                            builder.cache(OKHttpConfig.getCache());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    builder.connectTimeout(60*1000, TimeUnit.MILLISECONDS);
                    builder.readTimeout(60*1000,TimeUnit.MILLISECONDS);
                    builder.writeTimeout(60*1000,TimeUnit.MILLISECONDS);
                    plainClient = builder.build();
                }
            }
        }
        return plainClient;

    }

    public static IMountainMaker getMountainMaker() {
        return mountainMaker;
    }

    /**
     * Returns the cached Mountain for this tag, creating it with the default Gson converter and no
     * custom header.
     */
    public static Mountain getInstance(final String tag) {
        return getInstanceWithConverter(tag,null);
    }

    /**
     * Because results are cached per tag, converterFactory is used only when the tag is first
     * seen. A later call with the same tag gets the existing Mountain whatever converter it
     * passes.
     */
    public static Mountain getInstanceWithConverter(final String tag, Converter.Factory converterFactory) {
        if (instance == null) {
            synchronized (Mountain.class) {
                if (instance == null) {
                    instance = new Mountain();
                }
            }

        }

        // Passing true for isCache means the instances map is used, and false for isCustomHeader
        // means a shared client is chosen.
        return instance.getOrCreateWithoutListener(tag, converterFactory, true,false, null);
    }

    /**
     * The most general entry point. With isCache false it returns a new Mountain on every call,
     * and eventFactory has an effect only when isCustomHeader is true.
     */
    public static Mountain getInstanceWithListener(
            final String tag, Converter.Factory converterFactory,
            EventListener.Factory eventFactory, boolean isCache,
            boolean isCustomHeader, List<Interceptor> interceptorList) {
        if (instance == null) {
            synchronized (Mountain.class) {
                if (instance == null) {
                    instance = new Mountain();
                }
            }

        }

        return instance.getOrCreate(tag, converterFactory,eventFactory, isCache, isCustomHeader,interceptorList);
    }

    public static Mountain getInstanceWithOptions(
            final String tag, Converter.Factory converterFactory,boolean isCache, boolean isCustomHeader, List<Interceptor> interceptorList) {
        return getInstanceWithListener(tag, converterFactory,null, isCache,isCustomHeader,interceptorList);
    }

    /**
     * Builds a new Mountain and a new Retrofit on every call. The OkHttpClient may still be a
     * shared one.
     */
    public static Mountain getUncachedInstance(final String tag,
                                               Converter.Factory build) {
        if (instance == null) {
            synchronized (Mountain.class) {
                if (instance == null) {
                    instance = new Mountain();
                }
            }

        }

        return instance.getOrCreateWithoutListener(tag, build, false,false, null);
    }

    public static List<Interceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * isCustomHeader takes priority and yields a new client. Otherwise a tag listed as a cache URL
     * gets the shared cached client, and any other tag gets the shared plain client. For example,
     * isCustomHeader false with a cache-URL tag returns cachedClient, and eventFactory is ignored.
     */
    private static OkHttpClient selectClient(String tag,EventListener.Factory eventFactory, boolean isCustomHeader, List<Interceptor> interceptorList) {

        if(isCustomHeader) {
            return buildClientWithListener(tag,eventFactory,interceptorList);
        }else if(OKHttpConfig.isCacheUrl(tag)) {
            return buildCachedClient(interceptorList);
        }else {
            return buildPlainClient(interceptorList);
        }
    }

    private static OkHttpClient selectDefaultClient(String tag, boolean isCustomHeader, List<Interceptor> interceptorList) {
        return selectClient(tag,null,isCustomHeader,interceptorList);
    }


    /**
     * Only clients built after this call use ExHostnameVerifier, and the two shared clients keep
     * whatever setting they were built with.
     */
    public static void setUseExHostnameVerifier(boolean useExHostnameVerifier) {
        Mountain.useExHostnameVerifier = useExHostnameVerifier;
    }

    // Original constructor calls behind the woven OkHttpClient.Builder call sites
    static final OkHttpClient.Builder newClientBuilder(JoinPoint joinPoint) {
        return new OkHttpClient.Builder();
    }

    static final OkHttpClient.Builder newPlainClientBuilder(JoinPoint joinPoint) {
        return new OkHttpClient.Builder();
    }

    static final OkHttpClient.Builder newCachedClientBuilder(JoinPoint joinPoint) {
        return new OkHttpClient.Builder();
    }

    public static void removeInterceptor(Interceptor interceptor) {
        if (interceptors != null)
            interceptors.remove(interceptor);

    }

    /**
     * Returns null when this Mountain has no Retrofit, for example after initialize failed.
     * Otherwise the builder uses the slash-terminated baseUrl, Retrofit's gson, and Retrofit's
     * call factory, so requests go through the selected OkHttpClient.
     */
    public RequestBuilder createRequestBuilder(){
        RequestBuilder builder=null;
        if(retrofit!=null){
            builder= new RequestBuilder(HttpUrl.parse(baseUrl), MediaType.parse(RequestBuilder.DEFAULT_MEDIA_TYPE),retrofit.gson);
            builder.callFactory = retrofit.callFactory;
        }
        return builder;
    }

    public RequestBuilder request() {
        return createRequestBuilder();
    }

    public RequestBuilder newBuilder() {
        return createRequestBuilder();
    }

    /**
     * Same as getInstanceWithConverter, so the result is cached per tag.
     */
    public static Mountain create(String tag, Converter.Factory converterFactory) {
        return getInstanceWithConverter(tag, converterFactory);
    }

    public RequestBuilder newRequest() {
        return createRequestBuilder();
    }

    /**
     * Same as getUncachedInstance, so each call gives a new Mountain.
     */
    public static Mountain with(String tag, Converter.Factory converterFactory) {
        return getUncachedInstance(tag, converterFactory);
    }

    public <T> T create(Class<T> service){
        return createService(service);
    }

    /**
     * Returns null when no Retrofit was built, so callers must check the result.
     */
    public <T> T createService(Class<T> service){
        if(retrofit!=null){
            return retrofit.create(service);
        }
        return null;
    }

    /**
     * With isCache true, a null tag throws NullPointerException from ConcurrentHashMap.get.
     * Because initialize catches its own errors, an empty tag still produces a Mountain without a
     * Retrofit, and that Mountain is stored in the map.
     */
    Mountain getOrCreate(String tag,Converter.Factory converterFactory, EventListener.Factory eventFactory, boolean isCache, boolean isCustomHeader, List<Interceptor> interceptorList){
        Mountain mountain;
        if(isCache){
            mountain = instances.get(tag);
            if (mountain == null) {
                mountain = new Mountain();
                try{
                    mountain.initialize(tag, converterFactory,eventFactory, isCustomHeader,interceptorList);
                    instances.put(tag, mountain);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            mountain = new Mountain();
            try{
                mountain.initialize(tag, converterFactory,eventFactory,isCustomHeader,interceptorList);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return mountain;
    }

    Mountain getOrCreateWithoutListener(String tag,Converter.Factory converterFactory,boolean isCache,boolean isCustomHeader, List<Interceptor> interceptorList){
        return getOrCreate(tag,converterFactory,null,isCache,isCustomHeader,interceptorList);
    }

    /**
     * Resolves the base URL, then selects the client, then builds Gson and Retrofit. Every
     * exception, including the one for an empty tag, is caught and printed, so callers never see
     * it, and retrofit stays null on failure.
     */
    void initialize(String newTag, Converter.Factory converterFactory, EventListener.Factory eventFactory, boolean isCustomHeader, List<Interceptor> interceptorList) throws Exception {
        try {
            String tag = newTag;
            if(StringUtils.isEmpty(tag)) {
                throw new Exception(tag +" is null!!!");
            }
            if (mountainMaker != null) {
                // An empty mapping keeps the tag itself as the URL.
                String temp = mountainMaker.mapBaseUrl(tag);
                if (!StringUtils.isEmpty(temp)) tag = temp;
            } else {
                LogUtils.log("Mountain", "mIMountainMaker is null");
            }
            // Adds the slash only when it is missing, so "abc" becomes "abc/" and "abc/" stays as
            // it is. The slash-terminated value is what selectClient and the OKHttpConfig lookups
            // see.
            if (!StringUtils.endsWith(tag, "/")) {
                tag += "/";
            }


            OkHttpClient client = selectClient(tag,eventFactory,isCustomHeader,interceptorList);
            // Dates are parsed and written as "yyyy-MM-dd HH:mm:ss". This Gson is the converter
            // used only when no converterFactory is given.
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            Retrofit.Builder retrofitbuilder = new Retrofit.Builder()
                    .baseUrl(tag)
                    .client(client)
                    .callbackExecutor(callbackExecutor)
                    ;
            if (converterFactory != null) {
                retrofitbuilder.addConverterFactory(converterFactory);
            } else {
                retrofitbuilder.addConverterFactory(GsonConverterFactory.create(gson));
            }
            // baseUrl is set before Retrofit is built, so a failure in build leaves baseUrl set
            // while retrofit stays null.
            baseUrl = tag;

            retrofit = retrofitbuilder.build();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void initializeWithoutListener(String newTag, Converter.Factory converterFactory,boolean isCustomHeader, List<Interceptor> interceptorList) throws Exception {
        initialize(newTag, converterFactory,null,isCustomHeader,interceptorList);
    }

}
