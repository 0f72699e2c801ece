package com.oblatia.framework.ui.cache.model;

import java.io.Serializable;

/**
 * A web module's static resource entry of the config: the URL pattern it serves (reg), its
 * source, its version and its code-push app key.
 */
public class StaticResourceModel implements Serializable {
    public String reg;
    public String src;
    public String version;
    public String codepush;
}
