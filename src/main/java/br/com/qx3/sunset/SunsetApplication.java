package br.com.qx3.sunset;

import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orm.SugarApp;

/**
 * Initialises Sugar (through SugarApp), the image loader and Firebase before the first screen.
 */
public class SunsetApplication extends SugarApp {

    @Override
    public void onCreate() {
        super.onCreate();

        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }

        FirebaseApp.initializeApp(this);
    }
}
