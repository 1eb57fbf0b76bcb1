package crocodile8008.vkhelper;

import android.app.Application;

import com.vk.sdk.VKSdk;

/**
 * Builds the one AppComponent of the process before anything asks for it.
 */
public class App extends Application {

    private static App instance;
    private static AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        component = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        VKSdk.initialize(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static AppComponent component() {
        return component;
    }
}
