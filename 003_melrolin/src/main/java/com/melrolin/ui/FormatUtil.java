/*
 * Static text formatters for percentages, byte sizes, transfer times, durations, bitrates and
 * dates. Sizes and rates use binary units based on 1024. Labels come from
 * PlayerWindow.lookupString, so the output follows the loaded string table.
 */
package com.melrolin.ui;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FormatUtil {

   /**
    * Must stay above the static block, because static initializers run in textual order and the
    * block derives mega from kilo.
    */
   private static int kilo = 1024;
   private static int mega;
   private static int dialUpRate;
   private static int defaultRate;


   /**
    * A total of zero or less yields "-". Integer division truncates: with a total of 200, a
    * progress of 3 gives "1", and a progress of 1 gives 0, which is shown as "< 1". When
    * ImpResource.isJapanese() returns 1, the looked-up string goes before the number instead of
    * after it.
    */
   public static final String formatPercent(long total, long progress) {
      String r = "-";
      if(total > 0L) {
         long progressPercent = progress * 100L / total;
         String str = String.valueOf(progressPercent);
         if(progressPercent == 0L) {
            str = "< 1";
         }

         switch(ImpResource.isJapanese()) {
         case 1:
            r = PlayerWindow.lookupString("STR_122") + str + "%";
            break;
         default:
            r = str + PlayerWindow.lookupString("STR_122");
         }
      }

      return r;
   }

   /**
    * Values below 1024 give only the locale-grouped count, such as "512 bytes". Larger values are
    * rounded up to one decimal: 1536 gives "1.5 KB (1,536 bytes)", and 1025 gives 10.009, which
    * rounds up to 1.1 KB.
    */
   public static final String formatBytes(long bytes) {
      String unit = "bytes";
      String finalString = NumberFormat.getInstance().format(bytes) + " " + unit;
      float fBytes = bytes;
      if(fBytes >= (float)mega) {
         fBytes = (float)Math.ceil(fBytes * 10.0 / mega) / 10.0F;
         unit = "MB";
      } else if(fBytes >= (float)kilo) {
         fBytes = (float)Math.ceil(fBytes * 10.0 / kilo) / 10.0F;
         unit = "KB";
      }

      return unit.equals("bytes")?finalString:NumberFormat.getInstance().format((double)fBytes) + " " + unit + " (" + finalString + ")";
   }

   /**
    * Same rounding as formatBytes, but without the exact byte count in parentheses.
    */
   public static final String formatBytesShort(long bytes) {
      String unit = "bytes";
      String finalString = NumberFormat.getInstance().format(bytes) + " " + unit;
      float fBytes = bytes;
      if(fBytes >= (float)mega) {
         fBytes = (float)Math.ceil(fBytes * 10.0 / mega) / 10.0F;
         unit = "MB";
      } else if(fBytes >= (float)kilo) {
         fBytes = (float)Math.ceil(fBytes * 10.0 / kilo) / 10.0F;
         unit = "KB";
      }

      return unit.equals("bytes")?finalString:NumberFormat.getInstance().format((double)fBytes) + " " + unit;
   }

   public static final String formatTransferTime(long bytes, int rate) {
      // The rate is in bytes per second, and ceil counts a partial second as a whole one: 100
      // bytes at the default 29491 gives 1 second.
      return formatSeconds((int)Math.ceil((double)bytes / (double)rate));
   }

   /**
    * Example: 3725 splits into 1 hour, 2 minutes and 5 seconds, with the STR_211 and STR_166
    * labels. The trailing space is cut at the last space. Zero yields "". Only seconds have a
    * singular label, chosen when exactly one second remains.
    */
   public static final String formatSeconds(int seconds) {
      int minutes = seconds / 60;
      int hours = minutes / 60;
      seconds = seconds % 60;
      minutes %= 60;
      String time = "";
      time = time + (hours > 0?hours + " h" + " ":"");
      time = time + (minutes > 0?minutes + " " + PlayerWindow.lookupString("STR_211") + " ":"");
      time = time + (seconds > 0?seconds + " " + (seconds == 1?PlayerWindow.lookupString("SECOND"):PlayerWindow.lookupString("STR_166")) + " ":"");
      int lastspace = time.lastIndexOf(" ");
      return lastspace >= 0?time.substring(0, lastspace):time;
   }

   public static final String formatSecondsFloat(float seconds) {
      int minutes = (int)seconds / 60;
      // The leftover seconds are rounded up to hundredths: 61.234 leaves 1.234, which becomes
      // ceil(123.4) / 100 = 1.24.
      seconds = (float)Math.ceil((seconds - (float)(minutes * 60)) * 100.0F) / 100.0F;
      int hours = minutes / 60;
      minutes %= 60;
      String time = "";
      time = time + (hours > 0?hours + " h" + " ":"");
      time = time + (minutes > 0?minutes + " " + PlayerWindow.lookupString("STR_211") + " ":"");
      time = time + (seconds > 0.0F?seconds + " " + (seconds == 1.0F?PlayerWindow.lookupString("SECOND"):PlayerWindow.lookupString("STR_166")) + " ":"");
      int lastspace = time.lastIndexOf(" ");
      return lastspace >= 0?time.substring(0, lastspace):time;
   }

   public static final String formatBitrate(int bitrate) {
      String unit = "bps";
      float fBitrate = (float)bitrate;
      if(fBitrate >= (float)mega) {
         fBitrate /= (float)mega;
         unit = "Mbps";
      } else if(fBitrate >= (float)kilo) {
         fBitrate /= (float)kilo;
         unit = "kbps";
      }

      // Unlike the byte formatters, this rounds to the nearest tenth. Float.toString keeps ".0",
      // so 131072 gives "128.0 kbps".
      String finalString = Float.toString((float)Math.round(fBitrate * 10.0F) / 10.0F) + " " + unit;
      return finalString;
   }

   public static final String formatDate(long time) {
      // Uses SimpleDateFormat's default pattern for the default locale.
      SimpleDateFormat sdf = new SimpleDateFormat();
      return sdf.format(new Date(time));
   }

   public static final int getDefaultRate() {
      return defaultRate;
   }

   static {
      // mega becomes 1048576. The default rate is 28.8 times 1024, truncated to 29491.
      mega = kilo * kilo;
      dialUpRate = (int)(28.8 * kilo);
      defaultRate = dialUpRate;
   }
}
