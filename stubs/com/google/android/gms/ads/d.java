// Stand-in for the ad service's ad request, with its builder d.a: the ad service is not rebuilt here.
package com.google.android.gms.ads;

public class d {
    public static class a {
        public d a() {
            return new d();
        }
    }
}
