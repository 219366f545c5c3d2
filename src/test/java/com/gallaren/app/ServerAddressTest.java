/*
 * Tests ServerAddress.resolve, which reads the property set just before each call. When the
 * property is set, a URL whose host is one of the app's fixed server addresses keeps its path and
 * query but takes the configured base, while other hosts pass through. When it is unset, the URL
 * comes back unchanged. The property is cleared after each test so one test's setting cannot leak
 * into the next.
 */
package com.gallaren.app;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/**
 * The one place every network layer passes its URL through: the app's fixed addresses go to the
 * stand-in when the setting is set; nothing changes when it is not.
 */
public class ServerAddressTest {

    @After
    public void clearSetting() {
        System.clearProperty(ServerAddress.PROPERTY);
    }

    @Test
    public void fixedAddressesMoveToTheSettingKeepingPathAndQuery() {
        // The base's trailing slash is not doubled: the path is appended once. A URL with no path,
        // like the forum one, resolves to the base itself.
        System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:8765/");

        assertEquals("http://127.0.0.1:8765/mobileservice.svc/GetPersonalUser/token-u1",
                ServerAddress.resolve("http://203.0.113.10:9880/mobileservice.svc/GetPersonalUser/token-u1"));
        assertEquals("http://127.0.0.1:8765/fileservice.svc/Upload?name=a.mp3",
                ServerAddress.resolve("http://203.0.113.12:9651/fileservice.svc/Upload?name=a.mp3"));
        assertEquals("http://127.0.0.1:8765/v2/course/3",
                ServerAddress.resolve("https://api.students.example/v2/course/3"));
        assertEquals("http://127.0.0.1:8765/",
                ServerAddress.resolve("http://forum.example"));
    }

    @Test
    public void otherHostsStayAsTheyAre() {
        // Matching is on the whole host only. A host that merely begins with a fixed address, or a
        // fixed address appearing inside the path, is left untouched.
        System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:8765");

        assertEquals("http://203.0.113.100.example.com/x",
                ServerAddress.resolve("http://203.0.113.100.example.com/x"));
        assertEquals("https://www.example.org/203.0.113.10:9880/",
                ServerAddress.resolve("https://www.example.org/203.0.113.10:9880/"));
    }

    @Test
    public void unsetSettingChangesNothing() {
        String url = "http://203.0.113.10:9880/mobileservice.svc/GetUMengStaus/1";

        // The property is unset here, so even a URL on a fixed address keeps its host and port.
        assertEquals(url, ServerAddress.resolve(url));
    }
}
