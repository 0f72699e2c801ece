// Stand-in for PhotoDraweeView's tap listener (me.relex:photodraweeview, not on Maven Central),
// under the short name the app's fork of it uses.
package me.relex.photodraweeview;

import android.view.View;

/**
 * Hears a single tap on the photo, with the tap's place as fractions of the view's size.
 */
public interface d_2 {
    void a(View view, float x, float y);
}
