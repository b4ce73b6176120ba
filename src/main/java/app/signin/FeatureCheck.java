/*
 * Abstract a0_2 subclass that passes its int to the superclass and leaves subclasses to report,
 * for an o_2 connection, availability and the required Feature array.
 */
package app.signin;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.a0_2;
import com.google.android.gms.common.api.internal.o_2;

public abstract class FeatureCheck extends a0_2 {
    public FeatureCheck(int apiLevel) {
        super(apiLevel);
    }

    public abstract boolean isAvailable(o_2<?> connection);

    public abstract Feature[] getRequiredFeatures(o_2<?> connection);
}
