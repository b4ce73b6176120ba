/*
 * Callback contract for a connection: one method receives an e_2 accessor with a set of Scope
 * values, the other a failure ConnectionResult.
 */
package app.signin;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

public interface ConnectionCallback {

    void onAccountAccess(com.google.android.gms.common.internal.e_2 accountAccessor, Set<Scope> set);

    void onConnectionFailed(ConnectionResult connectionResult);

}
