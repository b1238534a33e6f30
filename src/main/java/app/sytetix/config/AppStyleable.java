package app.sytetix.config;

import org.zenleza.realbarcode.R;

/**
 * Styleable arrays and attribute indices of the SDK's views (declared in res/values/attrs_sdk.xml).
 */
public abstract class AppStyleable {
    public static int[] LayoutLoader = R.styleable.LayoutLoader;
    public static int LayoutLoader_layoutId = R.styleable.LayoutLoader_layoutId;

    public static int[] LayoutLoaderParams = R.styleable.LayoutLoaderParams;
    public static int LayoutLoaderParams_parentId = R.styleable.LayoutLoaderParams_parentId;
}
