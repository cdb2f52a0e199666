/*
 * Loads a Properties object from any URL in a single static call.
 */
package com.melrolin.ui;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

public class PropertiesLoader {

    public static final Properties loadProperties(URL propertiesURL) throws IOException {
        Properties props = new Properties();

        URLConnection connection = propertiesURL.openConnection();
        // Both the connect and read timeouts are 30,000 ms, so a stalled server raises an
        // IOException after 30 seconds instead of blocking without limit.
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);

        props.load(connection.getInputStream());
        return props;
    }

}
