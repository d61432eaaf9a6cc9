/*
 * A plain data holder for one pushed app. It keeps the message, banner, icon, store link, app
 * name, the militime string and an int priority. The fields are private and are read and written
 * only through the accessors. Priority is a primitive, so a model whose value is never set reads
 * as 0, while each unset string field reads as null.
 */
package com.example.screenmirering.SplashExit.gcm;

/**
 * One app announced by a push message. Gson stores a list of these under "GCMList".
 */
public class GCMModel {
    /**
     * Text shown for this app; tests build it as "Try " plus the app name.
     */
    private String message;
    private String banner;
    private String icon;
    /**
     * Store link that the notification opens when tapped.
     */
    private String playlink;
    private String appname;
    /**
     * Kept as text rather than a number; pushes carry values such as "60000".
     */
    private String militime;
    private int priority;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlaylink() {
        return playlink;
    }

    public void setPlaylink(String playlink) {
        this.playlink = playlink;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getMilitime() {
        return militime;
    }

    public void setMilitime(String militime) {
        this.militime = militime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
