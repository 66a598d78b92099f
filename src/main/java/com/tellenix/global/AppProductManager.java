/*
 * Keeps one lazily built manager that holds the app's current product description and lets it be
 * switched at run time. setApplication must supply the Application before the first getInstance
 * call, because the constructor uses it to read SharedPreferences. The stored current type picks
 * either a freshly built default product or one restored from JSON saved under that type's key.
 * setCurrentProduct saves the new type and its JSON to the same preferences file, creates the
 * product's storage folder, and calls onProductChanged on every registered listener.
 */
package com.tellenix.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.tellenix.util.LogUtils;
import com.tellenix.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用类型管理类，负责维护当前app产品类型信息，并提供产品切换的方法
 */
public class AppProductManager {
    public static final String DEFAULT_PRODUCT_TYPE = "ZHONGJIFANGDICHAN";
    public static final String CURRENT_PRODUCT_KEY = "currentAppProduct";
    public static final String TAG = "AppProductManager";
    /**
     * Cleared by setApplication when a different Application is passed, so the next getInstance
     * builds a new manager from it.
     */
    private static AppProductManager instance;
    private List<ProductListener> listeners = new ArrayList<>();
    private AppProduct currentProduct;
    public static Application application;

    private AppProductManager(Context context) {
        init(context);
    }

    private void init(Context context) {

        //产品类型为：中级房地产
        String productType = getPreferences(context).getString(CURRENT_PRODUCT_KEY, DEFAULT_PRODUCT_TYPE);
        // The default product is always rebuilt in code rather than read back from preferences.
        // Any other type comes from its stored JSON, and currentProduct is left null if that JSON
        // is missing or cannot be parsed.
        if (TextUtils.equals(productType, DEFAULT_PRODUCT_TYPE)) {
            currentProduct = createDefaultProduct(context);
        } else {
            currentProduct = loadProduct(context, productType);
        }
    }

    private AppProduct resolveProduct(final Context ctx, ProductListener listener) {
        return null;
    }

    private AppProduct loadProduct(Context ctx, String productType) {
        AppProduct result = null;
        // Each product's JSON is stored under a key equal to its product type, in the same file
        // that holds the current-type key.
        String data = getPreferences(ctx).getString(productType, null);
        if (!TextUtils.isEmpty(data)) {
            try {
                result = AppProduct.objectFromData(data);
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }
        }
        return result;
    }

    /**
     * 获得AppProductManager的单例，<b><font color="red">注意：
     * 在使用AppProductManager之前必须提前使用{@link #setApplication(Application)}方法</font></b>。
     *
     * @return AppProductManager的单例。
     * @throws NullPointerException 在第一次使用之前未调用{@link #setApplication(Application)}方法，
     *                              {@link #application}对象为空，此时会抛出异常。
     */
    public static AppProductManager getInstance() {
        if (instance == null) {
            synchronized (AppProductManager.class) {
                if (instance == null) {
                    instance = new AppProductManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * The context argument is not used; the instance is built from the static application field.
     */
    public static AppProductManager getInstance(Context context) {
        return getInstance();
    }

    /**
     * 此方法<b><font color="red">必须</font></b>在使用AppProductManager之前提前完成调用，
     * 否则将影响使用。
     *
     * @param app Application对象。
     */
    public static void setApplication(Application app) {
        if (application != app) instance = null;
        application = app;
    }

    public static AppProduct createDefaultProduct(Context context) {
        String productType = DEFAULT_PRODUCT_TYPE;
        String productName = "中级房地产经济师";
        //创建产品实例，设置产品各项属性
        AppProduct product = new AppProduct(productType, productName);

        // Settings are parsed from string literals: server port 10058, video module off, news and
        // circle modules on.
        product.setProductServerPort(Integer.valueOf("10058")).setGuestUserName("guestZJFangDiChan").setGuestPassword("GUEST_PASSWORD_PLACEHOLDER")
                .setVideoModuleEnable(Boolean.parseBoolean("false"))
                .setNewsModuleEnable(Boolean.parseBoolean("true")).setCircleModuelEnable(Boolean.parseBoolean("true"));

        product.setFolderInSd(StorageUtil.createProductFolder(context, product.getProductType()));
        logProduct(product);
        return product;
    }

    private static void logProduct(AppProduct product) {
        Log.i(TAG, product.toJson());
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    private void notifyListeners() {
        // Only onProductChanged is invoked here; the other listener callbacks are not called by
        // this class.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onProductChanged(currentProduct);
        }
    }

    public AppProductManager setCurrentProduct(@NonNull AppProduct product) {
        // Passing the product that is already current, as judged by equals, does nothing: no
        // folder is created, nothing is written and no listener is called.
        if (product != null && !product.equals(currentProduct)) {
            currentProduct = product;
            product.setFolderInSd(StorageUtil.createProductFolder(EverStarApplication.getInstance(), product.getProductType()));

            SharedPreferences preferences = getPreferences(EverStarApplication.getInstance());
            // Two separate synchronous commits: the current type first, then the product's JSON
            // under its type key, so that init finds both on the next start.
            preferences.edit().putString(CURRENT_PRODUCT_KEY, product.getProductType()).commit();//更新当前产品类型
            preferences.edit().putString(product.getProductType(), product.toJson()).commit();//存储当前产品信息
            notifyListeners();
        }
        return this;
    }

    public void addListener(ProductListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ProductListener listener) {
        listeners.remove(listener);
    }

    public boolean isDefaultProduct() {
        return TextUtils.equals(DEFAULT_PRODUCT_TYPE, currentProduct.getProductType());
    }


    public AppProduct getCurrentProduct() {
        return currentProduct;
    }

    public interface ProductListener {
        void onPrepare();

        void onStart();

        void onSuccess(String json);

        void onProgress(String progress);

        void onError(String error);

        void onFail(String error);

        void onFinish();

        void onProductChanged(AppProduct newProduct);
    }
}
