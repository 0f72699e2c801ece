// Stand-in for LargeImageView's file decoder factory (com.shizhefei LargeImageView, not on Maven
// Central), under the short name the app calls: the file a long image is read from.
package com.shizhefei.view.largeimage.e;

import java.io.File;

public class b {
    public final File file;

    public b(File file) {
        this.file = file;
    }
}
