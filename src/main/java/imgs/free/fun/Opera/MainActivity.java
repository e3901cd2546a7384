/*
 * Shows a swipeable gallery of 34 drawable images named "shel1" to "shel34", lets the user set the
 * visible one as wallpaper or share it, and shows interstitial ads along the way. onCreate starts
 * the ad SDK, a repeating ad timer, the pager and a persisted launch counter that can open a
 * rating prompt. The static fields uiHandler, paused and context are shared state: the timer
 * thread posts through uiHandler, the lifecycle callbacks set paused, and PageFragment reads
 * context for the package name. Pager position p always maps to drawable "shel" + (p + 1).
 */
package imgs.free.fun.Opera;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {
    /**
     * Static so the timer task and PageFragment can reach them without holding an activity
     * reference; each onCreate overwrites them.
     */
    static Handler uiHandler;
    static boolean paused;
    static Context context;
    public void getMoWp(View view)
    {
      String url = "https://play.google.com/store/apps/developer?id=Sample Developer";
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(url));
      startActivity(i);
    }

    /**
     * An ad follows every second page selection: positions 1, 3, 5 and so on.
     */
    final int pageGroup = 2;
    final String devId = "YOUR_DEVELOPER_ID", appId = "YOUR_APP_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        paused = false;
        StartAppSDK.init(this, devId, appId, true);
        StartAppAd.showSplash(this, savedInstanceState);
        uiHandler = new Handler();
        setContentView(R.layout.act_slider);
        startAdTimer();
        pager = findViewById(R.id.Viewpager);
        pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Example: selecting position 3 gives 4 % 2 == 0, so an ad shows; position 2 gives
                // 3 % 2 == 1, so none shows.
                if ((position + 1)%pageGroup==0) {
                    showAd();
                }
            }
            public void onPageScrollStateChanged(int state) {
            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // With rateInterval 3, the prompt appears on the 3rd, 6th, 9th launch and so on, because
        // the count is read back from preferences each time.
        runCount = incrementRunCount();
        if(runCount%rateInterval==0)
        	showRateDialog();
    }

    public void shareImg(View v)
    {
    	 // The pager index is 0-based, but drawable names start at 1.
    	 int drawable = pager.getCurrentItem() + 1;
    	 Bitmap pic = BitmapFactory.decodeResource(getResources(), getDrawableId("shel" + drawable));
         Intent share = new Intent(Intent.ACTION_SEND);
         share.setType("image/jpeg");
         ByteArrayOutputStream b = new ByteArrayOutputStream();
         // The image is re-encoded as JPEG at quality 80 into memory before it is written out.
         pic.compress(Bitmap.CompressFormat.JPEG, 80, b); 
         // A fixed file name, so each share overwrites the previous temporary image.
         File f = new File(Environment.getExternalStorageDirectory() 
                           + File.separator + "temp_share_pic.jpg");
         try (FileOutputStream fo = new FileOutputStream(f)) {
             f.createNewFile();
             fo.write(b.toByteArray());
             fo.flush();
         } 
         catch (IOException e) {
             e.printStackTrace();
             // If the write fails, no chooser opens.
             return;
         }
         // This names the same file written above.
         share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
         startActivityForResult(Intent.createChooser(share, "Share It!"), 125);
    }
    /**
     * rateInterval sets how many launches pass between rating prompts.
     */
    int runCount, rateInterval = 3;
    void showRateDialog()
    {
    	new AlertDialog.Builder(this.context)
        .setTitle("Rate this wallpaper?")
        .setMessage("Rate this wallpaper?")
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                 dialog.cancel();
            }
        })
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // Builds a store URI from this app's package name.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?"
                		+ "id=" + MainActivity.context.getPackageName()));
                startActivity(myIntent);
            }
        })
       .show();
    }
    // Shows an interstitial every minute unless the activity is paused
    Timer adTimer;
    void startAdTimer()
    {
        adTimer = new Timer();
        // The first run fires with no delay, then every 60000 ms. run() executes on the timer's
        // own thread, so the ad calls are posted to uiHandler to reach the main thread.
        adTimer.scheduleAtFixedRate(new TimerTask(){
          public void run()
          {
        	  try{
        		  uiHandler.post(new Runnable()
        	      {
        	        public void run()
        	        {
        	        	// paused is checked when the posted Runnable runs, not when it is posted,
        	        	// so a pause in between still suppresses the ad.
        	        	if(MainActivity.paused) return;
        	        	try {
        	        		ad.showAd();
        	                ad.loadAd();
        	        	} catch(Exception ex){}
        	        	
        	        }
        	      });
        	  }catch(Exception ex){
        	  }
          }
        },0, 60000);
    }
    /**
     * Built during construction with this activity, before onCreate runs.
     */
    private StartAppAd ad = new StartAppAd(this);
    /**
     * The count starts at 0, so the first launch returns 1. commit() writes synchronously, so the
     * new value is stored before this method returns.
     */
    int incrementRunCount()
    {
    	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

		int runCount = prefs.getInt("runscountsa", 0);
		runCount++;
		prefs.edit().putInt("runscountsa", runCount).commit();
    	return runCount;
    }
    void showAd()
    {
        ad.showAd();
        ad.loadAd();
    }
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    /**
     * Holds index + 1 of the fragment the adapter created most recently. The pager can create
     * neighbouring pages ahead of time, so this may differ from the visible page.
     */
    static int currentPage = 1;
    private class SlidePagerAdapter extends FragmentStatePagerAdapter
    {
        public SlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int index) {
            currentPage = index + 1;
            PageFragment frag = new PageFragment();
            frag.setPageIndex(currentPage);
            return frag;
        }
        @Override
        public int getCount() {
            // The count must match the number of "shelN" drawables, because every index maps to
            // one of them.
            return 34;
        }
    }
    private int getDrawableId(String input)
    {
    	Resources res = getResources();
        // getIdentifier returns 0 when no drawable with that name exists.
        return res.getIdentifier(input, "drawable", getPackageName());
    }
    public void setWpaperImg(View v)
    {

        // Decoding the bitmap and setting the wallpaper run off the main thread, and any failure
        // is silently dropped. The ad below shows at once, without waiting for this thread.
        new Thread() {
            public void run() {
                int drawable = pager.getCurrentItem() + 1;
                WallpaperManager wpManager = WallpaperManager.getInstance(getApplicationContext());
                Bitmap image = BitmapFactory.decodeResource(getResources(), getDrawableId("shel" + drawable));
                try {
                    wpManager.setBitmap(image);
                } catch (Exception e) {
                }
            }
        }.start();
        showAd();
    }
    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
        ad.onPause();
    }
    public void onBackPressed()
    {
        ad.onBackPressed();
        // The flag is set before the activity finishes, so a pending timer post skips its ad.
        paused = true;
        super.onBackPressed();
    }
    @Override
    public void onResume()
    {
        super.onResume();
        paused = false;
        ad.onResume();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops future timer runs, so nothing more is posted after the activity is gone.
        adTimer.cancel();
    }
}
