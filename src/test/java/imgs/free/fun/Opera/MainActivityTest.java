/*
 * Robolectric tests that start the app through its manifest launcher entry and check what it does
 * from the outside. They cover the pager's 34 wallpaper pages, interstitial requests counted from
 * "showAd" lines logged under the StartAppAd tag, the rating dialog, the minute ad timer, and the
 * share, set-wallpaper and more buttons. The static helpers are shared by the tests. Work that the
 * app does on other threads is awaited by polling with bounded sleeps.
 */
package imgs.free.fun.Opera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as a launcher does: the package's MAIN/LAUNCHER entry in the manifest. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch() throws Exception {
        // The activity class is found from the launcher intent rather than named. Without a
        // launcher entry the intent would be null, and the next line would throw.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("imgs.free.fun.Opera");
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible, so every launch
        // is a full start.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static long ads() {
        // The log keeps piling up across launches within a test, so callers compare counts taken
        // before and after an action.
        return ShadowLog.getLogsForTag("StartAppAd").stream().filter(l -> l.msg.equals("showAd")).count();
    }

    static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.Viewpager);
    }

    static int drawableShown(ViewPager pager, int position) {
        // Turning smooth scrolling off changes the page at once. Idling the main looper then lets
        // the adapter attach the page's fragment before it is looked up.
        pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        ImageView image = page.getView().findViewById(R.id.fimagevi);
        // getCreatedFromResId gives the resource id the drawable was decoded from, which can be
        // compared with R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchShowsTheThirtyFourWallpapersInOrder() throws Exception {
        ActivityController<Activity> controller = launch();
        ViewPager pager = pager(controller.get());
        assertEquals(34, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.shel1, drawableShown(pager, 0));
        assertEquals(R.drawable.shel34, drawableShown(pager, 33));
        // After the activity is rebuilt, the last page must still resolve to shel34.
        controller.recreate();
        assertEquals(R.drawable.shel34, drawableShown(pager(controller.get()), 33));
    }

    @Test
    public void everySecondPageAsksForAnInterstitial() throws Exception {
        ViewPager pager = pager(launch().get());
        for (int position = 1; position < 5; position++) {
            long before = ads();
            pager.setCurrentItem(position, false);
            // Odd positions ask for one ad and even positions for none: positions 1, 2, 3 and 4
            // expect 1, 0, 1 and 0.
            assertEquals("position " + position, position % 2, ads() - before);
        }
    }

    @Test
    public void thirdLaunchAsksForARating() throws Exception {
        launch();
        launch();
        // The launch count carries over between separate launches, so the first two launches show
        // no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this wallpaper?", shadowOf(dialog).getTitle().toString());
        // Declining closes the dialog, and the sixth launch shows it again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        launch();
        launch();
        Activity sixth = launch().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting opens the store page for the app's own package.
        Intent market = shadowOf(sixth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=imgs.free.fun.Opera"), market.getData());
    }

    /** Waits, boundedly, for the timer's thread to post its task, then runs it. */
    static void runTimerPost(Runnable beforeItRuns) throws InterruptedException {
        // Waits at most 500 × 10 ms, about 5 s, for the timer thread to queue a task on the idle
        // main looper.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        assertFalse("the timer posted nothing", shadowOf(Looper.getMainLooper()).isIdle());
        // The hook runs after the task is queued but before it executes, so the task has to check
        // the activity's state when it runs.
        beforeItRuns.run();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void minuteTimerShowsNoInterstitialWhilePaused() throws Exception {
        ActivityController<Activity> controller = launch();
        MainActivity activity = (MainActivity) controller.get();
        // The launch's own interstitial may arrive late, so the test polls and idles the looper
        // until it has been counted.
        for (int i = 0; i < 500 && ads() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("a launch shows one at once", 1, ads());

        activity.startAdTimer();
        // Pausing before the timer's task runs must suppress its ad.
        runTimerPost(controller::pause);
        assertEquals(1, ads());

        controller.resume();
        activity.startAdTimer();
        runTimerPost(() -> {});
        assertEquals(2, ads());

        // Takes a snapshot of the threads so that the new java.util.Timer thread, named "Timer-…",
        // can be picked out afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        activity.startAdTimer();
        runTimerPost(activity::onBackPressed);
        assertEquals(2, ads());
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer")).findAny().get();
        // Destroying the activity must end the timer thread, and the join waits up to one second
        // for that.
        controller.pause().stop().destroy();
        timer.join(1000);
        assertFalse("destroy stops the timer", timer.isAlive());
    }

    @Test
    public void shareSendsTheFileItWrote() throws Exception {
        Activity activity = launch().get();
        pager(activity).setCurrentItem(2, false);
        activity.findViewById(R.id.share).performClick();

        File file = new File(Environment.getExternalStorageDirectory(), "temp_share_pic.jpg");
        ByteArrayOutputStream shel3 = new ByteArrayOutputStream();
        // Page 2 is shel3. The app must write exactly that image, JPEG-encoded at quality 80, to
        // temp_share_pic.jpg.
        BitmapFactory.decodeResource(activity.getResources(), R.drawable.shel3)
                .compress(Bitmap.CompressFormat.JPEG, 80, shel3);
        assertArrayEquals(shel3.toByteArray(), Files.readAllBytes(file.toPath()));
        var chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(125, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("Share It!", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual ACTION_SEND intent, which points at the written file.
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setWallpaperSetsThePageShown() throws Exception {
        Activity activity = launch().get();
        pager(activity).setCurrentItem(1, false);
        long before = ads();
        activity.findViewById(R.id.setWallpaper).performClick();
        // Setting a wallpaper also asks for one interstitial.
        assertEquals(before + 1, ads());

        var wallpapers = shadowOf(WallpaperManager.getInstance(activity));
        Bitmap set = null;
        // The wallpaper is set off the main thread, so the test polls for up to about 5 s until a
        // system bitmap appears.
        for (int i = 0; i < 500 && set == null; i++) {
            Thread.sleep(10);
            set = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM);
        }
        // Page 1 shows shel2, so the wallpaper must match that bitmap pixel for pixel.
        assertTrue(BitmapFactory.decodeResource(activity.getResources(), R.drawable.shel2).sameAs(set));
    }

    @Test
    public void moreWallpapersOpensTheDeveloperPage() throws Exception {
        Activity activity = launch().get();
        activity.findViewById(R.id.more).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Sample Developer"), view.getData());
    }
}
