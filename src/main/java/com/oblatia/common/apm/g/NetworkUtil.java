/*
 * Reads network facts: a local non-loopback IP address, a cached connection-type code, whether a
 * connection is available, whether it is Wi-Fi, and the SIM operator name. Each system-service
 * lookup and TelephonyManager read is wrapped in the same way. A JoinPoint is built from a static
 * part prepared in the static block, the arguments and JoinPoint go into an AroundClosure
 * subclass, and AspectjUtil's location or handleGlobalGetDeviceInfo runs it, which calls back into
 * a package-private static method here. Throwables from these paths are rethrown unchanged through
 * sneakyThrow.
 */
package com.oblatia.common.apm.g;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.oblatia.app.aspectj.AspectjUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@Deprecated
public final class NetworkUtil {
    /**
     * getNetworkType maps this raw platform type to code 4.
     */
    public static final int LTE_NETWORK_TYPE = 13;
    /**
     * Each static part is built once in initJoinPoints for one wrapped call and paired with that
     * call's target and arguments by Factory.makeJP.
     */
    private static JoinPoint.StaticPart phoneServicePoint;
    private static JoinPoint.StaticPart networkTypePoint;
    private static JoinPoint.StaticPart connectivityStatePoint;
    private static JoinPoint.StaticPart connectivityManagerPoint;
    private static JoinPoint.StaticPart telephonyServicePoint;
    private static JoinPoint.StaticPart dataStatePoint;
    private static JoinPoint.StaticPart dataStateRetryPoint;
    private static JoinPoint.StaticPart operatorServicePoint;
    private static JoinPoint.StaticPart simOperatorNamePoint;
    /**
     * Holds getNetworkType's result: 0 means unknown, 1 Wi-Fi, 2 GPRS/EDGE/CDMA/1xRTT, 3 UMTS,
     * EVDO and HSPA-family types, 4 LTE. Once it is non-zero, every later call returns it without
     * reading the network again.
     */
    private static int cachedNetworkType;

    /**
     * Walks each interface that is up and each of its non-loopback addresses, and returns the
     * first match. With ipv4Only it returns the first address without a colon. Otherwise it
     * returns the first with one, upper-cased and stripped of its zone, e.g. "fe80::1a2b%wlan0"
     * gives "FE80::1A2B". Returns null when nothing matches or enumeration throws SocketException.
     */
    public static String getLocalIpAddress(boolean ipv4Only) {
        try {
            Enumeration en_netInterface = NetworkInterface.getNetworkInterfaces();

            while(en_netInterface.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface)en_netInterface.nextElement();
                if (networkInterface.isUp()) {
                    Enumeration en_ip = networkInterface.getInetAddresses();

                    while(en_ip.hasMoreElements()) {
                        InetAddress inetAddress = (InetAddress)en_ip.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            String ip = inetAddress.getHostAddress();
                            // Character 58 is ':', which appears only in IPv6 text forms.
                            boolean isIPv4 = ip.indexOf(58) < 0;
                            // An address of the other family is neither returned nor stops the
                            // loop; the search simply moves on.
                            if (ipv4Only) {
                                if (isIPv4) {
                                    return ip;
                                }
                            } else if (!isIPv4) {
                                // strip the IPv6 zone index after '%'
                                int i = ip.indexOf(37);
                                if (i < 0) {
                                    return ip.toUpperCase();
                                }

                                return ip.substring(0, i).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Returns a cached non-zero code at once. Otherwise Wi-Fi yields 1; else the raw telephony
     * type is read through two wrapped calls and mapped, e.g. HSPA gives 3 and LTE gives 4.
     * Unknown types or an exception leave 0, so the next call tries again.
     */
    public static int getNetworkType(Context context) {
        try {
            if (cachedNetworkType != 0) {
                return cachedNetworkType;
            } else {
                try {
                    // Wi-Fi is checked first, so on Wi-Fi the code is 1 even with a cellular
                    // radio, and telephony is not queried.
                    if (isWifiConnected(context)) {
                        cachedNetworkType = 1;
                    } else {
                        JoinPoint servicePoint = Factory.makeJP(phoneServicePoint, null, context, "phone");
                        AspectjUtil serviceAspect = AspectjUtil.aspectOf();
                        Object[] serviceArgs = new Object[]{context, "phone", servicePoint};
                        TelephonyManager telephonyManager = (TelephonyManager)serviceAspect.location(new TelephonyServiceLookup(serviceArgs).linkClosureAndJoinPoint(16));
                        JoinPoint typePoint = Factory.makeJP(networkTypePoint, null, telephonyManager);
                        AspectjUtil typeAspect = AspectjUtil.aspectOf();
                        Object[] typeArgs = new Object[]{telephonyManager, typePoint};
                        // The aspect returns Object, so the closure boxes the int and
                        // Conversions.intValue unboxes it here.
                        int networkType = Conversions.intValue(typeAspect.handleGlobalGetDeviceInfo(new NetworkTypeCall(typeArgs).linkClosureAndJoinPoint(16)));
                        switch(networkType) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                cachedNetworkType = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                cachedNetworkType = 3;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                cachedNetworkType = 3;
                                break;
                            case LTE_NETWORK_TYPE:
                                cachedNetworkType = 4;
                                break;
                            default:
                                cachedNetworkType = 0;
                        }
                    }
                } catch (Exception ex) {
                    // The failure is only printed; the code, still 0 unless cached earlier, is
                    // returned.
                    ex.printStackTrace();
                }

                return cachedNetworkType;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns false if the connectivity service, its active NetworkInfo or the telephony service
     * is null. Otherwise the data state is read up to twice; the second read keeps true only for
     * DATA_DISCONNECTED. For example, an active network with mobile data off reads
     * DATA_DISCONNECTED twice and gives true, while a second read of DATA_CONNECTING gives false.
     */
    private static boolean hasActiveConnection(Context context) {
        try {
            boolean result = true;

            try {
                JoinPoint connectivityPoint = Factory.makeJP(connectivityManagerPoint, null, context, "connectivity");
                AspectjUtil connectivityAspect = AspectjUtil.aspectOf();
                Object[] connectivityArgs = new Object[]{context, "connectivity", connectivityPoint};
                // Connectivity and phone services each go through their own closure and static
                // part, so the aspect sees them as separate calls.
                ConnectivityManager cm = (ConnectivityManager)connectivityAspect.location(new ConnectivityManagerCall(connectivityArgs).linkClosureAndJoinPoint(16));
                if (cm == null) {
                    return false;
                }

                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null) {
                    return false;
                }

                JoinPoint phonePoint = Factory.makeJP(telephonyServicePoint, null, context, "phone");
                AspectjUtil phoneAspect = AspectjUtil.aspectOf();
                Object[] phoneArgs = new Object[]{context, "phone", phonePoint};
                TelephonyManager tManager = (TelephonyManager)phoneAspect.location(new PhoneServiceCall(phoneArgs).linkClosureAndJoinPoint(16));
                if (tManager == null) {
                    return false;
                }

                JoinPoint statePoint = Factory.makeJP(dataStatePoint, null, tManager);
                AspectjUtil stateAspect = AspectjUtil.aspectOf();
                Object[] stateArgs = new Object[]{tManager, statePoint};
                int state = Conversions.intValue(stateAspect.handleGlobalGetDeviceInfo(new DataStateCall(stateArgs).linkClosureAndJoinPoint(16)));
                // A first data state of DATA_CONNECTED returns true without the second read.
                if (state == TelephonyManager.DATA_CONNECTED) {
                    return true;
                }

                JoinPoint retryPoint = Factory.makeJP(dataStateRetryPoint, null, tManager);
                AspectjUtil retryAspect = AspectjUtil.aspectOf();
                Object[] retryArgs = new Object[]{tManager, retryPoint};
                // Second read through a separate closure and static part; only this value decides
                // the result when the first was not DATA_CONNECTED.
                state = Conversions.intValue(retryAspect.handleGlobalGetDeviceInfo(new DataStateRetryCall(retryArgs).linkClosureAndJoinPoint(16)));
                if (state != TelephonyManager.DATA_DISCONNECTED) {
                    result = false;
                }
            } catch (Exception ex) {
                // a failed lookup leaves the connection assumed available
            }

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Invoked from a closure's run with its stored manager; returns the raw TelephonyManager data
     * state.
     */
    static final int readDataState(TelephonyManager manager, JoinPoint point) {
        return manager.getDataState();
    }

    static final int readDataStateAgain(TelephonyManager manager, JoinPoint point) {
        return manager.getDataState();
    }

    /**
     * Reached from NetworkTypeCall.run; returns the raw platform type that getNetworkType maps to
     * a code.
     */
    static final int readNetworkType(TelephonyManager manager, JoinPoint point) {
        return manager.getNetworkType();
    }

    /**
     * Gets the phone service through a NetworkServiceLookup closure, then the operator name
     * through a SimOperatorNameCall closure, casting the aspect's result to String. Any throwable
     * propagates unchanged.
     */
    public static String getSimOperatorName(Context context) {
        try {
            JoinPoint servicePoint = Factory.makeJP(operatorServicePoint, null, context, "phone");
            AspectjUtil serviceAspect = AspectjUtil.aspectOf();
            Object[] serviceArgs = new Object[]{context, "phone", servicePoint};
            TelephonyManager tManager = (TelephonyManager)serviceAspect.location(new NetworkServiceLookup(serviceArgs).linkClosureAndJoinPoint(16));
            JoinPoint namePoint = Factory.makeJP(simOperatorNamePoint, null, tManager);
            AspectjUtil nameAspect = AspectjUtil.aspectOf();
            Object[] nameArgs = new Object[]{tManager, namePoint};
            return (String)nameAspect.handleGlobalGetDeviceInfo(new SimOperatorNameCall(nameArgs).linkClosureAndJoinPoint(16));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reached from SimOperatorNameCall.run with its stored manager.
     */
    static final String readSimOperatorName(TelephonyManager manager, JoinPoint point) {
        return manager.getSimOperatorName();
    }

    /**
     * Five identical getSystemService lookups follow, one per closure class, so each wrapped call
     * site has its own entry point.
     */
    static final Object lookupTelephonyService(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    static final Object lookupOperatorTelephonyService(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    static final Object lookupWifiConnectivityService(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    static final Object lookupConnectivityService(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    static final Object lookupPhoneService(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    /**
     * Any Exception from hasActiveConnection becomes false; Errors still propagate.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        try {
            return hasActiveConnection(ctx);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Looks up the service on the application context. Returns true only when the active network's
     * type name equals "WIFI", ignoring case; no active network or a null type name gives false.
     */
    public static boolean isWifiConnected(Context ctx) throws Throwable {
        Context context = ctx.getApplicationContext();
        JoinPoint servicePoint = Factory.makeJP(connectivityStatePoint, null, context, "connectivity");
        AspectjUtil serviceAspect = AspectjUtil.aspectOf();
        Object[] serviceArgs = new Object[]{context, "connectivity", servicePoint};
        ConnectivityManager connManager = (ConnectivityManager)serviceAspect.location(new ConnectivityServiceCall(serviceArgs).linkClosureAndJoinPoint(16));
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getTypeName() != null ? networkInfo.getTypeName().compareToIgnoreCase("WIFI") == 0 : false;
    }

    /**
     * Must run before any method builds a JoinPoint, since each Factory.makeJP call reads one of
     * these fields; the static block calls it first.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("NetworkUtil.java", NetworkUtil.class);
        phoneServicePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 72);
        networkTypePoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getNetworkType", "android.telephony.TelephonyManager", "", "", "", "int"), 84);
        connectivityStatePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 129);
        connectivityManagerPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 161);
        telephonyServicePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 173);
        dataStatePoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getDataState", "android.telephony.TelephonyManager", "", "", "", "int"), 181);
        dataStateRetryPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getDataState", "android.telephony.TelephonyManager", "", "", "", "int"), 181);
        operatorServicePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 194);
        simOperatorNamePoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getSimOperatorName", "android.telephony.TelephonyManager", "", "", "", "java.lang.String"), 195);
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable is thrown as is and no RuntimeException
        // is ever returned; callers write throw sneakyThrow(...) so no return is needed after it.
        throw (T) thrown;
    }

    static {
        initJoinPoints();
        cachedNetworkType = 0;
    }
}
