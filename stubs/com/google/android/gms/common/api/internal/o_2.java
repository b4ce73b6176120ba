// Stand-in for a play-services-base internal (a client connection) that app/signin names; nothing in the app uses it.
package com.google.android.gms.common.api.internal;

public class o_2<O> {
}
