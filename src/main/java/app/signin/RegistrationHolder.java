/*
 * Holder tying an a0_2 client and an ApiHandle callback to a request code, with all three final
 * fields set once in the constructor.
 */
package app.signin;

import com.google.android.gms.common.api.internal.a0_2;

import api.ApiHandle;

public final class RegistrationHolder {
    public final int requestCode;
    public final ApiHandle<?> callback;
    public final a0_2 client;

    public RegistrationHolder(a0_2 apiClient, int requestCode, ApiHandle<?> callback) {
        this.client = apiClient;
        this.requestCode = requestCode;
        this.callback = callback;
    }
}
