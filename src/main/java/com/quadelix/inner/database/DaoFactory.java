/*
 * Hands out one cached Dao per class name, created on first request; OrderDao is the only class it
 * can build.
 */
package com.quadelix.inner.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class DaoFactory {

    private static final Map<String, Dao<?>> daoCache = new HashMap<>();

    public static Dao<?> getDao(Context context, Class<?> clz) {

        String className = clz.getName();

        Dao<?> dao = daoCache.get(className);
        if (dao != null) {
            return dao;
        }

        // The map is checked again under the class lock so two threads racing past the first check
        // still share one instance.
        synchronized (DaoFactory.class) {

            dao = daoCache.get(className);
            if (dao != null) {
                return dao;
            }

            if (clz == OrderDao.class) {
                dao = new OrderDao(context);
                daoCache.put(className, dao);
            } else {
                // Any other class throws here and nothing is cached.
                throw new RuntimeException(className + " is not found");
            }
            return dao;
        }

    }

    @SuppressWarnings("unchecked")
    public static Dao<PayParamWrapper> getOrderDao(Context context) {
        return (Dao<PayParamWrapper>) getDao(context, OrderDao.class);
    }

}
