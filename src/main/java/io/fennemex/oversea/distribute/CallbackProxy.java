/*
 * Wraps callback objects in dynamic proxies that log every interface call, pass it to
 * InternalCallbacks, and then forward it to the real callback. wrap keeps one proxy per callback
 * class in a synchronized weak map. Wrapping another instance of a class it has already seen
 * reuses that proxy and points its handler at the new instance, so code holding the old proxy
 * reaches the newest callback. clear drops the cache, so the next wrap builds fresh proxies.
 */
package io.fennemex.oversea.distribute;

import io.fennemex.oversea.distribute.plugin.InternalCallbacks;
import io.fennemex.oversea.customer.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class CallbackProxy implements InvocationHandler {
    private static final String TAG = "CallbackProxy";

    // 缓存回调对象的代理对象，防止重复代理
    private static Map<Class<?>, Object> proxyCache;

    // 接口最终实现对象
    private Object delegate;

    private CallbackProxy(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            String methodName = method.getName();
            // args is null for methods with no parameters; for example, onResult(200, "ok") is
            // logged as onResult[200, ok].
            String arglist = args == null ? "()" : Arrays.asList(args).toString();
            LogUtil.d(TAG, methodName + arglist);
            InternalCallbacks.invoke(proxy, method, args);
            // An exception from the internal hook or from the delegate is printed and swallowed,
            // and the call then returns null.
            return method.invoke(delegate, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static <T> T wrap(T callback) {
        // The map is created lazily, both on the first wrap and after clear has set it to null.
        if (proxyCache == null) {
            proxyCache = Collections.synchronizedMap(new WeakHashMap<Class<?>, Object>());
        }
        Class clz = callback.getClass();
        Object proxy = proxyCache.get(clz);
        if (proxy == null) {
            // The interfaces of the class and of its superclasses, so an inherited callback type counts.
            Set<Class<?>> interfaces = new LinkedHashSet<>();
            for (Class<?> c = clz; c != null; c = c.getSuperclass()) {
                interfaces.addAll(Arrays.asList(c.getInterfaces()));
            }
            // The proxy implements only the collected interfaces, so T must be an interface type,
            // or the unchecked cast on return fails at the caller.
            proxy = Proxy.newProxyInstance(callback.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]), new CallbackProxy(callback));
            proxyCache.put(clz, proxy);
        } else {
            // 因为支持覆盖回调，覆盖回调时需要更新代理对象的delegate
            updateProxyDelegate(proxy, callback);
        }
        return (T) proxy;
    }

    static void clear() {
        if (proxyCache != null) {
            proxyCache.clear();
        }
        proxyCache = null;
    }

    private static void updateProxyDelegate(Object proxy, Object delegate) {
        try {
            // The fallback takes the first field of Proxy whose type is InvocationHandler.
            Field field = Proxy.class.getDeclaredField("h");
            if (field == null) {
                for (Field f : Proxy.class.getDeclaredFields()) {
                    if (f.getType() == InvocationHandler.class) {
                        field = f;
                        break;
                    }
                }
            }
            if (field != null) {
                field.setAccessible(true);
                CallbackProxy callbackProxy = (CallbackProxy) field.get(proxy);
                if (callbackProxy != null) {
                    LogUtil.i(TAG, "updateProxyDelegate " + callbackProxy.delegate + " --> " + delegate);
                    // This changes the shared handler, so every holder of this proxy now reaches
                    // the new delegate.
                    callbackProxy.delegate = delegate;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
