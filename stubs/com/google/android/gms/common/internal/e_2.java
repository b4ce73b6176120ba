// Stand-in for play-services-base's account accessor, as app/signin names it; nothing in the app uses it.
package com.google.android.gms.common.internal;

public interface e_2 {
}
