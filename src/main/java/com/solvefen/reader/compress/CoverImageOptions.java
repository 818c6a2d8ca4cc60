/*
 * Builds one set of Universal Image Loader display options for book covers on first use and
 * returns the same object afterwards, with memory and disk caching and the default cover shown
 * while loading.
 */
package com.solvefen.reader.compress;

import com.solvefen.reader.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CoverImageOptions {
    static DisplayImageOptions options = null;
    public static DisplayImageOptions getOptions(){
        if (options == null){
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.mipmap.icon_default_cover)
                    .build();
        }
        return options;
    }
}
