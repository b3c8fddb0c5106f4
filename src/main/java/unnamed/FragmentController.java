/*
 * Wraps one FragmentHost and forwards lifecycle, menu, configuration, view-inflation and
 * saved-state calls to the fragmentManager field of that host, so a caller drives the nested
 * fragments through this object alone. All methods read the same final host, and the manager
 * returned by getSupportFragmentManager is the one every dispatch call reaches. createController
 * passes callbacks to Preconditions.checkNotNull before construction, whereas the public
 * constructor stores its argument unchecked.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentController {
     /**
      * Set once per controller; each method dereferences host.fragmentManager, so a null host
      * makes any call throw NullPointerException.
      */
     public final FragmentHost<?> host;

     public FragmentController(FragmentHost<?> callbacks) {
         this.host = callbacks;
     }

     public static FragmentController createController(FragmentHost<?> callbacks) {
         Preconditions.checkNotNull(callbacks, "callbacks == null");
         return new FragmentController(callbacks);
     }

     public void attachHost(Fragment parent) {
         this.host.fragmentManager.a(this.host, this.host, parent);
     }

     public void dispatchCreate() {
         this.host.fragmentManager.g();
     }

     public boolean dispatchPrepareOptionsMenu(Menu menu) {
         return this.host.fragmentManager.b(menu);
     }

     public boolean dispatchOptionsItemSelected(MenuItem item) {
         return this.host.fragmentManager.b(item);
     }

     public boolean dispatchContextItemSelected(MenuItem item) {
         return this.host.fragmentManager.a(item);
     }

     public FragmentManager getSupportFragmentManager() {
         return this.host.fragmentManager;
     }

     /**
      * Inflation is delegated to the object the manager's C() returns, with all four arguments
      * passed through unchanged.
      */
     public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
         return this.host.fragmentManager.C().onCreateView(parent, name, context, attrs);
     }

     /**
      * Only hosts that are ViewModelStoreProvider instances may restore state; any other host gets
      * IllegalStateException before the manager sees the Parcelable.
      */
     public void restoreSaveState(Parcelable state) {
         if (this.host instanceof ViewModelStoreProvider) {
             this.host.fragmentManager.a(state);
         } else {
             throw new IllegalStateException("Your FragmentHostCallback must implement ViewModelStoreOwner to call restoreSaveState(). Call restoreAllState()  if you're still using retainNestedNonConfig().");
         }
     }

     /**
      * Returns whatever Parcelable the manager produces, with no wrapping; restoreSaveState hands
      * such a value straight back to the manager.
      */
     public Parcelable saveAllState() {
         return this.host.fragmentManager.N();
     }

     public void dispatchStart() {
         this.host.fragmentManager.j();
     }

     public void dispatchResume() {
         this.host.fragmentManager.l();
     }

     public void dispatchPause() {
         this.host.fragmentManager.m();
     }

     public void dispatchStop() {
         this.host.fragmentManager.o();
     }

     public void dispatchDestroyView() {
         this.host.fragmentManager.q();
     }

     public void dispatchDestroy() {
         this.host.fragmentManager.p();
     }

     public void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode) {
         this.host.fragmentManager.a(isInMultiWindowMode);
     }

     public void dispatchPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
         this.host.fragmentManager.b(isInPictureInPictureMode);
     }

     public void dispatchConfigurationChanged(Configuration newConfig) {
         this.host.fragmentManager.a(newConfig);
     }

     public boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
         return this.host.fragmentManager.a(menu, inflater);
     }

     public void dispatchOptionsMenuClosed(Menu menu) {
         this.host.fragmentManager.a(menu);
     }

     /**
      * Always passes true to the manager, and its boolean result is returned unchanged.
      */
     public boolean dispatchNeedsMenu() {
         return this.host.fragmentManager.d(true);
     }

     public void dispatchActivityCreated() {
         this.host.fragmentManager.i();
     }

     public void execPendingActions() {
         this.host.fragmentManager.K();
     }
 }
