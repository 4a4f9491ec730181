package com.torlania.java;

import android.app.Application;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.torlania.java.repository.network.ApiRepository;

import java.util.Map;

import css.programminig.coding.learn.web.website.style.html.development.R;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PhApplication extends Application {
    public static PhApplication instance;
    public final EventTracker eventTracker = new EventTracker();
    private ApiRepository apiRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The server's address is a setting: the system property "api.base.url", else the string
     * resource api_base_url. Replies are handed back on the main thread.
     */
    public ApiRepository getApiRepository() {
        if (apiRepository == null) {
            apiRepository = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", getString(R.string.api_base_url)))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(ContextCompat.getMainExecutor(this))
                    .build()
                    .create(ApiRepository.class);
        }
        return apiRepository;
    }

    /** Stand-in for the analytics service: logs each event with its parameters. */
    public static final class EventTracker {
        public void trackEvent(String event, Map<String, Object> params) {
            Log.i("EventTracker", event + " " + params);
        }
    }
}
