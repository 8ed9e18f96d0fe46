package garteto.webfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.MalformedURLException;
import java.util.Collections;

import garteto.request.EngineState;
import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlFilterTest {

    private Application app;
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        cloud = new CloudServer();
        EngineState.reset(app, cloud.baseUrl());
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private int urlLookups() {
        return Collections.frequency(cloud.requests(), "/url");
    }

    @Test
    public void checkUrlGoesThroughIgnoreListBlockListCacheAndLookup() throws Exception {
        cloud.addBadHost("bad.filter.test");
        assertEquals(UrlStatus.KnownBadDomain, UrlFilter.checkUrl(app, "http://bad.filter.test/page?x=1", 5000));
        assertEquals(UrlStatus.KnownBadDomain, UrlFilter.checkUrl(app, "http://bad.filter.test/page", 5000));
        assertEquals(1, urlLookups()); // the second answer came from the cache
        assertEquals(UrlStatus.Unknown, UrlFilter.checkUrl(app, "http://unrated.filter.test/", 5000));
        assertEquals(2, urlLookups());

        IgnoreList.addUrl(app, "ignored.filter.test", UrlStatus.KnownBadDomain, true);
        assertEquals(UrlStatus.InIgnoreList, UrlFilter.checkUrl(app, "http://www.ignored.filter.test/a", 5000));
        BlockListStore.addUrl(app, "blocked.filter.test", true);
        // A blocked site is answered locally; checkUrl reports code 9 as Unknown.
        assertEquals(UrlStatus.Unknown, UrlFilter.checkUrl(app, "http://blocked.filter.test/", 5000));
        assertEquals(2, urlLookups());

        // The harmless mistake: an address without a scheme is refused before any lookup.
        try {
            UrlFilter.checkUrl(app, "bad.filter.test/page", 5000);
            fail("address without scheme accepted");
        } catch (MalformedURLException expected) {
        }
    }

    @Test
    public void listedDomainsMatchTheirOwnHostsOnly() throws Exception {
        cloud.addBadHost("notignored.filter.test");
        IgnoreList.addUrl(app, "ignored.filter.test", UrlStatus.KnownBadDomain, true);
        // A host that only ends in the ignored name is still looked up.
        assertEquals(UrlStatus.KnownBadDomain, UrlFilter.checkUrl(app, "http://notignored.filter.test/a", 5000));
        assertEquals(1, urlLookups());

        // An address that holds "http" without a scheme is stored as given and blocks its host.
        BlockListStore.addUrl(app, "httpbin.filter.test", true);
        assertEquals("httpbin.filter.test", BlockListStore.getEntry(app, BlockListStore.getCount(app) - 1).getUrl());
        assertEquals(UrlStatus.Unknown, UrlFilter.checkUrl(app, "http://httpbin.filter.test/", 5000));
        assertEquals(1, urlLookups());
    }

    @Test
    public void flaggedPageSendsTheBrowserToABlankPage() throws Exception {
        cloud.addBadHost("phish.filter.test");
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.android.browser";
        shadowOf(app.getPackageManager()).installPackage(browser);

        UrlCheckLauncher.startUrlCheck(app, new Handler(Looper.getMainLooper()), "http://phish.filter.test/login");
        Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals("com.android.browser", opened.getComponent().getPackageName());
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("http://www.vendor.example/protect/blank.htm"));
    }
}
