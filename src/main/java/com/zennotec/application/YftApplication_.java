package com.zennotec.application;

public final class YftApplication_ extends NemoApplication {
    private static NemoApplication INSTANCE_;

    public static NemoApplication getInstance(){
        return INSTANCE_;
    }

    private void init_(){

    }

    @Override
    public void onCreate() {
        // Set before init_ and super.onCreate, so code they run already gets a non-null
        // getInstance.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }
}
