package com.zennotec.application;

public final class YftApplication_ extends NemoApplication {
    private static NemoApplication instance2;

    public static NemoApplication getInstance3(){
        return instance2;
    }

    private void init2(){

    }

    @Override
    public void onCreate() {
        // Set before init2 and super.onCreate, so code they run already gets a non-null
        // getInstance3.
        instance2 = this;
        init2();
        super.onCreate();
    }
}
