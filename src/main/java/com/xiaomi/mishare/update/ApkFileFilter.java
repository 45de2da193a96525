/*
 * Accepts file names ending in ".apk" unless that exact name is in the excluded set; a null set
 * excludes nothing, and the suffix test is case-sensitive.
 */
package com.xiaomi.mishare.update;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Set;

final class ApkFileFilter implements FilenameFilter
{
    private Set<String> excludedNames;
    
    ApkFileFilter(final Set<String> excludedNames) {
        this.excludedNames = excludedNames;
    }
    
    @Override
    public final boolean accept(final File file, final String name) {
        boolean accepted;
        if (this.excludedNames != null && this.excludedNames.contains(name)) {
            accepted = false;
        }
        else {
            accepted = name.endsWith(".apk");
        }
        return accepted;
    }
}
