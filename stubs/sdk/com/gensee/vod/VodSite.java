// Stand-in for the Gensee video SDK, which no registry here serves: this app plays no video, so
// there is nothing to release.
package com.gensee.vod;

public class VodSite {
    public static void release() {
    }
}
