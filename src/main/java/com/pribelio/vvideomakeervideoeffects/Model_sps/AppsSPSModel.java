package com.pribelio.vvideomakeervideoeffects.Model_sps;

/**
 * A promoted app: its name, its Play Store package and its icon (a drawable resource id).
 */
public class AppsSPSModel {
    private String appName;
    private String appPackageName;
    private int appLogo;

    public AppsSPSModel(String appName, String appPackageName, int appLogo) {
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.appLogo = appLogo;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public int getAppLogo() {
        return appLogo;
    }
}
