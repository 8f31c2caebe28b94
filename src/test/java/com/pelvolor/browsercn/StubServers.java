package com.pelvolor.browsercn;

import com.pelvolor.stubs.cloud.CloudServer;
import com.pelvolor.stubs.weibo.WeiboServer;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

/** Starts the stand-in servers of stubs/ on loopback and points the app at them by its settings. */
public final class StubServers {

    /** The stand-in cloud server; the setting cloud.host points ServerConfig's urls at it. */
    public static CloudServer cloud;

    /** The stand-in Weibo server; the setting weibo.api.url points the Weibo SDK's calls and authorize page at it. */
    public static WeiboServer weibo;

    private StubServers() {
    }

    public static void start() {
        try {
            cloud = new CloudServer(new File("stubs/server/resources/cloud"));
            weibo = new WeiboServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("cloud.host", cloud.url());
        // the official accounts the app follows
        weibo.user(1000000000L, "Browser", "browser");
        weibo.user(1234567890L, "Browser Weibo", "browser");
        System.setProperty("weibo.api.url", weibo.url());
        // as on Android, URLConnection.getContent() gives a picture as its stream (the host's
        // own image handlers would give an AWT image source), which is how the Weibo screens read pictures
        try {
            URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error setBefore) {
            // an earlier start in this JVM set it
        }
    }

    public static void stop() {
        System.clearProperty("cloud.host");
        cloud.stop();
        System.clearProperty("weibo.api.url");
        weibo.stop();
    }
}
