package ee.valnoria.networkv2.service;

import android.content.Context;

/**
 * The app's side of the services: gives every BaseAppService its context, and the clean-up hooks that the app
 * calls on logout and restart (implemented by fi.elrinix.service.CustomService).
 */
public abstract class BaseAppServiceImp {

    private final Context context;

    public BaseAppServiceImp(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void cleanUpCredentials();

    public abstract void cleanUpServices();

    public abstract void clearCachedData();
}
