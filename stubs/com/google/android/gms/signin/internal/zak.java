// Stand-in for play-services-base's sign-in response that app/signin hands on; nothing in the app uses it.
package com.google.android.gms.signin.internal;

public class zak {
}
