/*
 * Keeps a newest-last list of soft references to activities, filled by application lifecycle
 * callbacks, so callers can get the most recent activity or the one holding a given view. Nothing
 * is tracked until registerLifecycleCallbacks receives the Application; after that, creation
 * appends an entry and destruction removes it. Pause, resume and destroy events are also passed on
 * to LifecycleDispatcher's singleton.
 */
package com.oblatia.sdk.common.image;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {
      private static ActivityTracker instance;

      public static synchronized ActivityTracker getInstance() {
      if (instance == null) {
         instance = new ActivityTracker();
      }

      return instance;
   }

   /**
    * onActivityCreated appends, so the last entry is the most recently created activity still
    * listed; a referent can read back null once its activity is collected.
    */
   private List<SoftReference<Activity>> activities = new ArrayList<>();

   
   /**
    * Scans from newest to oldest for an activity whose hierarchy holds a view with this view's id,
    * so the newer activity wins when two share an id; with no match it falls back to
    * getTopActivity.
    */
   public Activity findActivityForView(View view) {
      if (view == null) {
         return null;
      }
      for (int index = this.activities.size() - 1; index >= 0; index--) {
         Activity activity = this.activities.get(index).get();
         if (activity != null && activity.findViewById(view.getId()) != null) {
            return activity;
         }
      }
      return this.getTopActivity();
   }

   
   public Activity getTopActivity() {
      try {
         if (this.activities == null) {
            return null;
         }

         if (this.activities.size() == 0) {
            return null;
         }

         int size = this.activities.size();
         // Returns the last entry's referent even when it has been cleared, so null can come back
         // while older entries are still live.
         return this.activities.get(size - 1).get();
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public void registerLifecycleCallbacks(Context context) {
      // Any Context other than the Application itself is ignored, so nothing gets tracked.
      if (context instanceof Application) {
         ((Application)context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
               try {
                  SoftReference<Activity> soft = new SoftReference<Activity>(activity);
                  activities.add(soft);
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }

            public void onActivityDestroyed(Activity activity) {
               try {
                  // The dispatcher hears of the destroy before the entry leaves the list.
                  LifecycleDispatcher.getInstance().onActivityDestroyed(activity);
                  for (SoftReference<Activity> soft : activities) {
                     // Matches by hashCode and removes only the first hit; the break ends the
                     // for-each right after the list changes, before its iterator is used again.
                     if (soft.get() != null && soft.get().hashCode() == activity.hashCode()) {
                        activities.remove(soft);
                        break;
                     }
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            public void onActivityPaused(Activity activity) {
               LifecycleDispatcher.getInstance().onActivityPaused(activity);
            }

            public void onActivityResumed(Activity activity) {
               LifecycleDispatcher.getInstance().onActivityResumed(activity);
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }
         });
      }
   }
}
