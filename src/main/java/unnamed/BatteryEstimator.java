/*
 * Estimates remaining battery life from the charge level and turns it into per-activity times and
 * charging text. computeRemaining reads the level from the sticky battery broadcast, builds a
 * capacity-based estimate with estimateFromLevel, adds a settings-based overhead from
 * computeOverhead and any stored task-killer saving, then caches the clamped result in static
 * fields. updateRemaining multiplies that result by 100 into remainingMillis, which the get...Time
 * methods scale. Base capacity and the task-killer saving live in the private battery-estimater
 * preferences, while charge samples and ratios live in the application's DeviceState and are saved
 * through app.saveInfo.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;

public class BatteryEstimator extends BaseComponent {
   private static final String PREFS_NAME     = "battery-estimater";
   private static final int    NO_CHARGE      = 0;
   /**
    * Divisor shared by every activity scale in scaleEstimate; it is static, so all instances use
    * the same value.
    */
   private static int          scaleDivisor    = 2000;
   /**
    * Default base capacity used by getBaseCapacity when neither the static cache nor the
    * preferences hold a positive value; estimateFromLevel splits it into ten buckets.
    */
   private static final float  MAX_CAPACITY   = 1217.689F;
   /**
    * Static, so a capacity loaded once is reused by every instance for the life of the process.
    */
   private static float        cachedAvailable = 0;
   /**
    * Last estimate from computeRemaining, kept between 0 and LAST_CHARGE before rounding.
    */
   private static float        cachedRemaining = 0;
   /**
    * Upper bound for the cached estimate; estimateFromLevel applies the same 5760 bound to its
    * partial result.
    */
   private static final int    LAST_CHARGE    = 5760;
   /**
    * Level from the previous computeRemaining call, clamped to 0..100; a change clears the
    * task-killer saving.
    */
   private static int          lastLevel      = 0;
   /**
    * Set only by updateRemaining, so the get...Time methods return 0 until it has run.
    */
   private long                remainingMillis = 0;

   /**
    * Per-activity multipliers for scaleEstimate, each divided by scaleDivisor.
    */
   private static double       idleScale  =  507;
   private static double       talkScale  =  474.7;
   private static double       browseScale = 916.9;
   private static double       gameScale  =  464.7;
   private static double       dayScale   = 23560.7;
   
   /**
    * Rounds remainingMillis * estimate / scaleDivisor; for example 48700 with idleScale 507 gives
    * 24690900 / 2000 = 12345.45, returned as 12345.
    */
   private long scaleEstimate(double estimate)
   {  return Math.round(remainingMillis * estimate / scaleDivisor);   }
   
   public void updateRemaining()
   {  remainingMillis = computeRemaining() * 100;
      String sRem = DeviceUtils.formatDuration(remainingMillis);
      logger.debug("Remaining Hours " + sRem);
   }
   
   private int readBatteryLevel() {
       IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
       // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
       // registering anything.
       Intent batteryStatus = app.registerReceiver(null, iFilter);
       // A missing level extra yields 1 rather than 0, so computeRemaining does not take its
       // no-charge branch.
       int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 1);
       return level;
   }

   private float loadAvailable(final Context context) {
      // 0 means nothing is stored yet; getBaseCapacity treats any value of 0 or less as absent.
      return prefs(context).getFloat("battery_available", 0);
   }

   private void saveAvailable(final Context context, final float value) {
      final SharedPreferences prefs = prefs(context);
      final SharedPreferences.Editor editor = prefs.edit();
      editor.putFloat("battery_available", value);
      // commit writes synchronously, so the value is stored before getBaseCapacity returns.
      editor.commit();
   }
   
   private float getBaseCapacity(final Context context) {
         // Lookup order is the static cache, then preferences, then a computed default; the
         // computed value is persisted so later processes read it from preferences.
         if (cachedAvailable > 0) return cachedAvailable;
         cachedAvailable = loadAvailable(context);
         if (cachedAvailable > 0) return cachedAvailable;
         final float recommended = MAX_CAPACITY;
         cachedAvailable = recommended;
         final double diagonalSize = new PowerSaveController().getScreenDiagonal();
         // For example, a diagonal of 8 gives 1217.689 * 4 / 8 ≈ 608.84; diagonals of 6 or less
         // keep the full default.
         if (diagonalSize > 6) {  // huge screen
            cachedAvailable = recommended * (float)(4.0 / diagonalSize);
         }
         saveAvailable(context, cachedAvailable);
         return cachedAvailable;
   }
   
   private float loadTaskKillerSave(final Context context) {
      // Returns 0 when nothing is stored or after clearTaskKillerSave has removed the key.
      return prefs(context).getFloat("taskkiller_save", 0);
   }

   /**
    * Sums fixed adjustments chosen by device state and settings into one signed value;
    * computeRemaining scales it by level / 100 before adding it to the estimate.
    */
   private float computeOverhead(final Context context) {
      float overhead = 0;
      final PowerSaveController powersave = new PowerSaveController();
      final ConnectivityToggler connectivity = new ConnectivityToggler();
      
      if (powersave.isAirplaneModeOn()) {
         overhead += 300;
      }
      final SaveeApplication app          = SaveeApplication.getInstance();
      final BrightnessSettings brightness = new BrightnessSettings(app);

      // If the auto-brightness setting cannot be read, auto stays true and the manual-brightness
      // subtraction is skipped.
      boolean auto = true;
      try {
         auto = BrightnessSettings.isAutoBrightness(app);
      } catch (Settings.SettingNotFoundException e) {
         e.printStackTrace();
      }
      if (!auto) {
         // Subtracts up to 155 in proportion to getBrightnessMode out of 255; a value of 128
         // subtracts about 77.8.
         overhead -= 155.0f * brightness.getBrightnessMode(app) / 255.0f;
      }
      if (brightness.getDefaultValue() <= 60000) {
         overhead += 132;
      }
      
      if (!connectivity.isMobileDataEnabled()) {   
           overhead += 145;
      }
      if (!powersave.hasWifiFeature()) { 
         overhead += 136;
      }
         
      if (!powersave.hasGpsFeature())           overhead += 200;                                                     
      final AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
      // When the ring volume is 0 the notification volume is used instead, but it is still divided
      // by the ring stream's maximum.
      int volume = audio.getStreamVolume(AudioManager.STREAM_RING);
      if (volume <= 0)   volume = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
      final int maxvol = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
      if (maxvol > 0) {  // to avoid dividing by zero
         // For example, volume 7 of 15 subtracts 7 / 15 * 50 ≈ 23.3.
         overhead -= (volume / (float) (maxvol)) * 50.0f;
      }
      if (!connectivity.hasBluetooth()) {
         overhead += 129;
      }
      if (!powersave.isSilentMode()) {
         overhead += 50;
      }
      final double diagonalSize = powersave.getScreenDiagonal();
      if (diagonalSize > 6) {   // huge screen
         // Same screen scaling as getBaseCapacity: a diagonal of 8 halves the overhead, whatever
         // its sign.
         overhead *= 4.0 / diagonalSize;
      }
      return overhead;
   }
   
   private SharedPreferences prefs(final Context context)
   {  return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);   }
   
   private void clearTaskKillerSave(final Context context) {
      final SharedPreferences prefs = prefs(context);
      final SharedPreferences.Editor editor = prefs.edit();
      editor.remove("taskkiller_save");
      editor.commit();
   }

   private float estimateFromLevel(final Context context, final int level) {
      // Ten buckets of one tenth of base capacity each, one per 10% of charge, with the first one
      // halved.
      final float[] estimates = new float[10];
      for (int i = 0; i < estimates.length; ++i) {
         estimates[i] = getBaseCapacity(context) / 10;
         if (i == 0) {
            estimates[0] /= 2; // less capacity for first 10%
         }
      }
      // Floor for the first bucket, rising by 5 per 10% band from 35 to 60; at 10% or less there
      // is no floor.
      int minEstimate = 0;
      if (level <= 10)
      {
         minEstimate = 0;
      }
      else if (level > 10 && level <= 20) {
         minEstimate = 35;
      }
      else if (level > 20 && level <= 30) {
         minEstimate = 40;
      }
      else if (level > 30 && level <= 40) {
         minEstimate = 45;
      }
      else if (level > 40 && level <= 50) {
         minEstimate = 50;
      }
      else if (level > 50 && level <= 60) {
         minEstimate = 55;
      }
      else if (level > 60 && level <= 70) {
         minEstimate = 60;
      }
      else {
         minEstimate = 60;
      }
      // With the default capacity the halved bucket is about 60.9 and already above every floor;
      // with a capacity of 608.84 it is 30.44 and at level 45 is raised to 50.
      if (estimates[0] < minEstimate) {
         estimates[0] = minEstimate;
      }
      // Full buckets are summed and the partly used one adds a tenth per percent; at level 45 with
      // the default capacity, 60.88 + 3 * 121.77 + 0.5 * 121.77 ≈ 487.08.
      final int fullBars = level / 10;
      final int fractionPercent = level >= 100 ? 10 : level % 10;
      // Clamping to 9 keeps estimates[maxBars] in bounds when the level is 100, where the whole
      // last bucket counts as ten tenths.
      final int maxBars = Math.max(0, Math.min(9, fullBars));
      float estimate = 0;
      for (int i = 0; i < maxBars; ++i) {
         estimate += estimates[i];
      }
      estimate += 0.1f * estimates[maxBars] * fractionPercent;
      if (estimate > 5760) {
         estimate = 5760;
      }
      return estimate;
   }
   
   public long computeRemaining() {
      // force is true, so every call recomputes from the current level.
      int level = readBatteryLevel();
      long remaining = 0;
      boolean force = true;
      if (lastLevel != level || cachedRemaining <= 0 || force) {
         // Compared before lastLevel is updated, so the stored task-killer saving is dropped on
         // the first call after the level changes.
         if (lastLevel != level) {
            clearTaskKillerSave(app);
         }
         // Clamped to 0..100, while estimateFromLevel below still receives the unclamped level.
         lastLevel = Math.min(100, Math.max(NO_CHARGE, level));
         // At 0% the result is 0 and cachedRemaining keeps its previous value.
         if (lastLevel == NO_CHARGE)
            remaining = 0;
         else {
            final float estimated = estimateFromLevel(app, level);
            // The overhead scales with the level, so an overhead of 300 at level 50 adds 150.
            final float overhead = computeOverhead(app) * level * 0.01f;
            // below 15% the task killer savings are scaled down with the level
            cachedRemaining = (level < 15 ? level / 15.0f : 1.0f) * loadTaskKillerSave(app) + (estimated + overhead);
            // At level 6 only 6 / 15 = 0.4 of the saving counts; the sum is then clamped to
            // 0..LAST_CHARGE and rounded.
            if (cachedRemaining < 0) {
               cachedRemaining = 0;
            }
            if (cachedRemaining > LAST_CHARGE) {
               cachedRemaining = LAST_CHARGE;
            }
            remaining = Math.round(cachedRemaining);
         }
      } else {
         remaining = Math.round(cachedRemaining);
      }
      return remaining;
   }
   
   public long getIdleTime() {    
      return scaleEstimate(idleScale); 
   }
   
   public long getTalkTime() {    
      return scaleEstimate(talkScale);
   }
   public long getBrowseTime() {
      return scaleEstimate(browseScale);     
   }
   public long getGameTime() 
   {  
      return scaleEstimate(gameScale);
   }
   public long getDayTime() 
   {  return scaleEstimate(dayScale);
   }
   
   /**
    * Returns null unless charging. While charging, level 0 shows the full-charge text, a getChangeInterval
    * value of at most 60000 uses the percent table, and anything larger is scaled by the level.
    */
   public String formatTimeLeft(int level) {
     String timeLeft = null;
     PowerSaveController powerSaveController = new PowerSaveController();
     if(powerSaveController.isCharging())
     {
       if(level == 0)
       {
         Resources resources = app.getResources();
         timeLeft = resources.getString(R.string.battery_full_charge); 
       }
       else
       {
          // formatDuration multiplies this interval by the level, so at level 50 an interval of
          // 120000 becomes 1 h 40 m.
          long microLeft = app.getInfo().getBatteryRule().getChangeInterval();
          
          if(microLeft <= 60000)
          {
             timeLeft = percentToText(level);
          }
          else
          {
              timeLeft = formatDuration(microLeft , level);
          }
       }
       
     }
     return timeLeft;
   }
   
   private String percentToText(int percent) 
   {
     String result = "";
     // Each 10% band maps to a fixed text, rising by 30 minutes per band from 0 h 30 m below 10%
     // to 5h 30 m for 90..100; values outside 0..100 return the empty string.
     if(percent >= 0 && percent < 10)
     {
       result = "0 h 30 m";
     }
     else if(percent > 0 && percent <10)
     {
       result = "1 h 0 m";
     }
     else if(percent >= 10 && percent < 20)
     {
       result = "1 h 30 m";
     }
     else if(percent >=20 && percent < 30)
     {
       result = "2 h 0 m";
     }
     else if(percent >=30 && percent < 40)
     {
       result = "2 h 30 m";
     }
     else if(percent >=40 && percent < 50)
     {
       result = "3 h 0 m";
     }
     else if(percent >=50 && percent < 60)
     {
       result = "3h 30 m";
     }
     else if(percent >= 60 && percent < 70)
     {
       result = "4h 0 m";
     }
     else if(percent >=70 && percent < 80)
     {
       result = "4h 30 m";
     }
     else if(percent >=80 && percent < 90)
     {
       result = "5h 0 m";
     }
     else if(percent >=90 && percent <= 100)
     {
       result = "5h 30 m";
     }
     return result; 
   }
   
   private String formatDuration(long prevDuration, int level) 
   { 
     //Calculate using prev duration
     int min, hr;
     // Multiplies the interval by the level and splits the product, in milliseconds, into hours
     // and minutes; hours wrap at 24 and seconds are dropped.
     long currDuration = (long)level * prevDuration;
     min = (int) (currDuration / 60000L % 60L);
     hr = (int) (currDuration / 3600000L % 24L);
     String durationText = "";
     // A product under 60000, such as level 1 times 50000, gives 0 h 0 m and shows the full-charge
     // text instead.
     if(hr == 0 && min == 0)
     {
       Resources resources = app.getResources();
       durationText = resources.getString(R.string.battery_full_charge);
     }
     else
     {
        durationText += hr;
        durationText += " h ";
        durationText += min;
        durationText += " m";
     }
        
     return durationText;
   }

   public Long getBatteryCurrent()
   {  return CycleCounter.getCurrentNow();
   }
   /**
    * Returns true while the chosen sample count is 15 or less; fuzzy reads the previous-sample
    * count instead of the current one.
    */
   public boolean hasEnoughCharge(final boolean fuzzy)
   {  final ChangeRate level = getChargeStats();
      final long sampleCount = level.getSampleCount();
      long ref = fuzzy ? level.getPreviousSampleCount() : sampleCount;
      return !(ref > 15);
   }
   
   /**
    * Resets the chosen count to 1 rather than incrementing it, then persists DeviceState through
    * app.saveInfo.
    */
   public void bumpCounter(boolean isPrevious)
   {
      final ChangeRate level = getChargeStats();
      if(isPrevious)
      {
          level.setPreviousSampleCount(1);      
      }
      else
      {
          level.setSampleCount(1);
      }
      app.saveInfo();
   }
   
   /**
    * Keeps a running mean: (mean * samples + |current|) / (samples + 1). For example, a mean of 4.0
    * over 3 samples and a current of 8 gives (12 + 8) / 4 = 5.0. A null current only advances the
    * sample count.
    */
   public void recordSample(final boolean isPrevious)
   {
      final Long current = getBatteryCurrent();
      final ChangeRate level = getChargeStats();
      if (current != null) {
         long currentValue = current;
         // Only the magnitude is averaged, so charging and discharging currents of the same size
         // count the same.
         long absoluteCurrent = currentValue < 0 ? -currentValue : currentValue;
         float prev = isPrevious ? level.getPrevious() : level.getCurrent();
         long samples = isPrevious ? level.getPreviousSampleCount() : level.getSampleCount();
         float sum = prev * samples + absoluteCurrent;
         samples++;
         float avg = (float)((double)sum/samples);
         if (isPrevious) {
            level.setPrevious(avg);
            level.setPreviousSampleCount(samples);
         } 
         else {
            level.setCurrent(avg);
            level.setSampleCount(samples);
         }
         app.saveInfo();
      } 
      else {
         // Without a current reading the mean stays as it is and only the count grows, which gives
         // the old mean more weight in later samples.
         long samples = isPrevious ? level.getPreviousSampleCount() : level.getSampleCount();
         samples++;
         if (isPrevious) {
            level.setPreviousSampleCount(samples);
         } 
         else {
            level.setSampleCount(samples);
         }
         app.saveInfo();
      }

   }
   
   /**
    * The ChangeRate returned by DeviceState.getLevelNone, reached through app.getInfo, so every
    * method here reads and updates the same object.
    */
   public ChangeRate getChargeStats()
   {  return app.getInfo().getLevelNone();
   }

   public float adjustRatio(final float chargeRate) {
      // Rates strictly between 1 and 3 pass through plus one, so 2 gives 3. Outside that range the
      // stored ratio is used; if it is negative, one value is drawn from randomInRange with bounds
      // 1.0..1.5 for rates of 1 or less, or 2.5..3.0 for rates of 3 or more, saved, and reused on
      // later calls from either side.
      if (chargeRate <= 1 || chargeRate >= 3) {
         DeviceState info = app.getInfo();
         float ratio = info.getRatio();
         if (ratio < 0) {
            if (chargeRate <= 1) {
               ratio = DeviceUtils.randomInRange(1.0f, 1.5f);
            } else {
               ratio = DeviceUtils.randomInRange(2.5f, 3.0f);
            }
            info.setRatio(ratio);
            app.saveInfo();
         }
         return ratio + 1;
      } else {
         return chargeRate + 1;
      }
   }
   public float getCurrentRatio()
   {  return adjustRatio(getChargeStats().getRate());
   }
  
}
