// Stand-in for the AWS SDK's Lambda invoker factory; the game's server functions can't be had
// here. build() gives a proxy whose @LambdaFunction methods answer with the request echoed: the
// parameter object's fields as JSON. The purchase server's functions answer as that server would:
// hl_gp_iap_ping "0" (up), hl_gp_iap_verify {"code":"c"} (it never accepts a purchase).
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public class LambdaInvokerFactory {
    public LambdaInvokerFactory(Context context, Regions region, CognitoCachingCredentialsProvider provider) {
    }

    @SuppressWarnings("unchecked")
    public <T> T build(Class<T> invoker) {
        return (T) Proxy.newProxyInstance(invoker.getClassLoader(), new Class<?>[] {invoker}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (!method.isAnnotationPresent(LambdaFunction.class)) {
                    throw new UnsupportedOperationException(method.getName() + " is not a Lambda function");
                }
                switch (method.getName()) {
                    case "hl_gp_iap_ping":
                        return "0";
                    case "hl_gp_iap_verify":
                        return "{\"code\":\"c\"}";
                    default:
                        return toJson(args[0]).toString();
                }
            }
        });
    }

    private static JSONObject toJson(Object param) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : param.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                json.put(field.getName(), JSONObject.wrap(field.get(param)));
            }
        }
        return json;
    }
}
