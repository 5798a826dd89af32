/*
 * Tests the full-screen ad activity. An ad is given to CMSMain for the action "exit", and the
 * interstitial is built from the intent the host activity starts for it. The tests check how the
 * picture is fitted, what a tap does and what happens with an unreadable picture. A local HTTP
 * server plays the tracking pixel's host, and a message listener catches what the activity posts.
 */
package com.elraTec;

import static com.selvinex.EditorActivityTest.picturesFile;
import static com.selvinex.EditorActivityTest.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.ILoveYouPhotoFrames.R;
import com.elraTec.helpers.messages.CMSMainMessageHandler;
import com.elraTec.models.message.CMSMainMessage;
import com.elraTec.parsers.CMSEventsParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CMSInterstitialActivityTest
{
    CMSMainMessage posted;
    /**
     * Keeps only the last message posted, and is registered only by the test that needs it.
     */
    CMSMainMessageHandler.CMSMainMessageListener listener = message -> posted = message;

    /**
     * Runs after every test so that neither the given ad nor the listener stays on for the next
     * one.
     */
    @After
    public void removeAds()
    {
        CMSMain.removeAds();
        CMSMainMessageHandler.getInstance().removeListener(listener);
    }

    /**
     * The assert stops the test if CMSMain does not show the ad; otherwise the interstitial is
     * built from the very intent the host started.
     */
    private CMSInterstitialActivity show(String fileName, String trackingPixel)
    {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CMSMain.giveAd("exit", fileName, "https://example.com/ad", trackingPixel, "campaign", 2);
        assertTrue(CMSMain.showInterstitialForActionID(host, "exit"));
        return Robolectric.buildActivity(CMSInterstitialActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheAdFittedAndATapFiresThePixelReportsTheClickAndOpensTheLink() throws Exception
    {
        CountDownLatch pixelRequested = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below to build the pixel
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pixel", exchange -> {
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            pixelRequested.countDown();
        });
        server.start();
        try
        {
            String ad = writePicture(picturesFile("ad.png"), Color.YELLOW, 100, 50);
            CMSInterstitialActivity interstitial = show(ad, "http://127.0.0.1:" + server.getAddress().getPort() + "/pixel");
            ImageView imageView = interstitial.findViewById(R.id.imageView);
            Bitmap shown = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            DisplayMetrics screen = interstitial.getResources().getDisplayMetrics();
            assertEquals(screen.widthPixels, shown.getWidth());
            // The 100 by 50 picture keeps its 2:1 shape at screen width, so a 480 pixel wide
            // screen gives 240.
            assertEquals(screen.widthPixels / 2, shown.getHeight());

            imageView.performClick();
            // The request reaches the server on the server's own thread, so the test waits up to
            // ten seconds on the latch.
            assertTrue(pixelRequested.await(10, TimeUnit.SECONDS));
            assertTrue(CMSEventsParser.sentClicks.contains("campaign:2"));
            assertEquals(Uri.parse("https://example.com/ad"), shadowOf(interstitial).getNextStartedActivity().getData());
        }
        finally
        {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void anUnreadableImagePostsCloseAndFinishesAtOnce() throws Exception
    {
        File notAnImage = picturesFile("ad.png");
        notAnImage.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(notAnImage))
        {
            // Text under a .png name, so decoding the ad fails.
            out.write("not an image");
        }
        CMSMainMessageHandler.getInstance().addListener(listener);

        assertTrue(show(notAnImage.getPath(), null).isFinishing());
        assertEquals("close", posted.getMessage());
        assertEquals("exit", posted.getForActionId());
    }
}
