/*
 * Forwards log messages to Android logcat through one shared instance that also serves as its own
 * factory result: create ignores its arguments and returns that same object, and register hands
 * the message, tag and level to Log.println.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public final class AndroidLogger extends LoginProviderFactory {
   public static final LoginProviderFactory INSTANCE = new AndroidLogger();

   public static LoginProviderFactory getInstance() {
      return INSTANCE;
   }

   @Override
   public LoginProviderFactory create(Context context, String name) {
      return this;
   }

   // Writes the message to logcat; levels other than DEBUG..ERROR are dropped
   @Override
   public void register(String message, int level, String tag, String extra) {
      if (message != null) {
         if (tag == null) {
            tag = "null";
         }

         byte priority;
         if (level != 3) {
            if (level != 4) {
               if (level != 5) {
                  if (level != 6) {
                     return;
                  }

                  priority = 6;
               } else {
                  priority = 5;
               }
            } else {
               priority = 4;
            }
         } else {
            priority = 3;
         }

         // Levels 3 to 6 equal Log.DEBUG to Log.ERROR, so the number is passed on unchanged; a
         // null tag has already become the text null.
         Log.println(priority, tag, message);
      }
   }
}
